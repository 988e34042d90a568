/*
 * Takes a user off a seat in the shared voice room state. It sets the role to OFFLINE, marks the
 * seat free and removes the user from upperUsers. If nobody is left on mic it leaves the channel;
 * otherwise it switches the role to 2.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.UserRole
import com.renmerel.tiktik.util.log.context.LogContext

internal class ReleaseMicLambda(private val seat: Int, private val userId: Int) : () -> Unit {
    override fun invoke() {
        val holder = VoiceRoomManager.instance
        holder.role = UserRole.OFFLINE
        holder.seats.value?.put(seat, SeatInfo(isLocked = false, seatNo = seat, occupied = false, userId = null))
        holder.upperUsers.value?.remove(userId)
        // A null upperUsers value counts as zero users, so the channel is left.
        val size = holder.upperUsers.value?.size ?: 0
        if (size < 1) {
            holder.leaveChannel(LogContext.DEFAULT)
        } else {
            holder.switchRole(2, LogContext.DEFAULT)
        }
    }
}
