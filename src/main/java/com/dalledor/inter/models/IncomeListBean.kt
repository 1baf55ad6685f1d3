/*
 * Holds a list of income or withdrawal records with an overall total and count, all Serializable
 * so the object can travel through Java serialization. Each nested IncomeBean carries payment,
 * bank and timing fields, plus a title flag that lets one list mix daily header rows with ordinary
 * records.
 */
package com.dalledor.inter.models

import java.io.Serializable
import java.util.ArrayList

class IncomeListBean  : Serializable {

    class IncomeBean : Serializable{
        var id :String? = null
        var driverId :String? = null
        var orderId :String? = null
        var type :Int? = null
        var alipayTradeNo :String? = null
        var orderType :Int? = null
        var incomeType :Int? = null
        // 业务类型 0：普通单 1：特惠单 2：拼车单 3：顺风车单 4：约车单 5：包车单 6：里程单
        var createTime :Long? = null
        var finishTime :Long? = null
        var state :Int? = null
        // 打款状态; 待打款 二维码失效  打款失败  打款已到账
        var remark :String? = null
        var bankStatus :String? = null
        var bankCardNo :String? = null
        var bankName :String? = null
        var withDrawNo :String? = null
        var month :String? = null
        /**
         * total and money default to "0.00" and count to 0, unlike the other fields, so a record
         * built without them reads as zero rather than null.
         */
        var total :String? = "0.00"
        var count :Int? = 0
        var money :String? = "0.00"


        /**
         * 是否为每日统计头部 ：默认false；左侧标题状态
         */
        private var isTitle :Boolean = false
        private var isDelete :String? = null

        /**
         * These accessors give Java-style isTitle()/setTitle() names over the private field; a
         * public isTitle property would generate the same JVM signatures and fail to compile.
         */
        fun isTitle():Boolean{
            return isTitle
        }
        fun setTitle(title:Boolean){
            this.isTitle = title
        }
        /**
         * Despite the is- prefix this holds a String, not a Boolean, and stays null until
         * setDelete is called.
         */
        fun isDelete():String? {
            return isDelete
        }
        fun setDelete(delete:String?) {
            this.isDelete = delete
        }
    }

    var total :String? = null
    var count :Int? = null
    var list :ArrayList<IncomeBean>? = null
}
