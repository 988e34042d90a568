package com.renmerel.tiktik.page.theater

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.im.ui.IMChatView
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The user's hands in a room [session]: taps on what is shown in the room, its dialogs and popups. */
class RoomUser(private val session: RoomSession) {

    init {
        // Frames come as the clock goes on, not whenever one is asked for: the gift panel's combo
        // pulses ask for frames for as long as they run.
        ShadowChoreographer.setPaused(true)
    }

    /** The chat view of the room's chat tab (portrait). */
    fun chat(): IMChatView = RoomSession.views(session.room.window.decorView).filterIsInstance<IMChatView>().single()

    /** The roots the user sees: the room's window, its shown dialogs, the popup on top. */
    fun roots(): List<View> {
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
        return listOfNotNull(popup?.contentView?.rootView) + dialogRoots(session.room.supportFragmentManager) +
            session.room.window.decorView
    }

    private fun dialogRoots(fm: androidx.fragment.app.FragmentManager): List<View> = fm.fragments.flatMap {
        (if (it is androidx.fragment.app.DialogFragment && it.dialog?.isShowing == true) listOf(it.dialog!!.window!!.decorView) else listOf()) +
            dialogRoots(it.childFragmentManager)
    }

    /** Texts the user sees (a page beside the one shown in a pager is not seen). */
    fun texts(): List<String> = roots().flatMap { texts(it) }

    /** The texts of the chat rows (portrait), the list scrolled to its newest row. */
    fun chatRows(): List<String> {
        val list = chat().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        list.scrollToPosition((list.adapter?.itemCount ?: 1) - 1)
        return texts(list)
    }

    /** The shown views [id] in the chat rows. */
    fun chatViews(id: Int): List<View> = shown(chat().findViewById(R.id.recycler_view)).filter { it.id == id }

    /** Types [text] into the chat's input and sends it. */
    fun send(text: String) {
        chat().findViewById<TextView>(R.id.et_msg).text = text
        chat().findViewById<View>(R.id.tv_send).performClick()
        idle()
    }

    fun isShown(id: Int) = roots().flatMap { shown(it) }.any { it.id == id }

    private fun texts(root: View) = shown(root).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    private fun shown(root: View) = RoomSession.views(root).filter { it.isShown && it.getGlobalVisibleRect(Rect()) }

    /** Taps the shown text [text] (the nearest view that takes the tap: the text or its row). */
    fun tap(text: String) {
        val view = roots().flatMap { shown(it) }.firstOrNull { it is TextView && it.text.toString() == text }
        assertTrue("no \"$text\" in ${texts()}", view != null)
        var target: View = view!!
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
        idle()
    }

    /** Taps the shown view [id]. */
    fun tapId(id: Int) {
        val view = roots().flatMap { shown(it) }.firstOrNull { it.id == id }
        assertTrue("no shown view ${RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)}", view != null)
        view!!.performClick()
        idle()
    }

    /** Opens the chat's gift panel and waits for the gifts on sale. */
    fun openGiftPanel() {
        chat().findViewById<View>(R.id.iv_gift).performClick()
        // The tab asks for the list as it is made and again as it resumes; the second answer
        // replaces the first (and its selection).
        assertTrue("gift list: ${texts()}", waitFor { session.host.server.served("GET /gift/list") >= 2 && "Rose" in texts() })
        idle(300)
    }

    companion object {
        /** A phone's screen, tall enough for the chat's panels (the default one is 320x470dp). */
        const val PHONE = "w411dp-h891dp"

        /** Runs the main looper 10 ms a turn until [done] holds or [timeoutMillis] pass. */
        fun waitFor(timeoutMillis: Long = 20000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + timeoutMillis
            while (!done()) {
                if (System.currentTimeMillis() > end) return false
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
                Thread.sleep(10)
            }
            return true
        }

        fun idle(millis: Long = 200) {
            waitFor(millis) { false }
        }
    }

    fun pickCount(count: String) {
        tapId(R.id.gift_count_layout)
        tap(count)
    }

    fun pickRecipient(name: String) {
        tapId(R.id.choose_recipient)
        assertTrue("recipients: ${texts()}", waitFor(3000) { name in texts() })
        tap(name)
    }
}
