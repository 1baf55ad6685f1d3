/*
 * Holds one ride order's data as nullable, mutable fields and derives display values from them.
 * Most getters branch on the order state code to pick pickup or destination coordinates, button
 * text, drawable and colour resources, or the title address. startPoint also reads the current
 * device position from MyApplication. Nothing is cached, so each getter recomputes from whatever
 * fields are set when it is read. getlat and lon require state to be set first.
 */
package com.dalledor.inter.models

import com.amap.api.services.core.LatLonPoint
import com.dalledor.inter.R
import com.dalledor.inter.application.MyApplication
import java.io.Serializable

/**
 * Implements Serializable, so the whole bean, including the seatIds list, can go through Java
 * serialization. Every field starts as null except the fee fields and id, so any reader must
 * handle missing values.
 */
class OrderInfoBean : Serializable {
    var orderNo: String? = null    //        String订单编号
    var state: Int? = null              //    Int订单状态
    var passengerPhone: String? = null //String乘客电话或如是代叫单此手机为代叫下单的人手机
    var passengerName: String? = null
    var secretPhone: String? = null    //        String乘客隐私号码
    var ridingNum: Int? = null      //        Int乘车人数
    var createTime: Long? = null      //        Long创建时间(下单的时间)
    var cityId: String? = null            // String城市ID
    var couponId: String? = null             //String优惠券ID
    var depAddress: String? = null     //    String出发地址全名
    var destAddress: String? = null      //    String目的地地址全名
    var depLon: Double? = null     //    Double出发地经度
    var depLat: Double? = null    //        Double出发地纬度
    var destLon: Double? = null         //    Double目的地经度
    var destLat: Double? = null         //    Double目的地纬度
    var beginTravelTime: Long? = null        //    Long行程开始时间
    var orderKm: Double? = null           //    Double订单行驶公里
    var orderTimeMin: Int? = null       //        订单时间费分钟数
    var orderWaitMin: Double? = null  //     Double订单等待费分钟数
    var onCarTime: Long? = null      //        Long上车时间
    var isDepPoint: Int? = null         //        Int是否有指定出发点,1有指定点,2无出发点
    var isDestPoint: Int? = null        //    Int是否有指定到达点,1有指定点,2无到达点
    var cancelTime: Long? = null      //    Long取消时间
    var cancelMoney: String? = null     //    String取消费用
    var checkouTime: Long? = null       //        Long结算时间
    var refundMoney: Double? = null     //    Double退款金额
    var refundState: Int? = null    //    退款状态(0:未退款,1:已退款)
    var waitTime: Long? = null         //     Long等待时间
    var waitTimeDriver: Long? = null    //         Long司机开始等待时间
    var payType: Int? = null            //    Int支付类型
    var reason: String? = null          //      String取消或者改派原因
    var amapSid: String? = null         //     String高德轨迹服务SID
    var amapTid: String? = null         //     String高德轨迹服务TID
    var orderLongKm: Double? = null                                     // 长途订单预计里程
    var couponMoney: Double? = null                                 //  优惠券抵扣金额
    var tradeNo: String? = null                                        //  支付流水号
    var amapTrid: String? = null
    var endTravelTime: Long? = null
    var mark: String? = null
    var reasonMark: String? = null    // 改派，取消时填写
    var linkman: String? = null          // 乘客姓名,非必须
    var linkphone: String? = null        // 乘客号码,非必须
    var carType: String? = null          // 车型,如"经济型"
    var carTypeId: String? = null        // 车型ID
    var vehicleModel: String? = null     // 车型,如"美华普"
    var vehicleColor: String? = null        // 颜色,如"灰色"
    var isEvaluate: Int? = null         // Int是否已评价
    var updatePayoneyReason: String? = null //String修改支付方式原因
    var isAppointmentOrder: Int? = null  //0（预约短单）1（预约长单）2（实时单）
    var serviceTime: String? = null   // 服务日期
    var ridingTime: Long? = null   // 乘车时间
    var isCharge: Int? = null     // 收费模式：0 表示打表；1 表示一口价
    var totalMoney: String? = null// 总费用
    /**
     * Unlike startFee and money, this field and the other fee fields below it start at 0.0, so an
     * unset fee reads as zero rather than null.
     */
    var orderFee: Double? = 0.0// 订单费用
    var orderTimeFee: Double? = 0.0// 订单时间费用
    var orderWaitFee: Double? = 0.0// 订单等待时长费用
    var orderLongFee: Double? = 0.0// 订单远途费用
    var startFee: Double? = null// 起步价费用
    var orderNightKmFee: Double? = 0.0// 订单夜里公里费用
    var orderNightTimeFee: Double? = 0.0// 订单夜里时间费用
    var bonusFee: Double? = 0.0//(基本里程和远途加价)
    var informationServiceFee: Double? = 0.0// 信息服务费（厂商的提供的服务费）
    var additionalFee: Double? = 0.0// 附加服务费
    var serviceFee: Double? = 0.0//(返多少服务费)
    var money:Double? = null               //  实际支付金额
    var vehicleNo: String? = null       //车牌号
    var routerMoney: String? = null // 里程费
    var seatMoney: String? = null    // 基础车座费用
    var seatIds: List<String>? = null // 座位Ids
    var payMoney: Double? = null   // 实际支付金额
    var count: Int? = null //剩余车座个数，没有则是没有座位
    var hotline: String? = null //客服电话
    var driverPhone: String? = null // 司机手机号
    var driverNickName: String? = null // 司机昵称
    var matchTime: Long? = null // 司机接单时间
    var toDepTime: Long? = null // 司机前往上车地点耗时
    var id: String? = ""
    var genderSpecific:String?= null //0：无要求  1：男  2：女
    var invoiceId:String? = null
    var isInvoice:Int? = null // 0 ： 未开票 1:已开票
    var priceRuleId:String? = null // 计价规则ID
    var isPlatform:Int? = null // 是否是平台

