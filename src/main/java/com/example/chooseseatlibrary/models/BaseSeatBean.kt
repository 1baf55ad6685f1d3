/*
 * Holds the two flags each seat shares: whether taps toggle it, and whether it is selected.
 */
package com.example.chooseseatlibrary.models

open class BaseSeatBean {
    var isClick = false
    var isSelected = false
}
