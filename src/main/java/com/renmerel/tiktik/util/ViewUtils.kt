/*
 * Resolves strings, colors, drawables and dp/sp sizes, and wraps view, fragment, keyboard and
 * text-measuring chores as static calls for Java and as extension functions for Kotlin. Many
 * members are aliases: dp, dpToPx and Float.dp forward to dp2px, while visible, showView,
 * setVisible and the like forward to show or hide. A change to a base method therefore reaches all
 * of its aliases. Placeholder formatting replaces literal "{key}" tokens with plain text and uses
 * no format specifiers.
 */
package com.renmerel.tiktik.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.GrootApplication
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * View, size and resource helpers on the current activity's context (so in the app's language),
 * or the application's when no activity is up.
 */
object ViewUtils {
    /**
     * This is a getter, not a stored value, so each call reads whichever activity FlutterBoost
     * reports at that moment, and no activity reference is held.
     */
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

    /**
     * Scales by the resolved context's display density; at density 3.0, 16 dp gives 48 px.
     */
    @JvmStatic
    fun dp2px(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun dp(dp: Float): Float = dp2px(dp)

    @JvmStatic
    fun screenWidth(activity: Activity?): Int =
        (activity ?: context).resources.displayMetrics.widthPixels

    /**
     * Uses the decor view's laid-out width. Before the first layout pass that width is 0, so it
     * falls back to the display width.
     */
    @JvmStatic
    fun getWindowWidth(activity: Activity): Int = activity.window.decorView.width.takeIf { it > 0 } ?: screenWidth(activity)

    /**
     * Same fallback as getWindowWidth, but to the display height.
     */
    @JvmStatic
    fun getWindowHeight(activity: Activity): Int =
        activity.window.decorView.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        // GONE also gives up the view's layout space; View.invisible further down keeps the space.
        view?.visibility = View.GONE
    }

    /**
     * The JvmName keeps this member extension from sharing the JVM signature show(View) with the
     * static method above.
     */
    @JvmName("showView")
    fun View.show() = show(this)

    @JvmName("hideView")
    fun View.hide() = hide(this)

    @JvmStatic
    fun setTextOrHide(view: TextView, text: String?) {
        view.text = text
        // Null and empty text both hide the view. The text is set first, so a later show displays
        // what was set.
        if (text.isNullOrEmpty()) hide(view) else show(view)
    }

    @JvmStatic
    fun visible(view: View?) = show(view)

    @JvmStatic
    fun gone(view: View?) = hide(view)

    @JvmStatic
    fun screenHeight(activity: Activity?): Int =
        (activity ?: context).resources.displayMetrics.heightPixels

    /** The string with each "{key}" placeholder replaced by its value in [args]. */
    @JvmStatic
    fun formatStringArgs(@StringRes id: Int, args: Map<String, String?>): String =
        args.entries.fold(getString(id)) { text, (key, value) -> text.replace("{$key}", value ?: "") }

    /** The activity on top (the Flutter host tracks it), if it can hold fragments. */
    @JvmStatic
    fun topActivity(): FragmentActivity? = FlutterBoost.instance().currentActivity() as? FragmentActivity

