/*
 * Holds a room-switch answer in two groups: the same-title rooms sit directly in roomList, while
 * the recommended rooms sit one level deeper, inside recommendList.roomListVoList. Any field may
 * be null when the answer leaves it out.
 */
package com.renmerel.tiktik.models.room

import com.google.gson.annotations.SerializedName

/**
 * Rooms to switch to: rooms playing the same title, then other recommended rooms.
 */
class RoomRecommendList(
    @SerializedName("roomList")
    val roomList: List<RoomListVoList>? = null,
    @SerializedName("recommendList")
    val recommendList: RecommendList? = null
) {
    /**
     * Wrapper whose only content is the list of recommended rooms.
     */
    class RecommendList(
        @SerializedName("roomListVoList")
        val roomListVoList: List<RoomListVoList>? = null
    )

    /**
     * A watch-together room: its id, what it plays and who is in it.
     */
    data class RoomListVoList(
        @SerializedName("roomId")
        val roomId: String? = null,
        @SerializedName("number")
        val number: Int? = null,
        @SerializedName("maxNumber")
        val maxNumber: Int? = null,
        @SerializedName("seasonID")
        val seasonID: String? = null,
        @SerializedName("seasonName")
        val seasonName: String? = null,
        @SerializedName("episodeName")
        val episodeName: String? = null,
        @SerializedName("coverHorizontalUrl")
        val coverHorizontalUrl: String? = null,
        @SerializedName("voiceRoomMark")
        val voiceRoomMark: Boolean? = null,
        @SerializedName("audienceVoList")
        val audienceVoList: List<AudienceVo>? = null
    )

    /**
     * A member shown on a room card: the nickname and the avatar address, either of which may be
     * null.
     */
    class AudienceVo(
        @SerializedName("userNickName")
        val userNickName: String? = null,
        @SerializedName("headImag")
        val headImag: String? = null
    )
}
