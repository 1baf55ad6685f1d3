/*
 * Holds a short order record; ridingTime starts at -1 and passengers at 0 until assigned.
 */
package com.dalledor.inter.models

class BriefOrderBean {
    var id: String? = null
    var destCityName:String? = ""
    var depCityName:String? = ""
    var lineName:String? = ""
    var ridingTime:Long = -1
    var passengers: Int = 0
}
