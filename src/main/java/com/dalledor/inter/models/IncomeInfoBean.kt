/*
 * Holds one income record; every field is nullable and starts null.
 */
package com.dalledor.inter.models

class IncomeInfoBean {
    var remark: String? = null
    var money:Double? = null
    var type:Int? = null
    var orderType:Int? = null
    var orderId:String? = null
    var createTime:Long?  = null
}
