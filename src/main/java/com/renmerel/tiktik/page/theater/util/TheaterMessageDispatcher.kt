package com.renmerel.tiktik.page.theater.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.util.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the room's custom chat events (codes of [TheaterEventType]) to the room's screens. It
 * listens to the chat itself ([IMChatSdk.addMessageListener] with this object). An event's
 * parameters are strings; a "json" parameter holds typed values (numbers, booleans), which are
 * added to the map the listeners get (the sync event carries its progress that way).
 */
object TheaterMessageDispatcher : IMChatSdk.MessageListener {
    interface OnMessageListener {
        fun onMessage(type: TheaterEventType, map: Map<String, Any>?)
    }

    interface OnOwnerChangeListener {
        fun onOwnerChanged(ownerId: String?)
    }

    interface OnUserLeaveListener {
        fun onUserLeave(roomId: String?, userId: String?)
    }

    private const val JSON_KEY = "json"
    private const val OWNER_ID_KEY = "ownerId"
    private const val USER_ID_KEY = "userId"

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

    /** One custom event of the room's chat. Owner changes and members leaving also go to their own listeners. */
    override fun onMessage(type: TheaterEventType, map: Map<String, Any>?) {
        val values = HashMap<String, Any>()
        map?.forEach { (key, value) -> if (key != JSON_KEY) values[key] = value }
        (map?.get(JSON_KEY) as? String)?.let { json ->
            try {
                gson.fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)?.let { values.putAll(it) }
            } catch (e: Exception) {
                Logger.error("theater event ${type.code}: bad json $json")
            }
        }
        when (type) {
            TheaterEventType.OWNER_CHANGE -> ownerChangeListeners.forEach { it.onOwnerChanged(values[OWNER_ID_KEY]?.toString()) }
            TheaterEventType.MEMBER_EXIT -> userLeaveListeners.forEach {
                it.onUserLeave(IMChatSdk.getInstance().roomId, values[USER_ID_KEY]?.toString())
            }
            else -> {}
        }
        messageListeners.forEach { it.onMessage(type, values) }
    }
}
