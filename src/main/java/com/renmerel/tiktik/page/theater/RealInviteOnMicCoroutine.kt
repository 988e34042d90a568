/*
 * Puts an invited user on a mic seat through micUp, passing ReleaseMicLambda as onSuccess, and
 * then clears the activity's inviting flag. If micUp returns a seat index other than the requested
 * one, the local seat map records the user at that index and the map is posted to the shared seats
 * LiveData.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.viewmodels.AudioChatRoomViewModel

internal class RealInviteOnMicCoroutine(
    private val seatIndex: Int,
    private val uid: Int,
    private val seats: LinkedHashMap<Int, SeatInfo>?,
    private val activity: TheaterActivity,
) {
    suspend fun run() {
        val holder = VoiceRoomManager.instance
        // roomId is null when no voice room is held, and it is passed to micUp as it is.
        val roomId = holder.voiceRoomVo?.channel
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
            // For example, asking for seat 2 and getting seat 5 stores seat 5 as occupied by uid,
            // and seat 2's entry is left untouched.
            seats?.put(realIndex, SeatInfo(isLocked = false, seatNo = realIndex, occupied = true, userId = uid))
            holder.seats.postValue(seats)
        }
        // Runs once micUp returns, whatever seat was assigned and also when realIndex is null.
        TheaterActivity.resetInviting(activity, false)
    }
}
