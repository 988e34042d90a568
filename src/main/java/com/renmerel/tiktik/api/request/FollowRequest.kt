package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * Follow ([type] 0) or unfollow ([type] 1) a user.
 */
data class FollowRequest(
    @SerializedName("followUid")
    val followUid: Int,
    @SerializedName("type")
    val type: Int
)
