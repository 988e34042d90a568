/*
 * Moves the user's display from a previous seat to a new one. It marks seat seatNo as HOLD with
 * the user's name and avatar and records it in the map, then frees the previous seat unless
 * another user now holds it.
 */
package com.renmerel.tiktik.page.theater

import com.hyphenate.chat.EMUserInfo
import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.store.user.UserStore

class SeatHoldAction(private val fragment: AudioChatRoomFragment, private val seatNo: Int, private val info: EMUserInfo?, private val map: LinkedHashMap<Int, SeatInfo>?,private val seatIndex: Int,private val userId:Int) :
    () -> Unit {
    override fun invoke() {
        // seatNo is 1-based and seatViewList is 0-based, so seat 3 maps to view 2.
        fragment.seatViewList[seatNo - 1].setStatus(
            SeatStatus.HOLD,
            nickname = info?.nickname,
            avatarUrl = info?.avatarUrl
        )
        map?.put(seatNo, SeatInfo(false, seatNo, true, userId))
        // If the previous seat is now occupied by another user, it is left untouched. pendingSeatIndex
        // is reset to 0 on both paths.
        if (map?.get(seatIndex + 1)?.isOccupied == true && map[seatIndex + 1]?.userId != UserStore.getUserInfo()?.userId) {
            fragment.pendingSeatIndex = 0
            return
        }

        // Here seatIndex is the 0-based view index and seatIndex + 1 is its map key, so index 1
        // frees seat 2.
        fragment.seatViewList[seatIndex].setStatus(SeatStatus.EMPTY)
        map?.put(seatIndex + 1, SeatInfo(false, seatIndex + 1, false, null))
        fragment.pendingSeatIndex = 0
    }
}
