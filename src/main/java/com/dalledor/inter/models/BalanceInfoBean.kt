/*
 * Carries an Int flag, defaulting to 0, and three nullable strings that start null.
 */
package com.dalledor.inter.models

class BalanceInfoBean {

    var isBindAlipay = 0
    var balance: String? = null
    var canWithDraw: String? = null
    var withDrawing: String? = null
}
