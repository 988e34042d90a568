package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * 开播提醒：status true turns the reminder on, false turns it off.
 */
data class ReserveRequest(
    @SerializedName("category")
    val category: Int?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("sessionKey")
    val sessionKey: String?,
    @SerializedName("status")
    val status: Boolean
)
