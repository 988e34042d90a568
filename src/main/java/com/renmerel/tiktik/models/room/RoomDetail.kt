package com.renmerel.tiktik.models.room

import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.models.video.EpisodeVo

/**
 * A watch-together room as the server answers it: the chat room, the title it plays, its voice
 * room and (for the owner) its password.
 */
class RoomDetail(
    @SerializedName("chatRoomVo")
    val chatRoomVo: ChatRoomVo? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("seasonVo")
    val seasonVo: SeasonVo? = null,
    @SerializedName("voiceRoomVo")
    val voiceRoomVo: VoiceRoomVo? = null
) {
    /** Set by the app when the detail was reloaded after the owner changed the season. */
    @Transient
    var isChangeSeason: Boolean? = null

    /** privacy is a [RoomPrivacy] ordinal; roomOwner and creator are user ids. */
    class ChatRoomVo(
        @SerializedName("roomId")
        val roomId: String? = null,
        @SerializedName("privacy")
        var privacy: Int? = null,
        @SerializedName("roomOwner")
        val roomOwner: String? = null,
        @SerializedName("creator")
        val creator: String? = null,
        @SerializedName("allowVoiced")
        val allowVoiced: Boolean? = null,
        @SerializedName("progressVo")
        val progressVo: ProgressVo? = null
    )

    /** The last progress the owner uploaded; process is in ms, uploadTime in server ms. */
    class ProgressVo(
        @SerializedName("episodeId")
        val episodeId: String? = null,
        @SerializedName("playing")
        val playing: Boolean? = null,
        @SerializedName("process")
        val process: Long? = null,
        @SerializedName("uploadTime")
        val uploadTime: Long? = null
    )

    /** The title the room plays. */
    class SeasonVo(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("category")
        val category: Int? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("year")
        val year: Any? = null,
        @SerializedName("episodeVo")
        val episodeVo: List<EpisodeVo>? = null
    ) {
        /** The page the room was entered from (not from the server). */
        @Transient
        var origin: String? = null
    }
}
