/*
 * Holds a driver's profile and status as mutable properties that callers read and write directly.
 * Most fields start null, but token, avatarState and withDrawType start empty, and joinDays starts
 * at 1. The Int state fields are never interpreted here.
 */
package com.dalledor.inter.models

class DriverInfoBean {
    /**
     * Starts empty, not null, so a null check alone cannot tell whether a token was assigned.
     */
    var token:String? = ""
    var id: String? = null

    var showId: String? = null
    var cityId: String? = null
    var phone: String? = null
    var areaNo: String? = null
    var driverName: String? = null
    var gender: String? = null
    var avatar: String? = null


    var easemobId: String? = null
    var easemobPwd: String? = null
    var driverType: Int? = null
    var carTypeId: String? = null
    var driverState: Int? = null
    var workState: Int? = null
    var onlineState: Int? = null
    var lockMark: String? = null
    var refuseAirOrTrainStationOrder: Int? = null
    var dispatchStrategy: Int? = null
    var serviceState: Int? = null
    var serviceFeeRate: String? = null
    var systemAuditMark: String? = null
    var systemAuditTime: String? = null
    var amapTrackTid: String? = null
    /**
     * The only Int field with a non-null default.
     */
    var joinDays: Int? = 1
    var avatarState: String? = ""
    var withDrawType: String? = ""
}
