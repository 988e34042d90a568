/*
 * After the channel join succeeds, finishes taking the seat, but only when a seat index is set
 * (above -1) and the shared role is BROADCASTER.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.UserRole

internal fun AudioChatRoomFragment.onJoinChannelSuccessCoroutine() {
    if (seatIndex > -1 && VoiceRoomManager.instance
            .role === UserRole.BROADCASTER
    ) {
        takeSeatSuccessFrom(seatIndex, flag)
    }
}
