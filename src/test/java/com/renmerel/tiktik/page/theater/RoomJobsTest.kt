package com.renmerel.tiktik.page.theater

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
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
    private var session = RoomSession()
        set(value) {
            field.stop()
            field = value
        }
    private val server get() = session.host.server
    private val player get() = session.room.findViewById<VideoPlayer>(R.id.video_player)

    @After
    fun tearDown() = session.stop()

    /** Mia owns a new room playing title 2001 from episode 1. */
    private fun owner(): String {
        session.enter("/together?type=1&seasonId=2001&episodeId=2001-01")
        AppHost.idleUntil { player.isPrepared }
        return RoomHolder.roomId!!
    }

    /** Mia is a guest in Leo's room-7001 (she came by its share link, so its privacy lets her in). */
    private fun guest() {
        session.enter("/together?roomId=room-7001&fromShare=1")
        AppHost.idleUntil { player.isPrepared }
    }

    private fun state(roomId: String) = server.roomState(roomId)

    /** The text the app last handed to the system share sheet, draining what was started before. */
    private fun sharedTexts(): List<String> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val texts = ArrayList<String>()
        while (true) {
            val chooser = app.nextStartedActivity ?: return texts
            if (chooser.action == Intent.ACTION_CHOOSER) {
                @Suppress("DEPRECATION")
                val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                send?.getStringExtra(Intent.EXTRA_TEXT)?.let { texts.add(it) }
            }
        }
    }

    /** What the app hands to the share sheet from now on, once something is shared. */
    private fun shared(): List<String> {
        val texts = ArrayList<String>()
        AppHost.idleUntil(5000) { texts.addAll(sharedTexts()); texts.isNotEmpty() }
        AppHost.idleUntil(300) { texts.addAll(sharedTexts()); false }
        return texts
    }

    /** Selects the room tab titled [title], as a tap on it does. */
    private fun tab(title: String) {
        val label = RoomSession.views(session.room.window.decorView)
            .first { it is TextView && it.isShown && it.text.toString() == title }
        (label.parent as View).performClick()
        session.idle()
    }

    private fun tabTitles(): List<String> {
        val tabs = session.room.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    private fun doubleTapRight() {
        fun touch(action: Int, down: Long) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, player.width * 0.8f, player.height * 0.5f, 0)
            player.dispatchTouchEvent(event)
            event.recycle()
        }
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
        assertTrue("progress after the owner's seek: ${state(roomId)}", AppHost.idleUntil {
            state(roomId)["progress"].asJsonObject["process"].asLong >= VideoPlayer.SEEK_STEP_SECONDS * 1000L
        })
    }

    @Test
    fun t2GuestFollowsTheOwnersSync() {
        guest()
        assertTrue(player.isPlaying)
        session.call("token-leo", "POST", "/room/progress",
            """{"roomId":"room-7001","episodeId":"2001-01","playing":false,"process":300000}""")
        assertTrue("guest paused by the owner's sync", AppHost.idleUntil { !player.isPlaying })
        assertTrue("at ${player.currentPosition}", player.currentPosition in 300_000L..310_000L)
    }

    @Test
    fun t3OwnerPicksAnEpisodeForTheRoom() {
        val roomId = owner()
        tab("Episodes")
        session.click("EP 2")
        assertTrue("room episode: ${state(roomId)}", AppHost.idleUntil { state(roomId)["episodeId"].asString == "2001-02" })
        assertTrue(AppHost.idleUntil { player.videoItem?.currentEpisode?.id.toString() == "2001-02" && player.isPrepared })
    }

    @Test
    fun t3GuestFollowsTheOwnersSeasonChange() {
        guest()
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
        assertTrue(switch.isChecked)
        switch.performClick()
        assertTrue("private: ${state(roomId)}", AppHost.idleUntil { state(roomId)["privacy"].asInt == 0 })
        switch.performClick()
        session.idle()
        session.click("Open")
        assertTrue("public: ${state(roomId)}", AppHost.idleUntil { state(roomId)["privacy"].asInt == 1 })
        assertTrue(switch.isChecked)
    }

    @Test
    fun t5InviteSharesTheRoomPassword() {
        session = RoomSession("token-leo")
        session.enter("/together?roomId=room-7001")
        sharedTexts()
        session.click("Invite")
        val shared = shared()
        assertEquals(1, shared.size)
        assertTrue(shared[0], shared[0].contains("password 482915") && shared[0].contains("roomKey=482915"))
    }

    @Test
    fun t6GuideThenTheFirstShare() {
        session = RoomSession(guideSeen = false)
        val roomId = owner()
        assertTrue(session.texts().toString(), "Watch in sync: everyone sees the same moment." in session.texts())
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
        assertEquals(listOf("Chat", "Episodes", "Rooms"), tabTitles())
        tab("Rooms")
        val rooms = session.room.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().single()
        val list = rooms.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        assertTrue("rooms listed", AppHost.idleUntil { list.isShown && (list.adapter?.itemCount ?: 0) > 0 })
        session.stop()
        session = RoomSession()
        guest()
        assertEquals(listOf("Chat", "Rooms"), tabTitles())
    }
}
