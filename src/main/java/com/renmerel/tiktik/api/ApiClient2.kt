package com.renmerel.tiktik.api

import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url

/** Fetches files by their full URL (remote configs), outside the API's envelope. */
object ApiClient2 {
    interface Service {
        @GET
        suspend fun fetchUrl(@Url url: String): ResponseBody?
    }

    fun getService(): Service =
        Retrofit.Builder().baseUrl(ApiManager.getHost() + "/").build().create(Service::class.java)
}
