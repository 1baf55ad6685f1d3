// Stand-in for EasyFloat's show patterns (not served): CURRENT_ACTIVITY is an activity float, the rest app floats.
package com.lzf.easyfloat.enums

enum class ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
