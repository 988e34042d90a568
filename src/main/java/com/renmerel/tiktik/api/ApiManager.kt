/*
 * Builds and caches the Retrofit ApiService for the API host stored on the Flutter side,
 * rebuilding it whenever that stored host changes. Every request passes an OkHttp interceptor that
 * adds the signed-in user's token header when there is one. Response bodies go through the
 * envelope converter, which returns data or throws ApiException. Request bodies, for which that
 * factory returns null, are written by the Gson factory added after it.
 */
package com.renmerel.tiktik.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.store.user.UserStore
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * The app's server API. The host is the one the Flutter side stores under "flutter.np_apiHost";
 * every request carries the signed-in user's token. Answers come as {"code","msg","data"}: a
 * code other than "00000" throws [ApiException], otherwise the call returns data.
 */
object ApiManager {
    private val gson = Gson()
    private var service: ApiService? = null
    private var serviceHost: String? = null

    val currentApiHost: String
        get() = GrootApplication.appServices.prefs().getString("flutter.np_apiHost", "")!!.trimEnd('/')

    fun getHost(): String = currentApiHost

    fun getApiService(): ApiService {
        val host = currentApiHost
        // Comparing with serviceHost means a host change on the Flutter side takes effect on the
        // next call without a restart.
        if (service == null || serviceHost != host) {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // The token is read per request, not when the client is built, so a later sign-in
                // is picked up by the cached service.
                UserStore.getUserInfo()?.token?.let { request.header("token", it) }
                chain.proceed(request.build())
            }.build()
            service = Retrofit.Builder()
                .baseUrl("$host/")
                .client(client)
                .addConverterFactory(EnvelopeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ApiService::class.java)
            serviceHost = host
        }
        return service!!
    }

    class ApiException(val code: String?, message: String?) : IOException("$code $message")

    private class EnvelopeConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit):
                Converter<ResponseBody, *> = Converter<ResponseBody, Any?> { body ->
            val envelope = gson.fromJson(body.charStream(), JsonObject::class.java)
            val code = envelope.get("code")?.asString
            // A missing code gives null, which also differs from "00000" and throws; with no msg
            // either, the exception's message reads "null null".
            if (code != "00000") throw ApiException(code, envelope.get("msg")?.asString)
            val data = envelope.get("data")
            // Unit calls skip parsing data; any other return type, such as List<ChargeTier>, is
            // parsed from data with its generic arguments kept.
            if (type == Unit::class.java) Unit else gson.fromJson<Any?>(data, TypeToken.get(type).type)
        }

        /**
         * Returning null makes Retrofit try the next factory, the Gson one, for request bodies.
         */
        override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>,
                                          methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? = null
    }
}
