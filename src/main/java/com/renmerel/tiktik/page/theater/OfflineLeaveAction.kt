/*
 * Takes the user offline by clearing the fragment's mic flag and setting the shared voice-room
 * role to OFFLINE. It then leaves the seat as a call leave rather than a seat click.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.UserRole
import com.renmerel.tiktik.util.log.context.LogContext

class OfflineLeaveAction(private val fragment: AudioChatRoomFragment) : () -> Unit {
    override fun invoke() {
        fragment.micOpen = false
        VoiceRoomManager.instance.role = UserRole.OFFLINE
        fragment.leaveSeat(isSeatClick = false, isLeaveCall = true, logContext = LogContext.DEFAULT)
    }
}
