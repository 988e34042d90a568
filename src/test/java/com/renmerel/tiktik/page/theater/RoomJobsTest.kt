/*
 * Drives the watch-together room activity with Robolectric against the stub server and the
 * in-process chat server, then checks the room's state on the server, the player, the tabs, the
 * dialogs and the share intents. The helpers owner() and guest() open the room as its creator or
 * as a guest in room-7001 and wait until the player is prepared. The server and player getters
 * resolve through whatever session is current. Tests that need another user or a fresh start stop
 * the session and assign a new one, and tearDown stops whichever session is current at the end.
 */
package com.renmerel.tiktik.page.theater

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.hyphenate.chat.ChatServer
import com.idlefish.flutterboost.FlutterBoost
import com.isicristob.mirror.R
import com.renmerel.tiktik.dev.AppHost
import com.renmerel.tiktik.video.VideoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** T1–T10: the watch-together room, opened from `/together` against the stub server. */
@RunWith(RobolectricTestRunner::class)
class RoomJobsTest {
    /**
     * A var because several tests stop this session and replace it mid-test; JUnit makes a new
     * instance per test, so each test starts from its own default session.
     */
    private var session = RoomSession()
    /**
     * A getter rather than a stored value, so it follows the session after a test swaps it.
     */
    private val server get() = session.host.server
    /**
     * Looked up on every access from the current session.room, so it always refers to the activity
     * launched most recently.
     */
    private val player get() = session.room.findViewById<VideoPlayer>(R.id.video_player)

    @After
    fun tearDown() = session.stop()

    /** Mia owns a new room playing title 2001 from episode 1. */
    private fun owner(): String {
        // type=1 with a seasonId and episodeId creates a new room instead of joining one; waiting
        // for isPrepared lets later seeks and episode checks act on loaded media.
        session.enter("/together?type=1&seasonId=2001&episodeId=2001-01")
        AppHost.idleUntil { player.isPrepared }
        // The !! fails the test at once if creating the room left no id in RoomHolder.
        return RoomHolder.roomId!!
    }

    /** Mia is a guest in Leo's public room-7001, come by its share link. */
    private fun guest() {
        // fromShare=1 marks the arrival as coming through a share link, as opposed to the plain
        // roomId route used by t5.
        session.enter("/together?roomId=room-7001&fromShare=1")
        AppHost.idleUntil { player.isPrepared }
    }

    /**
     * The room's JSON as the stub server holds it; tests read progress, episodeId, videoId,
     * privacy, password and members from it.
     */
    private fun state(roomId: String) = server.roomState(roomId)

