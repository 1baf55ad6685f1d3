// Stand-in for EasyFloat's side patterns (not served): where a float sits.
package com.lzf.easyfloat.enums

enum class SidePattern {
    DEFAULT, TOP
}
