/*
 * Holds a user's service score, order success rate and balance as strings, plus an Alipay binding
 * flag read through isBindAlipay().
 */
package com.dalledor.inter.models

class UserOverviewBean {
    var serviceScore :String? = null
    var orderSuccessRate :String? = null
    var balance :String? = null
    private var isBindAlipay :Int? = null

    /**
     * 1  已绑定
     */

    fun isBindAlipay():Int? {
        return isBindAlipay
    }

    fun setBindAlipay(isBindAlipay: Int?) {
        this.isBindAlipay = isBindAlipay
    }

}
