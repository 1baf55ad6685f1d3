/*
 * Holds an order list with its count and a total stored as Double, not String.
 */
package com.dalledor.inter.models

import java.util.ArrayList

class MonthOrderListBean  {

    var total :Double? = null
    var count :Int? = null
    var list :ArrayList<OrderInfoBean>? = null
}
