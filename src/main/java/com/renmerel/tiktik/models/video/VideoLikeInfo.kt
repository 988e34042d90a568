package com.renmerel.tiktik.models.video

import com.google.gson.annotations.SerializedName

/**
 * A "you may also like" title on the detail page.
 */
data class VideoLikeInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("category")
    val category: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("coverHorizontalUrl")
    val coverHorizontalUrl: String? = null,
    @SerializedName("upName")
    val upName: String? = null,
    @SerializedName("upImgUrl")
    val upImgUrl: String? = null,
    @SerializedName("score")
    val score: String? = null,
    @SerializedName("year")
    val year: Int? = null,
    @SerializedName("areaNameList")
    val areaNameList: List<String>? = null,
    @SerializedName("drameTypeVo")
    val drameTypeVo: DrameTypeVo? = null
)
