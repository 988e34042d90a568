package com.renmerel.tiktik.viewmodels

import com.renmerel.tiktik.models.room.RoomRecommendList

/**
 * A recommended room as the player's room lists show it.
 */
class RecommendItem {
    enum class RecommendType { recommend }

    /** The room [room], of kind [type]; [data] is any extra the list keeps with it. */
    class PlayerState(
        val type: RecommendType,
        val data: Any?,
        val room: RoomRecommendList.RoomListVoList
    )
}
