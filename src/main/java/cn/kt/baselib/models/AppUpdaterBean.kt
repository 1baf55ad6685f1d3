package cn.kt.baselib.models

/**
 * 版本更新信息
 * @param updateType 1 强制更新，2 可选更新
 */
data class AppUpdaterBean(
    var versionCode: Int = 0,
    var versionName: String? = null,
    var downloadUrl: String? = null,
    var versionDescribe: String? = null,
    var updateApp: Boolean = false,
    var updateType: Int = 2
)
