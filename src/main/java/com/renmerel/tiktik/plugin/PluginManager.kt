package com.renmerel.tiktik.plugin

import com.idlefish.flutterboost.FlutterBoost

/**
 * The native side of the Flutter plugin: hands native events to the Dart side through the
 * Flutter host.
 */
class PluginManager {

    /** Asks the Dart side to reload the user (wallet) after a charge. */
    fun refresh() {
        FlutterBoost.instance().sendEventToFlutter("refresh", HashMap())
    }

    fun updateReserveState(id: Any?, reserved: Boolean) {
        FlutterBoost.instance().sendEventToFlutter("reserveState", hashMapOf("id" to id, "reserved" to reserved))
    }

    fun handleRemoteMessage(message: Map<String, String>) {
        FlutterBoost.instance().sendEventToFlutter("remoteMessage", HashMap<String, Any>(message))
    }

    fun isBlocked(): Boolean = false

    fun isAuditFailed(): Boolean = false

    companion object {
        private val instance = PluginManager()

        @JvmStatic
        fun getInstance(): PluginManager = instance
    }

    /** Asks the Flutter side to close its floating player (the room takes the screen). */
    fun closeFloatWindow() {
        FlutterBoost.instance().sendEventToFlutter("closeFloatWindow", HashMap())
    }
}
