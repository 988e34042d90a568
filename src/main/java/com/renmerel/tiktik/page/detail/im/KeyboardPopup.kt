/*
 * Switches a chat input between the soft keyboard and an emoji panel. build() attaches a global
 * layout listener that reads the keyboard's visibility and height from the window's visible
 * display frame. It saves that height per orientation so the panel opens at the same size. Trigger
 * clicks toggle the panel, and tapping the input while the panel is open brings the keyboard back.
 * During each swap the top view is pinned to its current pixel height, then restored 200 ms later,
 * and the Listener hears every shown, hidden and height change.
 */
package com.renmerel.tiktik.page.detail.im

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.util.ViewUtils

/**
 * The chat input's keyboard and emoji panel: the trigger views switch between the soft keyboard
 * and the emoji panel (shown at the keyboard's last height), the input brings the keyboard back,
 * and the listener hears each change. The keyboard height is kept per orientation in the settings.
 */
class KeyboardPopup private constructor(
    private val activity: Activity,
    private val window: Window,
    private val input: EditText?,
    private val triggers: List<View>,
    private val topView: View?,
    private val emojiView: View?,
) {
    interface Listener {
        fun onKeyboardShown()
        fun onEmojiShown()
        fun onKeyboardHidden()
        fun onEmojiHidden()
        fun onKeyboardHeightChanged(height: Int)
    }

    class Builder(private val activity: Activity, private val window: Window) {
        private var input: EditText? = null
        private val triggers = ArrayList<View>()
        private var topView: View? = null
        private var emojiView: View? = null

        fun setInputView(view: EditText?) = apply { input = view }
        /**
         * Null views are dropped. Each remaining view gets the same toggle click listener in
         * attach().
         */
        fun setTriggerViews(vararg views: View?) = apply { views.filterNotNull().forEach { triggers.add(it) } }
        fun setTopView(view: View?) = apply { topView = view }
        fun setEmojiView(view: View?) = apply { emojiView = view }
        /**
         * attach() runs inside build(), so the returned popup is already wired to its window and
         * views. setListener can be called afterwards.
         */
        fun build() = KeyboardPopup(activity, window, input, triggers, topView, emojiView).also { it.attach() }
    }

    private var listener: Listener? = null
    /**
     * This is the visibility last seen by onLayout. The shown and hidden callbacks fire only when
     * it flips.
     */
    private var keyboardShown = false
    private var keyboardHeight = 0
    /**
     * Holds the top view's layout height from before the first lock, which may be a MATCH_PARENT
     * or WRAP_CONTENT constant. It is null while the view is unlocked.
     */
    private var topHeight: Int? = null
    private val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onLayout() }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    private fun attach() {
        // ADJUST_RESIZE makes the window's visible frame shrink above the keyboard, and onLayout
        // measures that shrinkage.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        triggers.forEach { trigger -> trigger.setOnClickListener { toggleEmoji() } }
        // Only while the emoji panel is open does a tap on the input switch to the keyboard.
        input?.setOnClickListener { if (isEmojiShown()) showKeyboard() }
    }

    fun isEmojiShown() = emojiView?.visibility == View.VISIBLE

    private fun toggleEmoji() {
        if (isEmojiShown()) showKeyboard() else showEmojiPanel()
    }

    private fun showEmojiPanel() {
        val panel = emojiView ?: return
        lockTopView()
        hideSoftKeyboard()
        // Falls back to 260 dp when nothing is saved for the current orientation, for example
        // before the keyboard has ever opened.
        val height = savedHeight().takeIf { it > 0 } ?: ViewUtils.dp2px(260f).toInt()
        panel.layoutParams = panel.layoutParams?.apply { this.height = height }
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        panel.visibility = View.VISIBLE
        unlockTopViewLater()
        listener?.onEmojiShown()
    }

    private fun showKeyboard() {
        lockTopView()
        hideEmojiPanel()
        input?.requestFocus()
        imm.showSoftInput(input, 0)
        unlockTopViewLater()
    }

    fun hideSoftKeyboard() {
        imm.hideSoftInputFromWindow((input ?: window.decorView).windowToken, 0)
    }

    fun hideEmojiPanel() {
        val panel = emojiView ?: return
        if (panel.visibility == View.VISIBLE) {
            panel.visibility = View.GONE
            listener?.onEmojiHidden()
        }
    }

    /** Keeps the view above the panel at its height while the keyboard and panel swap. */
    private fun lockTopView() {
        val view = topView ?: return
        val lp = view.layoutParams ?: return
        // Only the first lock records the original height. A second swap within 200 ms then does
        // not overwrite it with the pinned pixel value.
        if (topHeight == null) topHeight = lp.height
        lp.height = view.height
        view.layoutParams = lp
    }

    private fun unlockTopViewLater() {
        val view = topView ?: return
        view.postDelayed({
            val lp = view.layoutParams ?: return@postDelayed
            // If an earlier delayed restore has already cleared topHeight, this one does nothing.
            lp.height = topHeight ?: return@postDelayed
            topHeight = null
            view.layoutParams = lp
        }, 200)
    }

    private fun onLayout() {
        // Layout passes are ignored while ContextMenuState reports a context menu, so neither the
        // height nor the visibility changes then.
        if (ContextMenuState.showingContextMenu) return
        val frame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(frame)
        val screen = window.decorView.rootView.height
        // This is the number of pixels below the visible frame. It counts as a keyboard only above
        // a quarter of the root height. For example, with a root of 2000 and a frame bottom of
        // 1200, 800 exceeds 500, so the keyboard is shown. A 100 px bar is not counted.
        val covered = screen - frame.bottom
        val shown = screen > 0 && covered > screen / 4
        // The height is saved and reported only when it changes while the keyboard is up.
        if (shown && covered != keyboardHeight) {
            keyboardHeight = covered
            saveHeight(covered)
            listener?.onKeyboardHeightChanged(covered)
        }
        if (shown != keyboardShown) {
            keyboardShown = shown
            if (shown) {
                // The panel closes when the keyboard appears, so the two never stack.
                hideEmojiPanel()
                listener?.onKeyboardShown()
            } else {
                listener?.onKeyboardHidden()
            }
        }
    }

    private fun heightKey() =
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            ImConfig.INSTANCE.softKeyboardLandHeightKey else ImConfig.INSTANCE.softKeyboardHeightKey

    private fun savedHeight() = GrootApplication.appServices.prefs().getInt(heightKey(), 0)

    private fun saveHeight(height: Int) = GrootApplication.appServices.prefs().putInt(heightKey(), height)
}
