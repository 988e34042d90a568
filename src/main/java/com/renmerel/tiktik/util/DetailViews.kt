package com.renmerel.tiktik.util

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/** View and resource shorthands of the detail page's lists. */

fun colorOf(@ColorRes id: Int): Int = ViewUtils.getColor(id)

fun formatString(@StringRes id: Int, key: String, value: String?): String = ViewUtils.formatString(id, key, value)

fun View.gone() = ViewUtils.hide(this)

fun TextView.text(value: String?) {
    text = value
}

/** Hides the end (right) compound drawable, keeping it for [showRight]. */
fun TextView.goneRight() {
    val drawables = compoundDrawablesRelative
    if (drawables[2] != null) setTag(com.isicristob.mirror.R.id.end_drawable, drawables[2])
    setCompoundDrawablesRelative(drawables[0], drawables[1], null, drawables[3])
}

/** Shows again the end (right) compound drawable that [goneRight] hid. */
fun TextView.showRight() {
    val kept = getTag(com.isicristob.mirror.R.id.end_drawable) as? Drawable ?: return
    val drawables = compoundDrawablesRelative
    setCompoundDrawablesRelative(drawables[0], drawables[1], kept, drawables[3])
}

fun ImageView.loadRoundImage(url: String?, radius: Float) = ImageLoader.loadRounded(this, url, radius)

fun ImageView.loadAvatar(url: String?) = ImageLoader.loadAvatar(this, url)

fun String.toast3(long: Boolean) = ToastUtil2.show(this, long)
