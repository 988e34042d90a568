/*
 * Carries a title's detail answer as Gson parses it by the serialized names, plus the small value
 * types nested in it. A series fills episodeVo, while a single media fills mediaInfo; the other
 * lists feed the page's rows (tags, cast, series, likes and the together room). episodeVo, collect
 * and reserved are var, so the app can change them after parsing. The @Transient fields are
 * skipped by Gson, and because they are declared outside the constructor, the data class's equals
 * and copy ignore them.
 */
package com.renmerel.tiktik.models.video

import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.models.room.RoomRecommendList

/**
 * 详情页数据：剧集（episodeVo）或电影（mediaInfo）
 *
 * collect and reserved are the signed-in user's state as the server knows it; the detail page
 * flips them locally after its own requests.
 */
data class VideoDetail(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("category")
    val category: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("aliasName")
    val aliasName: String? = null,
    @SerializedName("introduction")
    val introduction: String? = null,
    @SerializedName("coverVerticalUrl")
    val coverVerticalUrl: String? = null,
    @SerializedName("coverHorizontalUrl")
    val coverHorizontalUrl: String? = null,
    @SerializedName("score")
    val score: Double? = null,
    @SerializedName("year")
    val year: Int? = null,
    @SerializedName("areaList")
    val areaList: List<AreaInfo>? = null,
    @SerializedName("areaName")
    val areaName: String? = null,
    @SerializedName("tagNameList")
    val tagNameList: List<String?>? = null,
    @SerializedName("drameTypeVo")
    val drameTypeVo: DrameTypeVo? = null,
    @SerializedName("showSetName")
    val showSetName: Boolean? = null,
    @SerializedName("upInfo")
    val upInfo: UpInfo? = null,
    @SerializedName("episodeVo")
    var episodeVo: List<EpisodeVo>? = null,
    @SerializedName("mediaInfo")
    val mediaInfo: EpisodeVo? = null,
    @SerializedName("collect")
    var collect: Boolean? = null,
    @SerializedName("reserved")
    var reserved: Boolean = false,
    @SerializedName("contentTagResourceList")
    val contentTagResourceList: List<TagResource>? = null,
    @SerializedName("episodeRoomListVo")
    val episodeRoomListVo: RoomRecommendList.RoomListVoList? = null,
    @SerializedName("starList")
    val starList: List<StarInfo>? = null,
    @SerializedName("refList")
    val refList: List<VideoRefInfo>? = null,
    @SerializedName("likeList")
    val likeList: List<VideoLikeInfo>? = null
) {
    /** Page origin the detail was opened from; set by the app, not sent by the server. */
    @Transient
    var origin: String? = null

    /** True only for the rebind right after the user's own reminder tap. */
    @Transient
    var isManTap: Boolean = false
}

/**
 * One area name of the title.
 */
data class AreaInfo(
    @SerializedName("name")
    val name: String? = null
)

/**
 * The drama type as two strings, its name and its type value; VideoLikeInfo uses it too.
 */
data class DrameTypeVo(
    @SerializedName("drameName")
    val drameName: String? = null,
    @SerializedName("drameType")
    val drameType: String? = null
)

/**
 * The uploader: a numeric id, a name and an avatar address.
 */
data class UpInfo(
    @SerializedName("upId")
    val upId: Int? = null,
    @SerializedName("upName")
    val upName: String? = null,
    @SerializedName("upImgUrl")
    val upImgUrl: String? = null
)

/**
 * One cast member; the cast row shows imgUrl, name and role.
 */
data class StarInfo(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("role")
    val role: String? = null,
    @SerializedName("imgUrl")
    val imgUrl: String? = null
)
