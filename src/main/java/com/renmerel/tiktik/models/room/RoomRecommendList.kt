package com.renmerel.tiktik.models.room

import com.google.gson.annotations.SerializedName

class RoomRecommendList {
    /**
     * A watch-together room: its id and how many people are in it.
     */
    data class RoomListVoList(
        @SerializedName("roomId")
        val roomId: String? = null,
        @SerializedName("number")
        val number: Int? = null
    )
}
