package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.util.AppEnvironment
import com.renmerel.tiktik.util.UserRole
import com.renmerel.tiktik.util.log.context.LogContext

internal class ReleaseMicLambda(private val seat: Int, private val userId: Int) : () -> Unit {
    override fun invoke() {
        val holder = AppEnvironment.roomManagerHolder
        holder.audioRoom().setUserRole(UserRole.OFFLINE)
        // The seat is reset to closed and empty before the occupied count is read below.
        holder.audioRoom().seats.value?.put(seat, SeatInfo(isMute = false, index = seat, isOpen = false, userId = null))
        holder.audioRoom().occupiedSeats.value?.remove(userId)
        val size = holder.audioRoom().occupiedSeats.value?.size ?: 0
        // A missing occupied-seat map counts as zero, so the mic goes idle.
        if (size < 1) {
            holder.audioRoom().setMicIdle(LogContext.DEFAULT)
        } else {
            holder.audioRoom().setMicState(2, LogContext.DEFAULT)
        }
    }
}
