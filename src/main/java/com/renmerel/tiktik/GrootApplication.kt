/*
 * Sets up process-wide state when the process starts. It stores the application as the global
 * context first, then initialises FlutterBoost and GooglePay with it. Prefs wraps the
 * SharedPreferences file named "FlutterSharedPreferences" with typed getters and setters.
 * AppServices builds a new Prefs on each prefs() call, reading globalContext, so prefs() works
 * only after onCreate has assigned it; before that the lateinit property throws.
 */
package com.renmerel.tiktik

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.billing.GooglePay

/**
 * The app's Application: holds the global context and the shared services, and starts the
 * Flutter host that tracks the current activity.
 */
class GrootApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before the two setup calls, so code they reach can already read globalContext.
        globalContext = this
        FlutterBoost.instance().setup(this)
        GooglePay.init(this)
    }

    /**
     * SharedPreferences file that Flutter's shared_preferences plugin writes ("flutter." keys).
     */
    class Prefs(private val sp: SharedPreferences) {
        fun getString(key: String): String? = sp.getString(key, null)
        fun getString(key: String, default: String?): String? = sp.getString(key, default)
        /**
         * apply() writes to disk in the background, but a later get on the same preferences sees
         * the new value at once.
         */
        fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
        fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)
        fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
        fun getLong(key: String, default: Long): Long = sp.getLong(key, default)
        fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
        fun getInt(key: String, default: Int): Int = sp.getInt(key, default)
        fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    }

    class AppServices {
        /**
         * MODE_PRIVATE limits the file to this app; Android hands back the same cached
         * SharedPreferences object for the same name within the process.
         */
        fun prefs(): Prefs = Prefs(globalContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE))
    }

    companion object {
        @JvmStatic
        lateinit var globalContext: Context
            private set

        @JvmStatic
        val appServices = AppServices()

        @JvmStatic
        fun getContext(): Context = globalContext
    }
}
