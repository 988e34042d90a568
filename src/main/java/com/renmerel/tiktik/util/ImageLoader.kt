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

    @JvmStatic
    fun load(view: ImageView, @androidx.annotation.DrawableRes resId: Int) {
        Glide.with(view).load(resId).into(view)
    }
}
