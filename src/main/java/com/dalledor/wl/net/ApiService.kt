/*
 * Declares Retrofit endpoints whose URL is passed at call time through @Url, so the base URL only
 * applies to relative paths. Each one returns the raw ResponseBody in an RxJava Flowable, and
 * callers parse it themselves. Parameters go in query maps, form field maps, request bodies or
 * multipart parts. @JvmSuppressWildcards keeps Map<String, Any> from compiling to a wildcard type,
 * which Retrofit rejects for parameters.
 */
package com.dalledor.wl.net

import io.reactivex.Flowable
import kotlin.jvm.JvmSuppressWildcards
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    /**
     * The "urlname" header is read and removed by the first interceptor in RRetrofit, which swaps
     * the request's scheme, host and port before it is sent.
     */
    @FormUrlEncoded
    @Headers("urlname:OCR_BASEURL")
    @POST
    @JvmSuppressWildcards
    fun OCRpost(
        @Url url: String, @FieldMap map: Map<String, Any>
    ): Flowable<ResponseBody>

    @DELETE
    @JvmSuppressWildcards
    fun delete(@Url url: String, @QueryMap map: Map<String, Any>): Flowable<ResponseBody>

    @GET
    @JvmSuppressWildcards
    fun get(@Url url: String, @QueryMap map: Map<String, Any> = mapOf()): Flowable<ResponseBody>

    @FormUrlEncoded
    @POST
    @JvmSuppressWildcards
    fun post(@Url url: String, @FieldMap map: Map<String, Any>): Flowable<ResponseBody>

    @POST
    @JvmSuppressWildcards
    fun post(@Url url: String, @Body data: RequestBody): Flowable<ResponseBody>

    @FormUrlEncoded
    @PUT
    @JvmSuppressWildcards
    fun put(@Url url: String, @FieldMap map: Map<String, Any>): Flowable<ResponseBody>

    @PUT
    @JvmSuppressWildcards
    fun put(@Url url: String, @Body data: RequestBody): Flowable<ResponseBody>

    @Multipart
    @POST
    @JvmSuppressWildcards
    fun uploadFile(@Url url: String, @Part file: MutableList<MultipartBody.Part>): Flowable<ResponseBody>
}
