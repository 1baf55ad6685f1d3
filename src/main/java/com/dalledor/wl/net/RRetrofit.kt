/*
 * Builds a single shared Retrofit/OkHttp client and exposes it through get(). On each request the
 * header-rewrite interceptor runs first, then body logging, then the network interceptor, which
 * adds auth headers. Services made by create() all share this client. setBaseURI changes the base
 * URL of that same instance afterwards by reflection.
 */
package com.dalledor.wl.net

import android.util.Log
import cn.kt.baselib.utils.log
import com.dalledor.inter.net.Api
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RRetrofit private constructor() {
    private val interceptor: Interceptor

    private val http: OkHttpClient

    val retrofit: Retrofit

    init {
        // Rewrites scheme, host and port of requests tagged with an "urlname" header
        interceptor = Interceptor { chain ->
            val header = chain.request().headers("urlname")
            if (header != null && header.size > 0) {
                val oldRequest = chain.request()
                val builder = oldRequest.newBuilder()
                builder.removeHeader("urlname")
                val url = header[0]
                var httpUrl: HttpUrl? = null
                // "OCR_BASEURL" selects a fixed host; any other header value falls back to
                // Api.BASE_URL.
                when (url) {
                    "OCR_BASEURL" -> httpUrl = HttpUrl.parse("https://ocr.tencentcloudapi.com")
                    else -> httpUrl = HttpUrl.parse(Api.BASE_URL)
                }
                var newHttpUrl: HttpUrl? = null
                if (httpUrl != null) {
                    val port = httpUrl.port()
                    newHttpUrl = oldRequest.url().newBuilder()
                            .scheme(httpUrl.scheme())
                            .host(httpUrl.host())
                            .port(port)
                            .build()
                }
                val newRequest = builder
                        .url(newHttpUrl)
                        .build()
                return@Interceptor chain.proceed(newRequest)
            } else {
                val request = chain.request()
                System.nanoTime()

                Log.e("网络日志", String.format("Sending request %s on %s%n%s",
                        request.url(), chain.connection(), request.headers()))

                val response = chain.proceed(request)

                return@Interceptor response
            }
        }
        val builder = OkHttpClient.Builder()
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        // Application interceptors run in the order they are added, and before network
        // interceptors. The logger therefore sees the rewritten URL but not the Authorization
        // header added below.
        http = builder
                .addInterceptor(this.interceptor)
                .addInterceptor(interceptor)
                .addNetworkInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val origin = chain.request()
                        // The token is read from MMKV on every request, so a newly saved token
                        // takes effect without rebuilding the client. The log line only shows
                        // whether the token is empty.
                        val token = MMKV.defaultMMKV().decodeString("TOKEN", "")
                        this@RRetrofit.log("token == ${if (token.isNullOrEmpty()) "" else "***"}")
                        val request = origin.newBuilder()
                                .addHeader("Authorization", token.toString())
                                .addHeader("driverType", "2")
                                .build()
                        return chain.proceed(request)
                    }
                })
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
        // The base URL is fixed here at build time; only setBaseURI changes it later.
        retrofit = Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(http)
                .build()
    }

    fun <T> create(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }

    /**
     * Updates Api first, then rewrites the shared Retrofit's private fields. Any reflection
     * failure is only printed and logged, which leaves the old base URL in place.
     */
    fun setBaseURI(baseUri: String) {
        try {
            Api.setBaseUrl(baseUri)
            val mRetrofit = get().retrofit
            val retroFitClass = mRetrofit.javaClass
            // Depends on the private field names inside Retrofit's own class, so a library upgrade
            // that renames them makes this call fail silently.
            val baseUrlField = retroFitClass.getDeclaredField("baseUrl")
            baseUrlField.isAccessible = true
            baseUrlField.set(mRetrofit, HttpUrl.parse(baseUri))

            // Cached service methods keep the base URL they were parsed with. Clearing the cache
            // makes every method be rebuilt against the new one on its next call.
            val serviceMethodCacheField = retroFitClass.getDeclaredField("serviceMethodCache")
            serviceMethodCacheField.isAccessible = true
            val serviceMethodCache = serviceMethodCacheField.get(mRetrofit) as MutableMap<*, *>
            serviceMethodCache.clear()
            serviceMethodCacheField.set(mRetrofit, serviceMethodCache)
        } catch (e: Exception) {
            e.printStackTrace()
            log("反射修改BaseUrl 出错")
        }

    }

    /**
     * Holds the instance, which is created on the first get() and reused afterwards.
     */
    companion object {
        private var instance: RRetrofit? = null

        private fun setInstance(retrofit: RRetrofit) {
            instance = retrofit
        }

        private fun getInstance(): RRetrofit? {
            if (instance == null) {
                instance = RRetrofit()
            }
            return instance
        }

        fun get(): RRetrofit {
            return getInstance() ?: throw NullPointerException()
        }
    }

}
