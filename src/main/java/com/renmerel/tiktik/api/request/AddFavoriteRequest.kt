/*
 * Body of the add-favourite call: the content id and its type, serialised by Gson.
 */
package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

data class AddFavoriteRequest(
    @SerializedName("contentId")
    val contentId: String?,
    @SerializedName("type")
    val type: Int?
)
