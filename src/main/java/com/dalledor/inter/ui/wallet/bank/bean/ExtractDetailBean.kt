/*
 * Holds one detail record's times, amount, bank fields and state as nullable strings, all null
 * until filled; nothing here parses them.
 */
package com.dalledor.inter.ui.wallet.bank.bean

class ExtractDetailBean {
    var progressTime: String? = null
    var applyTime: String? = null
    var failTime: String? = null
    var amt: String? = null
    var bankLog: String? = null
    var successTime: String? = null
    var bankDesc: String? = null
    var examineTime: String? = null
    var state: String? = null
}
