/*
 * Checks which labelled rows the seat sheets and the invite list show, and which position a tapped
 * row reports to the listener. Each test shows a dialog fragment in a fresh Robolectric activity
 * and drains the main looper. It then reads the dialog window's visible, non-empty texts and keeps
 * those that contain a letter. Taps go to the label's parent view, and picked records each
 * reported position in order.
 */
package com.renmerel.tiktik.widget.sheet

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renmerel.tiktik.util.UserRole
import com.renmerel.tiktik.util.VoiceRoomManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The owner's seat sheets: an empty or locked seat (SeatLockSheet), a held seat (SeatActionSheet).
 */
@RunWith(RobolectricTestRunner::class)
class SeatSheetsTest {
    private val picked = ArrayList<Int>()
    private val listener = object : ItemSelectedListener {
        override fun onItemSelected(position: Int) {
            picked.add(position)
        }
    }

    /**
     * The manager is a shared singleton, so a role set by one test would otherwise carry into the
     * next.
     */
    @After
    fun tearDown() = VoiceRoomManager.instance.release()

    private fun show(sheet: DialogFragment): List<TextView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        sheet.show(activity.supportFragmentManager, "seat")
        // Draining the looper commits the show transaction; without it, the dialog is still null.
        shadowOf(Looper.getMainLooper()).idle()
        return texts(sheet.dialog!!.window!!.decorView)
    }

    /**
     * Depth-first in child order, so the labels come out in layout order; hidden views and blank
     * texts are dropped.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Texts without letters drop out, such as the ids "10002" and "10003" in the invite list.
     */
    private fun names(views: List<TextView>) = views.map { it.text.toString() }.filter { it.any(Char::isLetter) }

    @Test
    fun emptySeatOffersInviteAndLock() {
        val sheet = SeatLockSheet(false, listener)
        val rows = show(sheet)
        assertEquals(listOf("Invite", "Lock seat", "Cancel"), names(rows))
        (rows.first { it.text == "Lock seat" }.parent as View).performClick()
        // The dismissal posts to the looper; isAdded turns false only after it runs.
        shadowOf(Looper.getMainLooper()).idle()
        // "Lock seat" is the second row after "Invite", so it reports position 1.
        assertEquals(listOf(1), picked)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun speakerMayMoveToAnEmptySeatButNotToALockedOne() {
        VoiceRoomManager.instance.role = UserRole.BROADCASTER
        assertEquals(listOf("Invite", "Lock seat", "Move here", "Cancel"), names(show(SeatLockSheet(false, listener))))
        assertEquals(listOf("Invite", "Unlock seat", "Cancel"), names(show(SeatLockSheet(true, listener))))
    }

    @Test
    fun heldSeatOffersRemoveRemoveAndLockProfile() {
        val rows = show(SeatActionSheet(listener))
        assertEquals(listOf("Remove from seat", "Remove and lock", "Profile", "Cancel"), names(rows))
        (rows.first { it.text == "Remove and lock" }.parent as View).performClick()
        assertEquals(listOf(1), picked)
    }

    @Test
    fun inviteListMarksMembersAlreadyOnASeat() {
        val members = listOf(ActionItem(null, "Leo", "10002", false), ActionItem(null, "Ava", "10003", true))
        val rows = show(ActionSheetDialog(members, listener))
        assertEquals(listOf("Leo", "Invite", "Ava", "Invited", "Cancel"), names(rows))
        (rows.first { it.text == "Leo" }.parent as View).performClick()
        assertEquals(listOf(0), picked)
    }
}
