/*
 * HMAC-SHA1 signing helper, reached through the singleton Tool.
 */
package com.sysato.mqtt.lib

import android.util.Base64

import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
    object 定义的是单例模式的java类
 默认构造函数是private修饰的,再不能够new对象,想要使用对象方法,必须通过Tool.macSignature()形式调用
 */

object Tool {
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun macSignature(text: String, secretKey: String): String {
        val enc = Charset.forName("UTF-8");
        val algorithm = "HmacSHA1";

        val mac = Mac.getInstance(algorithm)
        mac.init(SecretKeySpec(secretKey.toByteArray(enc), algorithm))
        val textBytes = text.toByteArray(enc)
        val signedBytes = mac.doFinal(textBytes)

        val b64SignedBytes = Base64.encode(signedBytes, Base64.NO_WRAP)
        return String(b64SignedBytes, enc)
    }

}
