package com.renmerel.tiktik.models.video

import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.util.log.context.LogContext2

/**
 * One resource version of a title (tag strip on the detail page); contentId is the title it opens.
 */
data class TagResource(
    @SerializedName("contentTagId")
    val contentTagId: String? = null,
    @SerializedName("contentTagName")
    val contentTagName: String? = null,
    @SerializedName("contentId")
    val contentId: String? = null,
    @SerializedName("contentCategory")
    val contentCategory: Int? = null
) {
    @Transient
    var select: Boolean = false

    @Transient
    var logContext: LogContext2? = null
}
