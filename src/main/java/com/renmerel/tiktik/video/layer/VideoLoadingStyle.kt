/*
 * Holds the loading text, colour and size, with defaults resolved through ViewUtils when an
 * instance is constructed.
 */
package com.renmerel.tiktik.video.layer

import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

data class VideoLoadingStyle(
    val loadingText: String = ViewUtils.getString(R.string.loading),
    val loadingTextFontColor: Int = ViewUtils.getColor(R.color.white),
    val loadingTextFontSize: Int = 12
)
