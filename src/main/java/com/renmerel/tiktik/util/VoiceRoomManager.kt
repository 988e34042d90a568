package com.renmerel.tiktik.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.models.room.VoiceRoomVo
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.log.context.LogContext

/**
 * The voice state of the room the user is in, kept for the whole app: the seats (by seat number,
 * from 1), the users on a seat, the user's role in the voice channel, own mic and speaker mute,
 * and who may not speak. No RTC SDK is used here: joining the channel is this state plus
 * fetching the channel's token from the server; no audio is captured or played.
 */
class VoiceRoomManager {
    val seats = MutableLiveData<LinkedHashMap<Int, SeatInfo>>(LinkedHashMap())

    /** The ids of the users on a seat (speakers). */
    val upperUsers = MutableLiveData<HashSet<Int>>(HashSet())

    var role = UserRole.OFFLINE

    var voiceRoomVo: VoiceRoomVo? = null
        private set

    /** The users the owner forbade to speak in this room. */
    val forbiddenUsers: MutableSet<Int> = HashSet()

    /** The user being reported, and the users reported from this room. */
    var reportingUserId: Int? = null
    val reportedUsers: MutableSet<Int> = HashSet()

    /** The channel token of the last join, null while not in the channel. */
    var token: String? = null
        private set

    private var listener: SimpleCallback? = null
    private var userForbidden = false
    private var backendForbidden = false
    private var voiceClosed = false
    private var micMuted = false
    private var speakerMuted = false
    private var joins = 0
    private val apiClient = ApiClient()

    fun setVoiceRoomVo(vo: VoiceRoomVo?) {
        voiceRoomVo = vo
    }

    /** [callback] runs once a join as speaker has finished (the voice panel then takes its seat). */
    fun setListener(callback: SimpleCallback?) {
        listener = callback
    }

    /** Joins the voice channel as speaker ([role] 1) or listener (2). */
    fun joinChannel(role: Int, context: LogContext) {
        this.role = roleOf(role)
        val join = ++joins
        val asSpeaker = this.role == UserRole.BROADCASTER
        Logger.log("voice join ${voiceRoomVo?.channel} as ${this.role} ($context)")
        apiClient.launchWithErrorHandler({
            val channelToken = getRoomToken(UserStore.getUserInfo()?.userId?.toString())
            if (join == joins) {
                token = channelToken
                // Only a join as speaker completes a seat; a later switch to speaker is done by its caller.
                if (asSpeaker && this@VoiceRoomManager.role == UserRole.BROADCASTER) listener?.onCallback()
            }
        }) {
            if (join == joins) {
                Logger.log("voice join failed: ${it.message}")
                this.role = UserRole.OFFLINE
                token = null
            }
        }
    }

    /** Becomes speaker ([role] 1) or listener (2) in the channel, joining it when not in it. */
    fun switchRole(role: Int, context: LogContext) {
        if (this.role == UserRole.OFFLINE) {
            joinChannel(role, context)
            return
        }
        this.role = roleOf(role)
        Logger.log("voice role ${this.role} ($context)")
    }

    fun leaveChannel(context: LogContext) {
        joins++
        role = UserRole.OFFLINE
        token = null
        Logger.log("voice leave ${voiceRoomVo?.channel} ($context)")
    }

    /** Forgets the room: seats, speakers, flags and lists go back to their start. */
    fun release() {
        leaveChannel(LogContext.DEFAULT)
        set(seats, LinkedHashMap())
        set(upperUsers, HashSet())
        voiceRoomVo = null
        listener = null
        forbiddenUsers.clear()
        reportedUsers.clear()
        reportingUserId = null
        userForbidden = false
        backendForbidden = false
        voiceClosed = false
        micMuted = false
        speakerMuted = false
    }

    /** Whether the room's sound is off for this user (own speaker). */
    fun isMuteAll() = speakerMuted

    fun muteAll(muted: Boolean) {
        speakerMuted = muted
    }

    /** Whether the user's own mic is off. */
    fun getMicState() = micMuted

    fun publishMicState(muted: Boolean) {
        micMuted = muted
        Logger.log("voice mic ${if (muted) "off" else "on"} as $role")
    }

    /** Whether the owner forbade this user to speak. */
    fun isUserForbidden() = userForbidden

    fun setUserForbidden(forbidden: Boolean) {
        userForbidden = forbidden
    }

    /** Whether the platform forbade this user to speak. */
    fun isBackendForbidden() = backendForbidden

    fun setBackendForbidden(forbidden: Boolean) {
        backendForbidden = forbidden
    }

    /** Whether the owner closed the voice room. */
    fun isVoiceClosed() = voiceClosed

    fun setVoiceClosed(closed: Boolean) {
        voiceClosed = closed
    }

    private fun roleOf(role: Int) = when (role) {
        1 -> UserRole.BROADCASTER
        2 -> UserRole.AUDIENCE
        else -> UserRole.OFFLINE
    }

    private fun <T> set(data: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    companion object {
        val instance = VoiceRoomManager()
    }
}
