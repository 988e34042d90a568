/*
 * Drives the voice seats end to end: each test enters room-7001 through a RoomSession, grants the
 * record permission, opens the voice panel from the chat tab's mic icon, and taps seats or sheet
 * rows as a user would. Other users act by calling the stub server with their tokens or by sending
 * custom chat messages as members. Each check polls both the server's seat state (holders, locked
 * seats, voice open, forbidden list) and the panel's seat views until they agree. Seats are
 * numbered from 1 in the tests and from 0 in the server's lists.
 */
package com.renmerel.tiktik.page.theater

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hyphenate.chat.EMCustomMessageBody
import com.isicristob.mirror.R
import com.renmerel.tiktik.dev.AppHost
import com.renmerel.tiktik.util.VoiceRoomManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * V1–V4: the voice seats of a room opened from `/together`; room-7001 is Leo's (seat 1 Leo, seat 8
 * locked), Mia comes by its share link.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceSeatJobsTest {
    /**
     * A var because enter swaps in a new session for another user; tearDown then stops whichever
     * session is current.
     */
    private var session = RoomSession()
    /**
     * Read through the current session on each use, so it follows the replacement made by enter.
     */
    private val server get() = session.host.server

    @After
    fun tearDown() = session.stop()

    /**
     * For Mia the session built with the test is reused; for any other token the first session is
     * stopped before a new one signs in as that user, since RoomSession's init resets the room id
     * and the chat singletons. Every entry uses the share link form with fromShare=1.
     */
    private fun enter(user: String = "token-mia") {
        if (user != "token-mia") {
            session.stop()
            session = RoomSession(user)
        }
        session.enter("/together?roomId=room-7001&fromShare=1")
    }

    /**
     * Granting through the shadow application makes later permission checks pass; it does not
     * answer a request already pending, which v1 does by hand.
     */
    private fun grantMic() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)

    /** Taps the mic icon of the chat tab. */
    private fun tapMic() {
        // Either mic view may be the one shown, so the first shown view with either id is tapped;
        // first throws if neither is shown.
        val mic = RoomSession.views(session.room.window.decorView)
            .first { (it.id == R.id.iv_mick || it.id == R.id.anima_mick) && it.isShown }
        mic.performClick()
        session.idle()
    }

    /**
     * Null until a fragment has been added under this tag, which is how v1 and v4 check that no
     * panel opened.
     */
    private fun panel() = session.room.supportFragmentManager.findFragmentByTag("AudioChatRoomFragment") as AudioChatRoomFragment?

    /** Opens the voice panel (mic already granted) and waits until it shows Leo on seat 1. */
    private fun openPanel(): AudioChatRoomFragment {
        tapMic()
        val panel = panel()!!
        // The panel counts as ready only once its view exists and seat 1 shows HOLD, since
        // room-7001 starts with Leo on seat 1; the && keeps binding from being read before the
        // view exists.
        until("seats shown") { panel.view != null && panel.binding.seat1.status == SeatStatus.HOLD }
        return panel
    }

    private fun label(seat: View) = seat.findViewById<TextView>(R.id.seat_name)!!.text.toString()

    private fun tap(seat: View) {
        seat.performClick()
        session.idle()
    }

    /** Picks the row [text] of the sheet or dialog on screen. */
    private fun pick(text: String) {
        // Only shown dialog fragments are searched, through child fragment managers at any depth,
        // so a text in the room's own window is never picked.
        val label = dialogRoots(session.room.supportFragmentManager).flatMap { RoomSession.views(it) }
            .firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        assertTrue("no \"$text\" in ${session.texts()}", label != null)
        var target: View = label!!
        // Climbs from the label to the first ancestor with a click listener, since a row usually
        // takes the tap rather than its text; it stops at the root if none has one.
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
        session.idle()
    }

    private fun dialogRoots(fm: FragmentManager): List<View> = fm.fragments.flatMap {
        (if (it is DialogFragment && it.dialog?.isShowing == true) listOf(it.dialog!!.window!!.decorView) else listOf()) +
            dialogRoots(it.childFragmentManager)
    }

    /**
     * The server lists are indexed from 0, so seat n is at n - 1; a null holder means the seat is
     * free, and held seats carry user ids such as 10001 for Mia.
     */
    private fun holder(seat: Int) = server.seatHolders("room-7001")[seat - 1]

    private fun locked(seat: Int) = server.lockedSeats("room-7001")[seat - 1]

    /**
     * Idles through AppHost.idleUntil with its default time limit until the condition holds,
     * failing with the given text if it never does.
     */
    private fun until(what: String, condition: () -> Boolean) = assertTrue(what, AppHost.idleUntil(done = condition))

    @Test
    fun v1MicIsAskedThenTakeSwitchAndLeaveASeat() {
        enter()
        tapMic()
        // With the permission not yet granted, tapping the mic requests RECORD_AUDIO and opens no
        // panel.
        assertNull(panel())
        assertTrue(shadowOf(session.room).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        grantMic()
        // the system answers the request
        session.room.onRequestPermissionsResult(1003, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(0))
        session.idle()
        // The panel appears only after the permission result is delivered and the looper idles, so
        // it is looked up afterwards.
        val panel = panel()!!
        until("seats shown") { panel.view != null && panel.binding.seat1.status == SeatStatus.HOLD }
        tap(panel.binding.seat3)
        until("Mia on seat 3") { holder(3) == 10001 && panel.binding.seat3.status == SeatStatus.HOLD }
        tap(panel.binding.seat4)
        // Tapping another seat while seated moves Mia: seat 4 gains her id, seat 3 is freed on the
        // server, and its label goes back to its number.
        until("Mia moved to seat 4") { holder(4) == 10001 && holder(3) == null && panel.binding.seat4.status == SeatStatus.HOLD && label(panel.binding.seat3) == "3" }
        tap(panel.binding.takeSeat)
        until("Mia left her seat") { holder(4) == null && label(panel.binding.seat4) == "4" }
    }

    @Test
    fun v2OwnerLocksUnlocksRemovesAndRemovesAndLocks() {
        // Leo owns room-7001, so his seat taps open the owner's sheet with the lock, unlock,
        // remove and invite rows.
        enter("token-leo")
        grantMic()
        val panel = openPanel()
        tap(panel.binding.seat3)
        pick("Lock seat")
        until("seat 3 locked") { locked(3) && panel.binding.seat3.status == SeatStatus.LOCK }
        tap(panel.binding.seat3)
        pick("Unlock seat")
        until("seat 3 unlocked") { !locked(3) && panel.binding.seat3.status == SeatStatus.EMPTY }
        // Kai takes seat 2 through the server API as another app would; Leo's panel learns of it
        // only from outside, so the check waits on the seat view.
        session.call("token-kai", "POST", "/voice/mic/up", """{"roomId":"room-7001","seatNo":2}""")
        until("Kai on seat 2") { panel.binding.seat2.status == SeatStatus.HOLD }
        tap(panel.binding.seat2)
        pick("Remove from seat")
        until("Kai removed") { holder(2) == null && panel.binding.seat2.status == SeatStatus.EMPTY }
        // the owner's own removal reaches his app too: the next redraw keeps seat 2 empty
        session.call("token-noa", "POST", "/voice/mic/up", """{"roomId":"room-7001","seatNo":5}""")
        until("Noa on seat 5") { panel.binding.seat5.status == SeatStatus.HOLD }
        assertEquals(SeatStatus.EMPTY, panel.binding.seat2.status)
        session.call("token-kai", "POST", "/voice/mic/up", """{"roomId":"room-7001","seatNo":2}""")
        until("Kai on seat 2 again") { panel.binding.seat2.status == SeatStatus.HOLD }
        tap(panel.binding.seat2)
        // Remove and lock both frees the seat and marks it locked, on the server and in the view.
        pick("Remove and lock")
        until("Kai removed, seat 2 locked") { holder(2) == null && locked(2) && panel.binding.seat2.status == SeatStatus.LOCK }
    }

    @Test
    fun v2OwnerInvitesAMemberAndClosesAndOpensTheVoiceRoom() {
        enter("token-leo")
        // Ava joins the chat room from the host side before the invite, so her member record
        // collects the custom message the invite sends.
        val ava = session.member("token-ava")
        grantMic()
        val panel = openPanel()
        tap(panel.binding.seat4)
        pick("Invite")
        pick("Ava")
        // The invite is recognised as a custom message with event 300 whose params carry Ava's
        // user id and seat 4 as strings.
        until("Ava invited to seat 4") {
            ava.received().map { it.body }.filterIsInstance<EMCustomMessageBody>()
                .any { it.event() == "300" && it.params["userId"] == "10003" && it.params["seatNo"] == "4" }
        }
        // The first switch tap asks for confirmation with a Turn off row, and closing also clears
        // Leo from seat 1 on the server; the second tap reopens voice with no row picked.
        panel.binding.audioSwitch.performClick()
        session.idle()
        pick("Turn off")
        until("voice closed") { !server.voiceOpen("room-7001") && holder(1) == null }
        panel.binding.audioSwitch.performClick()
        until("voice open") { server.voiceOpen("room-7001") }
    }

    @Test
    fun v3MuteOwnMicAndSpeakerAndTheOwnerForbidsAndPermitsTheMic() {
        enter()
        grantMic()
        val panel = openPanel()
        tap(panel.binding.seat3)
        until("Mia on seat 3") { holder(3) == 10001 }
        // The mic state is read before the tap and compared negated afterwards, so the check holds
        // whether the mic starts on or off.
        val micOn = VoiceRoomManager.instance.getMicState()
        tap(panel.binding.closeSound)
        assertEquals(!micOn, VoiceRoomManager.instance.getMicState())
        tap(panel.binding.mute)
        assertTrue(VoiceRoomManager.instance.isMuteAll())
        assertEquals(SeatStatus.MUTE_CHECK, panel.binding.mute.status)
        // a leave notice bearing her own id shows her, a guest, no owner's switch
        session.member("token-leo").sendCustom("room-7001", "103", mapOf("userId" to "10001"))
        session.idle()
        assertFalse(panel.binding.audioSwitch.isShown)

        // After Leo forbids Mia's mic on the server, her seat is freed, and a later seat tap shows
        // the toast and leaves seat 5 empty.
        session.call("token-leo", "POST", "/voice/mic/forbid", """{"roomId":"room-7001","targetUid":10001}""")
        until("Mia's seat freed") { holder(3) == null && panel.binding.seat3.status == SeatStatus.EMPTY }
        tap(panel.binding.seat5)
        assertEquals("The owner does not allow you to speak", ShadowToast.getTextOfLatestToast())
        assertEquals(null, holder(5))
        session.call("token-leo", "POST", "/voice/mic/permit", """{"roomId":"room-7001","targetUid":10001}""")
        // Permission is awaited through the manager's forbidden flag rather than a view, before
        // Mia taps seat 5 again.
        until("Mia may speak again") { !VoiceRoomManager.instance.isUserForbidden() }
        tap(panel.binding.seat5)
        until("Mia on seat 5") { holder(5) == 10001 }
    }

    @Test
    fun v4InviteAcceptedWhileThePanelIsClosed() {
        enter()
        grantMic()
        val leo = session.member("token-leo")
        // Kai goes up first, so the manager's upper users hold 10004 before the invite arrives.
        session.call("token-kai", "POST", "/voice/mic/up", """{"roomId":"room-7001","seatNo":2}""")
        until("Kai on the mic") { VoiceRoomManager.instance.upperUsers.value?.contains(10004) == true }
        // Leo's invite to seat 6 arrives while the panel is closed; it opens a dialog, not the
        // panel, and its OK row seats Mia.
        leo.sendCustom("room-7001", "300", mapOf("userId" to "10001", "seatNo" to "6", "userName" to "Leo"))
        session.idle()
        assertNull(panel())
        pick("OK")
        until("Mia on seat 6") { holder(6) == 10001 }
        // Accepting the invite leaves Mia off the server's mic-forbidden list.
        assertFalse(server.micForbidden("room-7001").contains(10001))
    }
}
