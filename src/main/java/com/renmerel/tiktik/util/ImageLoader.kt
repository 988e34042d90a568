/*
 * Each overload issues a Glide request bound to the view's lifecycle and loads a URL, resource id
 * or drawable into an ImageView, optionally resized, circle-cropped or with rounded corners.
 * Several entries only delegate to load or loadImage. getImageOptions stands apart: it reads a
 * local picture's dimensions without decoding its pixels.
 */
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
        // override fixes the decoded size in pixels instead of sizing the image to the view.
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
        // The dp radius is converted to pixels and kept at least 1, since Glide's RoundedCorners
        // requires a positive radius.
        Glide.with(view).load(url)
            .transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(ViewUtils.dp2px(radius).toInt().coerceAtLeast(1)))
            .into(view)
    }

    /** The bounds of the picture at [path] (a local file), or null when it cannot be read. */
    @JvmStatic
    fun getImageOptions(path: String?): android.graphics.BitmapFactory.Options? {
        if (path.isNullOrEmpty()) return null
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight and return no
        // bitmap.
        val options = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(path.removePrefix("file://"), options)
        // A file that cannot be decoded leaves the bounds non-positive, so null is returned.
        return if (options.outWidth > 0 && options.outHeight > 0) options else null
    }

    // Player (video/) helpers.

    @JvmStatic
    fun load(context: Context?, view: ImageView, url: String?) = load(view, url)

    /** The image with corners rounded by [radius] dp. */
    @JvmStatic
    fun loadRounded(view: ImageView, url: String?, radius: Float) {
        // Gives the same result as loadRoundedImage: dp2px conversion, with the radius kept at
        // least 1.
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

    /** Loads [url] with its corners rounded by [radius] dp. */
    @JvmStatic
    fun loadRoundImage(view: ImageView, url: String?, radius: Float) {
        // Converts the radius with ViewUtils.dp rather than dp2px; otherwise it matches
        // loadRounded.
        Glide.with(view).load(url).transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(ViewUtils.dp(radius).toInt().coerceAtLeast(1))).into(view)
    }
}