    // 乘客电话后四位，不足四位时返回原号码
    val phone: String
        get() {
            val phone: String
            // A null passengerPhone falls back to the four-character default, so the getter never
            // returns null.
            val fullPhone = passengerPhone ?: "0000"
            if (fullPhone.length >= 4) {
                // Keeps the last four characters, so "13812345678" gives "5678". A three-character
                // number like "123" takes the else branch and is returned whole.
                phone = fullPhone.substring(fullPhone.length - 4, fullPhone.length)
            } else {
                phone = fullPhone
            }
            return phone
        }

    // 出发点
    val startPoint: LatLonPoint
        get() {
            // The device position from MyApplication is the default. It is returned for a null
            // state and for any state not listed below, such as 7.
            var latLonPoint = LatLonPoint(MyApplication.lat, MyApplication.lng)
            if (state == null) {
                return latLonPoint
            }
            // State 3 keeps the device position, since the driver is still moving toward the
            // passenger. States 4, 5 and 6 switch to the departure point, and a missing depLat or
            // depLon becomes 0.0.
            when (state) {
                // 前往上车点 流动是司机在趋向乘客
                3 -> latLonPoint = LatLonPoint(MyApplication.lat, MyApplication.lng)
                // 等待乘客上车
                4 -> latLonPoint = LatLonPoint((depLat
                        ?: 0.0), (depLon ?: 0.0))
                // 已到达， 已载客
                5, 6 -> latLonPoint = LatLonPoint((depLat
                        ?: 0.0), (depLon ?: 0.0))
            }
            return latLonPoint
        }
    // 目的地
    val endPoint: LatLonPoint
        get() {
            // Defaults to the destination, using 0.0 for any missing coordinate. This value is
            // also used for a null state and for unlisted states.
            var latLonPoint = LatLonPoint((destLat
                    ?: 0.0), (destLon ?: 0.0))
            if (state == null) {
                return latLonPoint
            }
            // Only state 3 differs from the default and routes to the departure point, because the
            // driver is heading to pickup. States 4, 5 and 6 assign the same destination value as
            // the default.
            when (state) {
                // 前往上车点
                3 -> latLonPoint = LatLonPoint((depLat
                        ?: 0.0), (depLon ?: 0.0))
                // 等待乘客上车
                4 -> latLonPoint = LatLonPoint((destLat
                        ?: 0.0), (destLon ?: 0.0))
                // 已到达， 已载客
                5, 6 -> latLonPoint = LatLonPoint((destLat
                        ?: 0.0), (destLon ?: 0.0))
            }
            return latLonPoint
        }
    // 按订单状态取按钮文字
    val changeButtonText: String
        get() {
            // Any state outside 3 to 6, including null and 7, keeps this finished-trip text.
            var text = "行程已结束"
            when (state) {
                3 -> text = "前往预约地点"
                4 -> text = "到达上车点"
                5 -> text = "接到乘客"
                6 -> text = "结束计费"
            }
            return text
        }

    // 按订单状态取标题地址
    val titleText: String?
        get() {
            // States 6 and 7 show the destination address. Every other value, including null,
            // shows the departure address, which may itself be null.
            when (state) {
                3 -> return depAddress
                4 -> return depAddress
                5 -> return depAddress
                6 -> return destAddress
                7 -> return destAddress
            }
            return depAddress
        }

    val changeButtonDrawable: Int
        get() {
            // States 3 and 6 assign the same resource as this default. Only states 4, 5 and 7
            // change the result, and a null or unlisted state keeps the default.
            var colorRes = R.drawable.shape_25r_4bb_bg
            when (state) {
                3 -> colorRes = R.drawable.shape_25r_4bb_bg
                4 -> colorRes = R.drawable.shape_25r_red_bg
                5 -> colorRes = R.drawable.shape_25r_55b_bg
                6 -> colorRes = R.drawable.shape_25r_4bb_bg
                7 -> colorRes = R.drawable.shape_25r_99_bg
            }
            return colorRes
        }
    // 按订单状态取按钮颜色
    val changeButtonColor: Int
        get() {
            // Follows the same state mapping as changeButtonDrawable. States 3 and 6 match the
            // default, and 4, 5 and 7 each pick their own colour resource.
            var colorRes = R.color.color_4bb
            when (state) {
                3 -> colorRes = R.color.color_4bb
                4 -> colorRes = R.color.color_fa6
                5 -> colorRes = R.color.color_55b
                6 -> colorRes = R.color.color_4bb
                7 -> colorRes = R.color.color_99
            }
            return colorRes
        }
    // 当前点的经纬度
    fun getlat(): Double? = if (state!! < 6) {
            depLat
        } else {
            destLat
        }

    /**
     * Mirrors getlat for longitude and has the same requirement that state be non-null. It returns
     * depLon below 6 and destLon otherwise.
     */
    val lon: Double?
        get() = if (state!! < 6) {
            depLon
        } else {
            destLon
        }
    // 座位号拼接成字符串
    val seatStr: String
        get() {
            var str = ""
            // A null seatIds list is treated as empty, so no exception occurs.
            for (seat in seatIds ?: listOf()) {
                // Concatenates IDs with no separator, so ["3", "12"] becomes "312", and adjacent
                // IDs cannot be split apart again.
                str = str + seat
            }
            // The suffix is always appended, so an empty or null list yields just " 座".
            return str + " 座"
        }
}
