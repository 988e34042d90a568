package com.renmerel.tiktik.util

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads network images into views with Glide.
 */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }

    /** Loads [url] with its corners rounded by [radius] dp. */
    @JvmStatic
    fun loadRoundImage(view: ImageView, url: String?, radius: Float) {
        Glide.with(view).load(url).transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(ViewUtils.dp(radius).toInt().coerceAtLeast(1))).into(view)
    }

    /** Loads [url] cut to a circle. */
    @JvmStatic
    fun loadAvatar(view: ImageView, url: String?) {
        Glide.with(view).load(url).circleCrop().into(view)
    }
}
