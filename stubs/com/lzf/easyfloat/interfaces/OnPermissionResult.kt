// Stand-in for EasyFloat's OnPermissionResult (not served): whether the overlay permission is granted.
package com.lzf.easyfloat.interfaces

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
