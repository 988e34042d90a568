package com.renmerel.tiktik.api.request

import com.google.gson.annotations.SerializedName

/**
 * Favourites to remove, each a map with "contentId" and "type".
 */
data class DeleteFavoriteRequest(
    @SerializedName("list")
    val list: List<Map<String, Any?>>
)
