/*
 * Keeps the driver profile and other app values in the process-wide default MMKV store, which must
 * be initialized before any of these functions run. mmkvSaveInfo clears a fixed set of profile
 * keys and then writes the bean's fields under upper-case key names, and mmkvDeleteInfo clears
 * that same set. The typed mmkvEncode and mmkvGet helpers read and write single keys. The
 * functions extend Any only so that any object can call them, and the receiver is never used.
 */
package com.dalledor.inter.utils

import com.dalledor.inter.models.DriverInfoBean
import com.tencent.mmkv.MMKV

/**
 * 保存司机信息
 */
fun Any.mmkvSaveInfo(bean: DriverInfoBean) {
    // The 23 keys removed here are the same ones mmkvDeleteInfo removes, and isBindAlipay is not
    // written back below, so saving a profile also clears that flag.
    MMKV.defaultMMKV().removeValueForKey("SHOWID")
    MMKV.defaultMMKV().removeValueForKey("DRIVERNAME")
    MMKV.defaultMMKV().removeValueForKey("AREANO")
    MMKV.defaultMMKV().removeValueForKey("PHONE")
    MMKV.defaultMMKV().removeValueForKey("AVATAR")
    MMKV.defaultMMKV().removeValueForKey("GENDER")
    MMKV.defaultMMKV().removeValueForKey("WORKSTATE")
    MMKV.defaultMMKV().removeValueForKey("SERVICESTATE")
    MMKV.defaultMMKV().removeValueForKey("ONLINESTATE")
    MMKV.defaultMMKV().removeValueForKey("SYSTEMAUDITTIME")
    MMKV.defaultMMKV().removeValueForKey("SYSTEMAUDITMARK")
    MMKV.defaultMMKV().removeValueForKey("DRIVERTYPE")
    MMKV.defaultMMKV().removeValueForKey("CITYID")
    MMKV.defaultMMKV().removeValueForKey("EASEMOBID")
    MMKV.defaultMMKV().removeValueForKey("EASEMOBPWD")
    MMKV.defaultMMKV().removeValueForKey("LOCKMARK")
    MMKV.defaultMMKV().removeValueForKey("AMAPTRACKTID")
    MMKV.defaultMMKV().removeValueForKey("SERVICEFEERATE")
    MMKV.defaultMMKV().removeValueForKey("CARTYPEID")
    MMKV.defaultMMKV().removeValueForKey("DISPATCHSTRATEGY")
    MMKV.defaultMMKV().removeValueForKey("REFUSEAIRORTRAINSTATIONORDER")
    MMKV.defaultMMKV().removeValueForKey("DRIVERSTATE")
    MMKV.defaultMMKV().removeValueForKey("isBindAlipay")
    // ID and the next four fields are passed as they are, so the encode overload used, and the
    // getter needed to read each back, depends on that field's type in DriverInfoBean.
    MMKV.defaultMMKV().encode("ID", bean.id)
    MMKV.defaultMMKV().encode("SHOWID", bean.showId)
    MMKV.defaultMMKV().encode("DRIVERNAME", bean.driverName)
    MMKV.defaultMMKV().encode("PHONE", bean.phone)
    MMKV.defaultMMKV().encode("AREANO", bean.areaNo)
    // From here on each value is turned into a string, so a null field is stored as the text null,
    // which mmkvGetInfo then returns instead of its default.
    MMKV.defaultMMKV().encode("AVATAR", "${bean.avatar}")
    MMKV.defaultMMKV().encode("GENDER", "${bean.gender}")
    MMKV.defaultMMKV().encode("WORKSTATE", "${bean.workState}")
    MMKV.defaultMMKV().encode("SERVICESTATE", "${bean.serviceState}")
    MMKV.defaultMMKV().encode("ONLINESTATE", "${bean.onlineState}")
    MMKV.defaultMMKV().encode("SYSTEMAUDITTIME", "${bean.systemAuditTime}")
    MMKV.defaultMMKV().encode("SYSTEMAUDITMARK", "${bean.systemAuditMark}")
    MMKV.defaultMMKV().encode("DRIVERTYPE", "${bean.driverType}")
    MMKV.defaultMMKV().encode("CITYID", "${bean.cityId}")
    MMKV.defaultMMKV().encode("EASEMOBID", "${bean.easemobId}")
    MMKV.defaultMMKV().encode("EASEMOBPWD", "${bean.easemobPwd}")
    MMKV.defaultMMKV().encode("LOCKMARK", "${bean.lockMark}")
    MMKV.defaultMMKV().encode("AMAPTRACKTID", "${bean.amapTrackTid}")
    MMKV.defaultMMKV().encode("SERVICEFEERATE", "${bean.serviceFeeRate}")
    MMKV.defaultMMKV().encode("CARTYPEID", "${bean.carTypeId}")
    MMKV.defaultMMKV().encode("DISPATCHSTRATEGY", "${bean.dispatchStrategy}")
    // Like ID, the keys JOINDAYS, AVATARSTATE and WITHDRAWTYPE are written here but are in neither
    // removal list, so mmkvDeleteInfo leaves their last values in place.
    MMKV.defaultMMKV().encode("JOINDAYS", "${bean.joinDays}")
    MMKV.defaultMMKV().encode("AVATARSTATE", "${bean.avatarState}")
    MMKV.defaultMMKV().encode("WITHDRAWTYPE", "${bean.withDrawType}")
    MMKV.defaultMMKV().encode("REFUSEAIRORTRAINSTATIONORDER", "${bean.refuseAirOrTrainStationOrder}")
    MMKV.defaultMMKV().encode("DRIVERSTATE","${bean.driverState}")
}

