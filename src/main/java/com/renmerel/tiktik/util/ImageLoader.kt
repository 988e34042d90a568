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

    @JvmStatic
    fun loadImage(view: ImageView, url: String?) = load(view, url)

    @JvmStatic
    fun loadImage(view: ImageView, @androidx.annotation.DrawableRes resId: Int) {
        Glide.with(view).load(resId).into(view)
    }

    /** Loads [url] (an address or a local path) at [width] x [height] px. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, width: Int, height: Int) {
        Glide.with(view).load(url).override(width, height).into(view)
    }

    @JvmStatic
    fun loadSizedImage(view: ImageView, url: String?, width: Int, height: Int) = loadImage(view, url, width, height)

    @JvmStatic
    fun loadAvatar(view: ImageView, url: String?) {
        Glide.with(view).load(url).circleCrop().into(view)
    }

    @JvmStatic
    fun loadEmoji(view: ImageView, url: String?) = load(view, url)

    @JvmStatic
    fun loadRoundedImage(view: ImageView, url: String?, radius: Float) {
        Glide.with(view).load(url)
            .transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(ViewUtils.dp2px(radius).toInt().coerceAtLeast(1)))
            .into(view)
    }

    /** The bounds of the picture at [path] (a local file), or null when it cannot be read. */
    @JvmStatic
    fun getImageOptions(path: String?): android.graphics.BitmapFactory.Options? {
        if (path.isNullOrEmpty()) return null
        val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(path.removePrefix("file://"), options)
        return if (options.outWidth > 0 && options.outHeight > 0) options else null
    }
}
