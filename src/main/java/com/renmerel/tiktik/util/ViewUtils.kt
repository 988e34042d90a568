package com.renmerel.tiktik.util

import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.GrootApplication

/**
 * View, size and resource helpers on the current activity's context (so in the app's language),
 * or the application's when no activity is up.
 */
object ViewUtils {
    private val context get() = FlutterBoost.instance().currentActivity() ?: GrootApplication.globalContext

    @JvmStatic
    fun getString(@StringRes id: Int): String = context.getString(id)

    /** The string with its "{key}" placeholder replaced by [value]. */
    @JvmStatic
    fun formatString(@StringRes id: Int, key: String, value: String?): String =
        getString(id).replace("{$key}", value ?: "")

    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun dp2px(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun dp(dp: Float): Float = dp2px(dp)

    @JvmStatic
    fun screenWidth(activity: Activity?): Int =
        (activity ?: context).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getWindowWidth(activity: Activity): Int = activity.window.decorView.width.takeIf { it > 0 } ?: screenWidth(activity)

    @JvmStatic
    fun getWindowHeight(activity: Activity): Int =
        activity.window.decorView.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmName("showView")
    fun View.show() = show(this)

    @JvmName("hideView")
    fun View.hide() = hide(this)

    @JvmStatic
    fun setTextOrHide(view: TextView, text: String?) {
        view.text = text
        if (text.isNullOrEmpty()) hide(view) else show(view)
    }

    /** The string with each "{key}" placeholder replaced by its value in [args]. */
    @JvmStatic
    fun getFormattedString(@StringRes id: Int, args: Map<String, Any>): String =
        args.entries.fold(getString(id)) { text, (key, value) -> text.replace("{$key}", value.toString()) }

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp2px(dp)

    @JvmStatic
    fun sp2px(sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    @JvmStatic
    fun spToPx(sp: Float): Float = sp2px(sp)

    @JvmStatic
    fun getScreenWidth(context: android.content.Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: android.content.Context): Int = context.resources.displayMetrics.heightPixels

    /** Width of [text] drawn at [textSizePx], bold or not. */
    @JvmStatic
    fun getTextWidth(text: String, textSizePx: Float, bold: Boolean): Float =
        android.graphics.Paint().apply {
            textSize = textSizePx
            isFakeBoldText = bold
        }.measureText(text)
}