/**
 * 清除用户信息
 */
fun Any.mmkvDeleteInfo() {
    // TOKEN is left in place here, and mmkvRemoveToken clears it separately.
    MMKV.defaultMMKV().removeValueForKey("SHOWID")
    MMKV.defaultMMKV().removeValueForKey("DRIVERNAME")
    MMKV.defaultMMKV().removeValueForKey("AREANO")
    MMKV.defaultMMKV().removeValueForKey("PHONE")
    MMKV.defaultMMKV().removeValueForKey("AVATAR")
    MMKV.defaultMMKV().removeValueForKey("GENDER")
    MMKV.defaultMMKV().removeValueForKey("WORKSTATE")
    MMKV.defaultMMKV().removeValueForKey("SERVICESTATE")
    MMKV.defaultMMKV().removeValueForKey("ONLINESTATE")
    MMKV.defaultMMKV().removeValueForKey("SYSTEMAUDITTIME")
    MMKV.defaultMMKV().removeValueForKey("SYSTEMAUDITMARK")
    MMKV.defaultMMKV().removeValueForKey("DRIVERTYPE")
    MMKV.defaultMMKV().removeValueForKey("CITYID")
    MMKV.defaultMMKV().removeValueForKey("EASEMOBID")
    MMKV.defaultMMKV().removeValueForKey("EASEMOBPWD")
    MMKV.defaultMMKV().removeValueForKey("LOCKMARK")
    MMKV.defaultMMKV().removeValueForKey("AMAPTRACKTID")
    MMKV.defaultMMKV().removeValueForKey("SERVICEFEERATE")
    MMKV.defaultMMKV().removeValueForKey("CARTYPEID")
    MMKV.defaultMMKV().removeValueForKey("DISPATCHSTRATEGY")
    MMKV.defaultMMKV().removeValueForKey("REFUSEAIRORTRAINSTATIONORDER")
    MMKV.defaultMMKV().removeValueForKey("DRIVERSTATE")
    MMKV.defaultMMKV().removeValueForKey("isBindAlipay")
}

/**
 * 储存信息
 */
fun Any.mmkvEncode(key: String, value: String?) {
    // The overloads choose the MMKV encode call by the Kotlin type of value, so each key must be
    // read back with the getter of the same type.
    MMKV.defaultMMKV().encode(key, value)
}

/**
 * 储存布尔值信息
 */
fun Any.mmkvEncode(key: String, value: Boolean) {
    MMKV.defaultMMKV().encode(key, value)
}

/**
 * 储存整型信息
 */
fun Any.mmkvEncode(key: String, value: Int) {
    MMKV.defaultMMKV().encode(key, value)
}

/**
 * 保存Double数值
 */
fun Any.mmkvEncode(key: String, value: Double) {
    MMKV.defaultMMKV().encode(key, value)
}

/**
 * 删除Token
 */
fun Any.mmkvRemoveToken() {
    MMKV.defaultMMKV().removeValueForKey("TOKEN")
}

/**
 * 删除
 */
fun Any.mmkvRemove(key: String) {
    MMKV.defaultMMKV().removeValueForKey(key)
}

/**
 * 获取布尔值信息
 */
fun Any.mmkvGetBoolean(key: String,defvalue : Boolean = false) : Boolean{
    return MMKV.defaultMMKV().getBoolean(key, defvalue)
}

/**
 * 获取整型信息
 */
fun Any.mmkvGetInt(key: String, defvalue : Int = -1): Int {
    // A missing key yields -1 by default, so a stored -1 cannot be told apart from no value.
    return MMKV.defaultMMKV().getInt(key, defvalue)
}

/**
 * 获取Double数值，传key确定是哪一个需要的值
 */
fun Any.mmkvGetDouble(key: String, defvalue: Double = 0.00): Double {
    // Reads through decodeDouble, and a missing key returns 0.0 unless defvalue is given.
    return MMKV.defaultMMKV().decodeDouble(key, defvalue)
}

/**
 * 信息获取
 */
fun Any.mmkvGetInfo(key: String, defvalue: String = ""): String {
    // getString may return null, so the elvis falls back to defvalue, and with the default a
    // missing key gives an empty string.
    return MMKV.defaultMMKV().getString(key, defvalue) ?: defvalue
}