    /** Adds [fragment] over the activity's content (tag [tag]), on the back stack so back closes it. */
    @JvmStatic
    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment?, tag: String) {
        // A null fragment is ignored.
        fragment ?: return
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved. The change is lost if the activity is later restored from that state.
        fragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    @JvmStatic
    fun removeAllFragments(fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        // Every fragment the manager holds is removed in one transaction. commitNow runs it before
        // this method returns, not on a later frame.
        fragmentManager.fragments.forEach { transaction.remove(it) }
        transaction.commitNowAllowingStateLoss()
    }

    /** Shows [fragment] in the container [containerId] (tag [tag]), replacing what it held. */
    @JvmStatic
    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, tag: String, @IdRes containerId: Int) {
        // replace removes whatever fragments the container holds before adding this one. No
        // back-stack entry is made, so back does not undo it.
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss()
    }

    @JvmStatic
    fun removeFragment(fragmentManager: FragmentManager, fragment: Fragment?) {
        fragment ?: return
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /** The string with each "{key}" placeholder replaced by its value in [args]. */
    @JvmStatic
    fun getFormattedString(@StringRes id: Int, args: Map<String, Any?>): String =
        args.entries.fold(getString(id)) { text, (key, value) -> text.replace("{$key}", value?.toString() ?: "") }

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp2px(dp)

    @JvmStatic
    fun sp2px(sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    @JvmStatic
    fun spToPx(sp: Float): Float = sp2px(sp)


    /** Width of [text] drawn at [textSizePx], bold or not. */
    @JvmStatic
    fun getTextWidth(text: String, textSizePx: Float, bold: Boolean): Float =
        android.graphics.Paint().apply {
            textSize = textSizePx
            // Measures with a fresh Paint in the default typeface. Fake bold widens the measured
            // text the way synthetic bold drawing does.
            isFakeBoldText = bold
        }.measureText(text)

    // Player (video/) helpers.


    @JvmStatic
    fun string(@StringRes id: Int): String = getString(id)

    @JvmStatic
    fun color(@ColorRes id: Int): Int = getColor(id)

    /**
     * When the caller passes null, this.context, the object's resolved context, is used instead.
     */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = (context ?: this.context).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = (context ?: this.context).resources.displayMetrics.heightPixels

    /** The activity a view context belongs to, unwrapping ContextWrappers. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        // Walks the baseContext chain, since a view's context may be a ContextWrapper around the
        // activity. A null context, or a chain with no activity, gives null.
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }


    @JvmStatic
    fun requestFocus(view: View) {
        // A view must be focusable in touch mode for requestFocus to succeed while the user is
        // touching the screen.
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is a request the system may decline, for example when the view does not
        // hold focus, so call requestFocus first.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Bold text (a selected row). */
    @JvmStatic
    fun emphasize(view: TextView) {
        // A null typeface together with a style selects the default family in that style.
        view.setTypeface(null, Typeface.BOLD)
    }

    /** Back to normal text. */
    @JvmStatic
    fun reset(view: TextView) {
        view.setTypeface(null, Typeface.NORMAL)
    }

    @JvmStatic
    fun setText(view: TextView, text: String?) {
        view.text = text
    }

    @JvmStatic
    fun getStringWithReplace(@StringRes id: Int, key: String, value: String?): String = formatString(id, key, value)

    @JvmStatic
    fun getFormattedString(@StringRes id: Int, key: String, value: String?): String = formatString(id, key, value)

    @JvmName("setTextOrHideView")
    fun TextView.setTextOrHide(text: String?) = setTextOrHide(this, text)
}

// Player (video/) helpers.

fun dpToPx(dp: Float): Float = ViewUtils.dp2px(dp)

fun getResString(@StringRes id: Int): String = ViewUtils.getString(id)

fun getResColor(@ColorRes id: Int): Int = ViewUtils.getColor(id)

/** The string with its "{key}" placeholder replaced by [value]. */
fun formatResString(@StringRes id: Int, key: String, value: String?): String = ViewUtils.formatString(id, key, value)

fun formatText(@StringRes id: Int, key: String, value: String?): String = ViewUtils.formatString(id, key, value)

fun View.showView() = ViewUtils.show(this)

fun View.hideView() = ViewUtils.hide(this)

fun View.visible() = ViewUtils.show(this)

fun View.setVisible() = ViewUtils.show(this)

fun View.setGone() = ViewUtils.hide(this)

/**
 * INVISIBLE keeps the view's layout space, unlike hide, which sets GONE.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

/**
 * Reads as 16f.dp and goes through dp2px, so it uses the density of the currently resolved
 * context.
 */
val Float.dp: Float get() = ViewUtils.dp2px(this)

/**
 * Passes the activity itself as the context, so its own display metrics are used rather than those
 * of FlutterBoost's current activity.
 */
val Activity.screenWidth: Int get() = ViewUtils.getScreenWidth(this)

val Activity.screenHeight: Int get() = ViewUtils.getScreenHeight(this)
