/*
 * Holds dashboard figures as preformatted strings; all default to zero except
 * todayOrderSuccessRate, which defaults to 100.0.
 */
package com.dalledor.inter.models

class DashboardMainBean {
    var todayEarn:String = "0.00"
    var todayOrderCount:String = "0"
    var todayOnlineTime:String = "0.0"
    var todayOrderSuccessRate:String = "100.0"
    var balanceCanWithDraw:String = "0.00"
}
