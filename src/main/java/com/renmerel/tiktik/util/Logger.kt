/*
 * Thin wrappers over android.util.Log. The overloads without a tag use "Groot", and the debug and
 * log variants all route to d. A null message is logged as the text "null", so Log never receives
 * null.
 */
package com.renmerel.tiktik.util

import android.util.Log

/**
 * Debug log of the native part, written to logcat under one tag.
 */
object Logger {
    private const val TAG = "Groot"

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun debug(tag: String, msg: String?) = d(tag, msg)

    @JvmStatic
    fun log(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun info(msg: String?) = Log.i(TAG, msg ?: "null")

    @JvmStatic
    fun error(msg: String?) = Log.e(TAG, msg ?: "null")

    fun debug(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun log(tag: String, msg: String?) = d(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String?) = Log.e(tag, msg ?: "null")
}
