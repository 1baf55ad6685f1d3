/*
 * Callback with one method, updateAddress, that takes no arguments and returns nothing.
 */
package com.dalledor.inter.models

interface UpdateAddressListening {
    fun updateAddress()
}
