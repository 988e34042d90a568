package com.renmerel.tiktik.models.video

import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.util.log.context.LogContext2

/**
 * Another title of the same series (series row of a movie's detail page).
 */
data class VideoRefInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("category")
    val category: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("coverHorizontalUrl")
    val coverHorizontalUrl: String? = null
) {
    @Transient
    var logContext: LogContext2? = null
}
