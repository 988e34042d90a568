/*
 * Applies the language saved under "flutter.np_language" to a Context, choosing from a fixed map
 * of locale codes. Before Android N, applyLanguage updates the context's resources and returns the
 * same context. From N on, it returns a new configuration context. getLocaleByCode exposes the
 * same map.
 */
package com.renmerel.tiktik.config

import android.content.Context
import android.os.Build
import android.os.LocaleList
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.util.Logger
import java.util.Locale

object LocaleHelper {
    private val localeByCode: Map<String, Locale> = mapOf(
        "en" to Locale("en"),
        "es" to Locale("es"),
        "fr" to Locale("fr"),
        "ar" to Locale("ar"),
        "in_ID" to Locale("in", "ID"),
        "ms" to Locale("ms"),
        "pt" to Locale("pt"),
        "th" to Locale("th"),
        "vi" to Locale("vi"),
        "zh_CN" to Locale("zh", "CN"),
        "zh_TW" to Locale("zh", "TW"),
    )

    fun applyLanguage(context: Context): Context {

        val tag = GrootApplication.appServices.prefs().getString("flutter.np_language")
        // A missing or unlisted tag falls back to the device default locale. For example, "in_ID"
        // maps to Locale("in", "ID").
        val locale = localeByCode[tag] ?: Locale.getDefault()
        Logger.log(" changeLanguage " + locale.language + ' ' + locale.country)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            context.resources.configuration.apply {
                setLocale(locale)
            }
            context.resources.updateConfiguration(
                context.resources.configuration,
                context.resources.displayMetrics
            )
            return context
        } else {

            // Both branches mutate the existing resources configuration in place before using it.
            context.resources.configuration.apply {
                setLocale(locale)
                setLocales(LocaleList(locale))
            }

            return context.createConfigurationContext(context.resources.configuration)
        }
    }

    fun getLocaleByCode(): Map<String, Locale> {
        return localeByCode
    }
}
