/*
 * Holds one bank card: card, holder and account details as nullable strings, plus a nested Bank
 * with its name, logo, background image and code. Because both classes are Serializable, they can
 * be passed in an Intent or Bundle.
 */
package com.dalledor.inter.ui.wallet.bank.bean

import java.io.Serializable

class BankInfoBean : Serializable {
    /**
     * Most fields start as empty strings, while bankInfo, attributionName and attribution start as
     * null.
     */
    var id: String? = ""

    /**
     * 账号/卡号
     */
    var cardNo: String? = ""

    /**
     * 创建日期'
     */
    var createBank: String? = ""

    /**
     * 账户类型(1:对私,2对公)
     */
    var accountType: String? = ""

    /**
     * 持卡人
     */
    var cardholder: String? = ""

    /**
     * 账户类型名称
     */
    var accountTypeName: String? = ""

    /**
     * 添加方式(1 个人收款账号,2 平台账号)
     */
    var addType: String? = ""

    /**
     * 添加方式名称
     */
    var addTypeName: String? = ""

    /**
     * 账户名称/户名
     */
    var accountName: String? = ""

    /**
     * 持卡人证件号码/开户证件号码
     */
    var idCardNo: String? = ""

    /**
     * 银行名称
     */
    var bankInfo: Bank? = null

    /**
     * 卡属性名称
     */
    var attributionName: String? = null

    /**
     * 卡属性(1 借记卡,2 贷记卡,3 准贷记卡)
     */
    var attribution: String? = null

    /**
     * Bank's fields default to empty strings, but bankInfo itself starts as null, so the adapters
     * reach these fields through ?. chains.
     */
    class Bank : Serializable {
        /**
         * 银行名称
         */
        var bankName = ""

        /**
         * 图标
         */
        var bankLogo = ""

        /**
         * 银行卡背景图
         */
        var bankImage = ""

        /**
         * 银行code
         */
        var bankCode = ""

        /**
         * 银行唯一标识
         */
        var id = ""
    }
}
