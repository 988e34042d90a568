package com.renmerel.tiktik.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Loads network images into views with Glide.
 */
object ImageLoader {
    @JvmStatic
    fun load(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }

    /** Loads [url] cut to a circle. */
    @JvmStatic
    fun loadAvatar(view: ImageView, url: String?) {
        Glide.with(view).load(url).circleCrop().into(view)
    }

    // Player (video/) helpers.

    @JvmStatic
    fun load(context: Context?, view: ImageView, url: String?) = load(view, url)

    /** The image with corners rounded by [radius] dp. */
    @JvmStatic
    fun loadRounded(view: ImageView, url: String?, radius: Float) {
        Glide.with(view).load(url).transform(RoundedCorners(ViewUtils.dp2px(radius).toInt().coerceAtLeast(1))).into(view)
    }

    @JvmStatic
    fun loadResource(view: ImageView, @DrawableRes id: Int) {
        Glide.with(view).load(id).into(view)
    }

    @JvmStatic
    fun loadDrawable(view: ImageView, drawable: Drawable?) {
        Glide.with(view).load(drawable).into(view)
    }
}
