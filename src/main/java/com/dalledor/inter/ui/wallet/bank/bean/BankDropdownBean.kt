/*
 * Serializable holder for one bank choice; every field is a nullable string that starts as null,
 * so readers must handle missing values.
 */
package com.dalledor.inter.ui.wallet.bank.bean

import java.io.Serializable

class BankDropdownBean: Serializable {
    /**
     * 图标
     */
    var bankLogo: String? = null

    var bankCode: String? = null

    /**
     * 银行名称
     */
    var bankName: String? = null

    /**
     * 背景图
     */
    var bankImage: String? = null

    /**
     * 银行卡id
     */
    var id: String? = null
}
