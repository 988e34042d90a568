/*
 * Holds one subtitle track's fields as parsed by Gson, with translateType exposed as a SwitchMode.
 */
package com.renmerel.tiktik.models.video

import com.google.gson.annotations.SerializedName
import com.renmerel.tiktik.models.SwitchMode

data class VideoSubtitling(
    @SerializedName("subtitlingUrl")
    var subtitlingUrl: String? = null,
    @SerializedName("language")
    var language: String? = null,
    @SerializedName("languageAbbr")
    var languageAbbr: String? = null,
    @SerializedName("vid")
    var vid: String? = null,

    @SerializedName("resourceType")
    var resource: Int = 0,

    @SerializedName("translateType")
    var translate: Int = 0,

) {

    fun getTranslateType() : SwitchMode {
        // translate is used as an ordinal index into SwitchMode.values(), so 0 maps to the first
        // declared constant, 1 to the second, and so on.
        return SwitchMode.values()[translate]
    }
}