    /** The text the app last handed to the system share sheet, draining what was started before. */
    private fun sharedTexts(): List<String> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val texts = ArrayList<String>()
        // Pops started activities until the queue is empty, so every start is consumed and a later
        // call sees only new ones.
        while (true) {
            val chooser = app.nextStartedActivity ?: return texts
            // Only chooser intents count; any other started activity is dropped. The text sits on
            // the inner send intent carried in EXTRA_INTENT.
            if (chooser.action == Intent.ACTION_CHOOSER) {
                // Suppressed because this single-argument overload is deprecated on newer API
                // levels.
                @Suppress("DEPRECATION")
                val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                send?.getStringExtra(Intent.EXTRA_TEXT)?.let { texts.add(it) }
            }
        }
    }

    /** What the app hands to the share sheet from now on, once something is shared. */
    private fun shared(): List<String> {
        val texts = ArrayList<String>()
        // Waits up to 5000 ms for the first shared text.
        AppHost.idleUntil(5000) { texts.addAll(sharedTexts()); texts.isNotEmpty() }
        // The condition is always false, so this idles the full 300 ms and collects any further
        // shares; the callers' assertEquals(1, size) then catches a duplicate share.
        AppHost.idleUntil(300) { texts.addAll(sharedTexts()); false }
        return texts
    }

    /** Selects the room tab titled [title], as a tap on it does. */
    private fun tab(title: String) {
        // Searches the whole window for the first shown TextView whose text equals the title
        // exactly, then clicks its parent, the view that holds the label.
        val label = RoomSession.views(session.room.window.decorView)
            .first { it is TextView && it.isShown && it.text.toString() == title }
        (label.parent as View).performClick()
        session.idle()
    }

    private fun tabTitles(): List<String> {
        val tabs = session.room.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        // Titles in tab order; the !! holds because each index is below tabCount.
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    private fun doubleTapRight() {
        // Both events of one tap share the same downTime, and each is recycled back to the
        // MotionEvent pool after dispatch.
        fun touch(action: Int, down: Long) {
            // Touches at 80% of the width and half the height, on the player's right side.
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, player.width * 0.8f, player.height * 0.5f, 0)
            player.dispatchTouchEvent(event)
            event.recycle()
        }
        // Two down/up pairs 20 ms apart with a 40 ms gap between them, all within the platform's
        // double-tap window, so the player sees one double tap.
        repeat(2) {
            val down = SystemClock.uptimeMillis()
            touch(MotionEvent.ACTION_DOWN, down)
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            touch(MotionEvent.ACTION_UP, down)
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS)
        }
        session.idle()
    }

    @Test
    fun t2OwnersSeekIsUploadedToTheServer() {
        val roomId = owner()
        doubleTapRight()
        // process is in milliseconds, so a single forward seek must have moved it by at least one
        // SEEK_STEP_SECONDS step times 1000.
        assertTrue("progress after the owner's seek: ${state(roomId)}", AppHost.idleUntil {
            state(roomId)["progress"].asJsonObject["process"].asLong >= VideoPlayer.SEEK_STEP_SECONDS * 1000L
        })
        // Ava joins only after the first seek, so only the second double tap can produce the
        // event-102 sync she must receive.
        val ava = session.member("token-ava")
        doubleTapRight()
        assertTrue("the owner's sync reaches a guest", AppHost.idleUntil {
            ava.received().any { (it.body as? com.hyphenate.chat.EMCustomMessageBody)?.event() == "102" }
        })
    }

    @Test
    fun t2GuestFollowsTheOwnersSync() {
        guest()
        assertTrue(player.isPlaying)
        // Leo, as owner, posts a paused state at 300000 ms, which is five minutes into the
        // episode.
        session.call("token-leo", "POST", "/room/progress",
            """{"roomId":"room-7001","episodeId":"2001-01","playing":false,"process":300000}""")
        assertTrue("guest paused by the owner's sync", AppHost.idleUntil { !player.isPlaying })
        // The server-time offset is estimated from half a round trip, so the position may land a few ms early.
        assertTrue("at ${player.currentPosition}", player.currentPosition in 299_000L..310_000L)
    }

    @Test
    fun t3OwnerPicksAnEpisodeForTheRoom() {
        val roomId = owner()
        tab("Episodes")
        session.click("EP 2")
        // The server's episode switches to EP 2 first; the owner's player must then load 2001-02
        // and become prepared again.
        assertTrue("room episode: ${state(roomId)}", AppHost.idleUntil { state(roomId)["episodeId"].asString == "2001-02" })
        assertTrue(AppHost.idleUntil { player.videoItem?.currentEpisode?.id.toString() == "2001-02" && player.isPrepared })
    }

    @Test
    fun t3OwnerChangesTheSeasonPickedInTheHostsPicker() {
        val roomId = owner()
        // the Flutter season picker (request 2002) hands back the chosen title
        shadowOf(session.room).callOnActivityResult(2002, android.app.Activity.RESULT_OK,
            Intent().putExtra("ActivityResult", hashMapOf("category" to "1", "seasonId" to "2002")))
        // The activity result from request 2002 should change the room's title on the server and
        // restart play at that title's first episode.
        assertTrue("room plays 2002: ${state(roomId)}", AppHost.idleUntil { state(roomId)["videoId"].asString == "2002" })
        assertTrue("owner plays the new season", AppHost.idleUntil {
            player.videoItem?.currentEpisode?.id.toString() == "2002-01" && player.isPrepared
        })
    }

    @Test
    fun t3GuestFollowsTheOwnersSeasonChange() {
        guest()
        // The change is posted directly as Leo; the guest learns of it only through the room, and
        // the model's roomDetail must carry the new season.
        session.call("token-leo", "POST", "/room/changeSeason", """{"roomId":"room-7001","seasonId":"2002","category":"1"}""")
        assertTrue("guest plays the new season", AppHost.idleUntil {
            player.videoItem?.currentEpisode?.id.toString() == "2002-01" && player.isPrepared
        })
        assertEquals("2002", session.model.roomDetail.value?.seasonVo?.id)
    }

    @Test
    fun t4OwnerMakesTheRoomPrivateThenPublic() {
        val roomId = owner()
        val switch = session.room.findViewById<SwitchCompat>(R.id.theater_public)
        // A new room starts public, and the chat's public-room link is disabled while the room is
        // public.
        assertTrue(switch.isChecked)
        val link = RoomSession.views(session.room.window.decorView).single { it.id == R.id.tv_public_room && it.isShown }
        assertFalse("the chat calls the public room private", link.isEnabled)
        switch.performClick()
        // One click makes the room private (privacy 0) with no confirmation.
        assertTrue("private: ${state(roomId)}", AppHost.idleUntil { state(roomId)["privacy"].asInt == 0 })
        switch.performClick()
        session.idle()
        // Going back to public asks for confirmation, and privacy becomes 1 only after Open is
        // tapped.
        session.click("Open")
        assertTrue("public: ${state(roomId)}", AppHost.idleUntil { state(roomId)["privacy"].asInt == 1 })
        assertTrue(switch.isChecked)
    }

    @Test
    fun t5InviteSharesTheRoomPassword() {
        session.stop()
        // Leo owns room-7001, so the Invite action is his, and his share carries the room password
        // both as readable text and as the roomKey parameter.
        session = RoomSession("token-leo")
        session.enter("/together?roomId=room-7001")
        // Drains shares started while entering, so shared() sees only what Invite produces.
        sharedTexts()
        session.click("Invite")
        val shared = shared()
        assertEquals(1, shared.size)
        assertTrue(shared[0], shared[0].contains("password 482915") && shared[0].contains("roomKey=482915"))
    }

    @Test
    fun t6GuideThenTheFirstShare() {
        session.stop()
        // guideSeen = false makes the new room show the guide before anything is shared.
        session = RoomSession(guideSeen = false)
        val roomId = owner()
        assertTrue(session.texts().toString(), "Watch in sync: everyone sees the same moment." in session.texts())
        // Nothing is shared while the guide is open; finishing its three steps triggers the first
        // share, which must contain the password the server generated.
        assertTrue(sharedTexts().isEmpty())
        session.click("Next")
        session.click("Next")
        session.click("Got it")
        assertFalse("Share the room to invite friends." in session.texts())
        val shared = shared()
        assertEquals(1, shared.size)
        val password = state(roomId)["password"].asString
        assertTrue("$roomId $password ${shared[0]}", shared[0].contains("password $password"))
    }

    @Test
    fun t7OwnerHasThreeTabsAGuestTwo() {
        owner()
        // The owner sees Episodes between Chat and Rooms; the Rooms tab is a VideoFragment whose
        // list must fill from the server.
        assertEquals(listOf("Chat", "Episodes", "Rooms"), tabTitles())
        tab("Rooms")
        val rooms = session.room.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().single()
        val list = rooms.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        assertTrue("rooms listed", AppHost.idleUntil { list.isShown && (list.adapter?.itemCount ?: 0) > 0 })
        session.stop()
        // A fresh default session, entered as a guest, sees no Episodes tab.
        session = RoomSession()
        guest()
        assertEquals(listOf("Chat", "Rooms"), tabTitles())
    }

    @Test
    fun t8ChangeRoomJumpsToARecommendedRoom() {
        guest()
        session.click("Change room")
        val change = session.room.supportFragmentManager.findFragmentByTag("ChangeRoomFragment")!!
        val list = change.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        assertTrue("recommended rooms", AppHost.idleUntil { list.childCount > 0 })
        // below "More rooms": Noa's public room-7003, playing another title
        session.pickLastRoom(list)
        assertEquals("room-7003", RoomHolder.roomId)
        assertTrue(state("room-7003")["members"].asJsonArray.any { it.asInt == 10001 })
        assertTrue(AppHost.idleUntil { ChatServer.get().members("room-7003").contains("10001") })
    }

    @Test
    fun t8ChangeRoomWithTheServerDownDoesNotCrash() {
        guest()
        val crashes = ArrayList<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Uncaught exceptions on the test thread are collected instead of crashing, and the old
        // handler is restored before asserting so a failure does not leave this one installed.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        server.stop()
        session.click("Change room")
        // Always false, so this simply idles for a full second while the failing requests
        // complete.
        AppHost.idleUntil(1000) { false }
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun t9AGuestBecomesOwnerWhenOwnershipPasses() {
        guest()
        assertEquals(listOf("Chat", "Rooms"), tabTitles())
        // Event 301 names 10001, the signed-in user, as the new owner; the Episodes tab must then
        // appear.
        session.member("token-leo").sendCustom("room-7001", "301", mapOf("ownerId" to "10001"))
        assertTrue(tabTitles().toString(), AppHost.idleUntil { tabTitles() == listOf("Chat", "Episodes", "Rooms") })
    }

    @Test
    fun t9RobModeEndsWhenAMemberLeaves() {
        owner()
        val switch = session.room.findViewById<SwitchCompat>(R.id.theater_public)
        // Private and then public again, confirmed with Open, which must bring up the search_tag
        // fragment.
        switch.performClick()
        session.idle()
        switch.performClick()
        session.idle()
        session.click("Open")
        val chat = session.room.supportFragmentManager.fragments.filterIsInstance<TheaterFragment>().single()
        assertTrue("matching shown", AppHost.idleUntil { chat.childFragmentManager.findFragmentByTag("search_tag") != null })
        // Event 103 from Ava carrying her user id must end the matching and remove the search_tag
        // fragment.
        session.member("token-ava").sendCustom(RoomHolder.roomId!!, "103", mapOf("userId" to "10003"))
        assertTrue("matching over", AppHost.idleUntil { chat.childFragmentManager.findFragmentByTag("search_tag") == null })
    }

    @Test
    fun t9RoomClosedByAnAdmin() {
        guest()
        // The room is destroyed on the chat server, as an admin would, and the activity must show
        // the closed notice.
        ChatServer.get().destroyRoom("room-7001")
        session.idle()
        assertTrue(session.texts().toString(), "Room closed" in session.texts())
        session.click("Leave the room")
        assertTrue(session.room.isFinishing)
        assertEquals(null, RoomHolder.roomId)
    }

    @Test
    fun t9KickedOut() {
        guest()
        // Blocking Mia in the chat room must close the activity and drop her from the chat
        // members.
        session.member("token-leo").block("room-7001", listOf("10001"))
        assertTrue(AppHost.idleUntil { session.room.isFinishing })
        assertFalse(ChatServer.get().members("room-7001").contains("10001"))
    }

    @Test
    fun t10LeaveAfterConfirming() {
        guest()
        session.room.onBackPressed()
        session.idle()
        // Back does not leave at once; it opens a dialog offering Minimize, Leave and Cancel.
        assertTrue(session.texts().toString(), session.texts().containsAll(listOf("Leave the room?", "Minimize", "Leave", "Cancel")))
        session.click("Leave")
        assertTrue(session.room.isFinishing)
        assertFalse(ChatServer.get().members("room-7001").contains("10001"))
    }

    @Test
    fun t10MinimizeAndRestore() {
        guest()
        session.room.onBackPressed()
        session.idle()
        session.click("Minimize")
        assertTrue(RoomHolder.isMinimized)
        // the system stops the room when its task goes to the back, and brings it back later
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(session.room)
        instrumentation.callActivityOnStop(session.room)
        session.idle()
        // Stopping the activity pauses playback; resuming clears the minimized flag and resumes
        // playback in the same room.
        assertFalse(player.isPlaying)
        instrumentation.callActivityOnRestart(session.room)
        instrumentation.callActivityOnStart(session.room)
        instrumentation.callActivityOnResume(session.room)
        session.idle()
        assertFalse(RoomHolder.isMinimized)
        assertTrue(AppHost.idleUntil { player.isPlaying })
        assertEquals("room-7001", RoomHolder.roomId)
    }

    @Test
    fun t10ExitEventLeavesTheRoom() {
        guest()
        // An ExitRoomEvent posted on the default EventBus must finish the room and remove Mia from
        // its chat.
        org.greenrobot.eventbus.EventBus.getDefault().post(com.renmerel.tiktik.util.ExitRoomEvent())
        session.idle()
        assertTrue(session.room.isFinishing)
        assertFalse(ChatServer.get().members("room-7001").contains("10001"))
    }

    @Test
    fun t1CreatesARoomFromAVideo() {
        val roomId = owner()
        val room = state(roomId)
        // 10001 is Mia's user id; she must be owner, the room must hold title 2001, and she must
        // be in the room's chat.
        assertEquals(10001, room["ownerId"].asInt)
        assertEquals("2001", room["videoId"].asString)
        assertTrue(ChatServer.get().members(roomId).contains("10001"))
        assertEquals("2001-01", player.videoItem?.currentEpisode?.id.toString())
    }

    @Test
    fun t1LoggedOutUserIsAskedToLogIn() {
        session.stop()
        // user = null gives a logged-out session, and the activity is launched through the host
        // directly.
        session = RoomSession(user = null)
        // Cleared so the login-route check sees only what this test opens.
        FlutterBoost.instance().records.clear()
        session.room = session.host.launch("/together?roomId=room-7001") as TheaterActivity
        session.idle()
        assertTrue(session.texts().toString(), "Please log in to watch together" in session.texts())
        session.click("Log in or register")
        assertTrue(FlutterBoost.instance().records.any { it.startsWith("open:login") })
        assertTrue(session.room.isFinishing)
    }

    @Test
    fun t1UsersBarredFromRoomsSeeTheForbidDialogs() {
        // The ban applies to this session's stub server; creating a room must show the create-ban
        // dialog, and Close finishes the room.
        server.banFromRooms("token-mia")
        session.room = session.host.launch("/together?type=1&seasonId=2001&episodeId=2001-01") as TheaterActivity
        assertTrue(AppHost.idleUntil { "You cannot create rooms" in session.texts() })
        session.click("Close")
        assertTrue(session.room.isFinishing)
        session.stop()
        session = RoomSession()
        // The new session has its own server, so the ban is set again before trying to join
        // room-7003.
        session.host.server.banFromRooms("token-mia")
        session.room = session.host.launch("/together?roomId=room-7003") as TheaterActivity
        assertTrue(AppHost.idleUntil { "You cannot join rooms" in session.texts() })
        session.click("Close")
        assertTrue(session.room.isFinishing)
        // Refused joining must leave 10001 out of room-7003's member list on the server.
        assertFalse(state("room-7003")["members"].asJsonArray.any { it.asInt == 10001 })
    }
}
