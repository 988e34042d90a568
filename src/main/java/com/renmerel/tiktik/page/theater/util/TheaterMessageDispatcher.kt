package com.renmerel.tiktik.page.theater.util

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renmerel.tiktik.util.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the room's custom chat messages (JSON objects whose "type" is a [TheaterEventType] code)
 * to the room's listeners on the main thread. The chat layer calls [dispatch] with each custom
 * message it receives for the room.
 */
object TheaterMessageDispatcher {
    interface OnMessageListener {
        fun onMessage(type: TheaterEventType, map: Map<String, Any>?)
    }

    interface OnOwnerChangeListener {
        fun onOwnerChanged(ownerId: String?)
    }

    interface OnUserLeaveListener {
        fun onUserLeave(roomId: String?, userId: String?)
    }

    private val messageListeners = CopyOnWriteArrayList<OnMessageListener>()
    private val ownerChangeListeners = CopyOnWriteArrayList<OnOwnerChangeListener>()
    private val userLeaveListeners = CopyOnWriteArrayList<OnUserLeaveListener>()
    private val gson = Gson()

    fun addMessageListener(listener: OnMessageListener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener)
    }

    fun removeMessageListener(listener: OnMessageListener) {
        messageListeners.remove(listener)
    }

    fun addOwnerChangeListener(listener: OnOwnerChangeListener) {
        if (!ownerChangeListeners.contains(listener)) ownerChangeListeners.add(listener)
    }

    fun removeOwnerChangeListener(listener: OnOwnerChangeListener) {
        ownerChangeListeners.remove(listener)
    }

    fun addUserLeaveListener(listener: OnUserLeaveListener) {
        if (!userLeaveListeners.contains(listener)) userLeaveListeners.add(listener)
    }

    fun removeUserLeaveListener(listener: OnUserLeaveListener) {
        userLeaveListeners.remove(listener)
    }

    /**
     * One custom message of room [roomId]. Owner changes ("ownerId") and members leaving
     * ("userId") also go to their own listeners; a message of unknown type is dropped.
     */
    fun dispatch(roomId: String?, json: String?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { dispatch(roomId, json) }
            return
        }
        val map: Map<String, Any> = try {
            gson.fromJson(json, object : TypeToken<Map<String, Any>>() {}.type) ?: return
        } catch (e: Exception) {
            Logger.error("theater message not json: $json")
            return
        }
        val code = map["type"]?.toString()
        val type = TheaterEventType.values().firstOrNull { it.code == code } ?: return
        when (type) {
            TheaterEventType.OWNER_CHANGE -> ownerChangeListeners.forEach { it.onOwnerChanged(map["ownerId"]?.toString()) }
            TheaterEventType.MEMBER_EXIT -> userLeaveListeners.forEach { it.onUserLeave(roomId, map["userId"]?.toString()) }
            else -> {}
        }
        messageListeners.forEach { it.onMessage(type, map) }
    }
}
