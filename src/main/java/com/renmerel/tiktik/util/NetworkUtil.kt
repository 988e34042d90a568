/*
 * Classifies the active network from its capabilities; a missing active network or missing
 * capabilities yields NONE.
 */
package com.renmerel.tiktik.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.renmerel.tiktik.GrootApplication

/**
 * The kind of network the device is on.
 */
object NetworkUtil {
    enum class NetworkType { WIFI, MOBILE, NONE }

    fun getNetworkType(): NetworkType {
        val cm = GrootApplication.globalContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NetworkType.NONE
        return when {
            // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports counts
            // as WIFI.
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            // A network with neither transport (for example Ethernet) but with internet capability
            // is reported as WIFI.
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> NetworkType.WIFI
            else -> NetworkType.NONE
        }
    }
}
