/*
 * Serializable seat record whose fields default to an empty seat and -1 values when unset.
 */
package com.dalledor.inter.models

import java.io.Serializable

/**
 * 座位信息
 */
class SeatDataBean : Serializable {
        var seat :String = ""
        var state :Int = -1
        var edit :Int = -1
        var price :Double = -1.0
}
