package com.renmerel.tiktik.util

import com.google.gson.Gson

/**
 * JSON text of objects (for logs and payloads).
 */
object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
