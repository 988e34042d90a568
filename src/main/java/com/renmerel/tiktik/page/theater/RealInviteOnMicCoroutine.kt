package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.util.AppEnvironment
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel

internal class RealInviteOnMicCoroutine(
    private val seatIndex: Int,
    private val uid: Int,
    private val seats: LinkedHashMap<Int, SeatInfo>?,
    private val activity: TheaterActivity,
) {
    /**
     * The inviting flag is reset once micUp returns, whether it returned null, the same seat or
     * another seat.
     */
    suspend fun run() {
        val holder = AppEnvironment.roomManagerHolder
        val roomId = holder.audioRoom().roomVo?.channel
        val realIndex =
            AudioChatRoomViewModel().micUp(
                roomId,
                seatIndex,
                uid,
                needCheck = true,
                onSuccess = ReleaseMicLambda(seatIndex, uid),
            )
        // The server may place the user on another seat than the one requested.
        if (realIndex != null && realIndex != seatIndex) {
            // The requested seat entry is left untouched. The real index is stored as open and
            // held by uid, then the whole map is posted.
            seats?.put(realIndex, SeatInfo(isMute = false, index = realIndex, isOpen = true, userId = uid))
            holder.audioRoom().seats.postValue(seats)
        }
        TheaterActivity.resetInviting(activity, false)
    }
}
