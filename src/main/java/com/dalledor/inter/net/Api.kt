/*
 * Singleton holding the server addresses and the request entry points. The fields start from JVM
 * system properties with local fallbacks. The init block runs on first access of Api and replaces
 * BASE_URL, getUrl, getIP and MQTT_PORT from JSON saved in MMKV under config, when its baseUrl is
 * set. get builds a service through RRetrofit on each call. uploadFile sends multipart parts and
 * turns the JSON reply into the stored address or an HttpException.
 */
package com.dalledor.inter.net

import android.content.Context
import com.dalledor.inter.models.Config
import com.dalledor.inter.models.Resp
import com.dalledor.wl.net.ApiService
import com.dalledor.wl.net.HttpException
import com.dalledor.wl.net.RRetrofit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import io.reactivex.Flowable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 接口地址与请求入口。地址来自设置：调试页保存的 "config"，否则为本机的服务
 * （系统属性 api.host、mqtt.host、mqtt.port 可改）。
 */
object Api {

    /** 正式服务地址 */
    @JvmField
    var BASE_IP_ZS: String = System.getProperty("api.host") ?: "127.0.0.1:18080"

    /** 测试服务地址 */
    @JvmField
    var BASE_IP: String = System.getProperty("api.test.host") ?: BASE_IP_ZS

    /** 正式推送地址 */
    @JvmField
    var SOCKET_SERVER_ZS: String = System.getProperty("mqtt.host") ?: "127.0.0.1"

    /** 测试推送地址 */
    @JvmField
    var SOCKET_SERVER: String = System.getProperty("mqtt.test.host") ?: SOCKET_SERVER_ZS

    /**
     * Integer.getInteger falls back to 11883 when the property is missing or not a number.
     */
    @JvmField
    var MQTT_PORT: Int = Integer.getInteger("mqtt.port", 11883)

    /** 当前接口地址 */
    @JvmField
    var BASE_URL: String = "http://$BASE_IP_ZS/"

    /** 当前接口地址（调试页显示） */
    @JvmField
    var getUrl: String = BASE_URL

    /** 当前推送地址 */
    @JvmField
    var getIP: String = SOCKET_SERVER_ZS

    init {
        // Needs MMKV to be initialized first; with nothing saved, the empty default leaves every
        // field at its property value.
        val saved = MMKV.defaultMMKV().decodeString("config", "")
        if (!saved.isNullOrEmpty()) {
            val config = Gson().fromJson(saved, Config::class.java)
            if (!config.baseUrl.isNullOrEmpty()) {
                // A config without baseUrl changes nothing; with one, a null socket_ip or port
                // keeps the current value.
                BASE_URL = config.baseUrl!!
                getUrl = BASE_URL
                getIP = config.socket_ip ?: getIP
                MQTT_PORT = config.port ?: MQTT_PORT
            }
        }
    }

    @JvmStatic
    fun get(): ApiService = RRetrofit.get().create(ApiService::class.java)

    @JvmStatic
    fun setBaseUrl(url: String) {
        // Changes only the in-memory fields; getIP and MQTT_PORT stay as they are, and the saved
        // config is read only by init.
        BASE_URL = url
        getUrl = url
    }

    /**
     * 当前连接的服务：正式服为空，其余为“测试”
     */
    @JvmStatic
    fun isServer(): String = if (BASE_URL.contains(BASE_IP_ZS)) "" else "测试"

    /**
     * 上传文件，发出服务端保存后的地址
     * @param isAudio 录音文件（audio/mpeg），否则按图片上传
     * @param keepName 以 name 作为文件名上传
     * @param orderId 录音所属订单
     */
    @JvmStatic
    fun uploadFile(
        context: Context,
        file: File,
        isAudio: Boolean = false,
        keepName: Boolean = false,
        orderId: String = "",
        name: String = ""
    ): Flowable<String> {
        val type = MediaType.parse(if (isAudio) "audio/mpeg" else "image/*")
        // The file part uses name only when keepName is set and name is non-empty; keepName with
        // an empty name falls back to the file's own name.
        val parts = mutableListOf(
            MultipartBody.Part.createFormData("file", if (keepName && name.isNotEmpty()) name else file.name, RequestBody.create(type, file))
        )
        if (orderId.isNotEmpty()) parts.add(MultipartBody.Part.createFormData("orderId", orderId))
        // name is sent as its own form field whenever it is non-empty, independent of keepName.
        if (name.isNotEmpty()) parts.add(MultipartBody.Part.createFormData("name", name))
        return get().uploadFile("driver/file/upload", parts).map {
            val resp: Resp<String> = Gson().fromJson(it.string(), object : TypeToken<Resp<String>>() {}.type)
            // A non-zero code becomes an HttpException carrying msg, or 上传失败 when msg is null,
            // which ends the Flowable with an error.
            if (resp.code != 0) throw HttpException(resp.code, resp.msg ?: "上传失败")
            resp.data
        }
    }
}
