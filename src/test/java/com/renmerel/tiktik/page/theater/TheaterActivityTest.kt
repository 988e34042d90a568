package com.renmerel.tiktik.page.theater

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hyphenate.chat.ChatServer
import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** T1/T10: the room screen opens for a title and its exit asks before leaving. */
@RunWith(RobolectricTestRunner::class)
class TheaterActivityTest {
    private val server = StubServer()

    @Before
    fun setUp() {
        RoomHolder.roomId = null
        server.start()
        val prefs = GrootApplication.appServices.prefs()
        prefs.putString("flutter.np_apiHost", server.url())
        prefs.putString("flutter.np_userInfo", server.userInfoJson(USER))
        prefs.putBoolean("flutter.np_theaterGuide", true)
        FlutterBoost.instance().records.clear()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun joinsARoomByIdFromTheStart() {
        server.stop()
        val session = RoomSession()
        try {
            val room = session.enter("/together?roomId=room-7001")
            assertEquals("room-7001", RoomHolder.roomId)
            assertTrue(session.texts().toString(), "Tides of the Harbor" in session.texts())
            assertTrue(ChatServer.get().members("room-7001").contains("10001"))
            assertTrue(room.window.decorView.findViewById<com.renmerel.tiktik.video.VideoPlayer>(com.isicristob.mirror.R.id.video_player).isPlaying)
        } finally {
            session.stop()
        }
    }

    @Test
    fun aChatRoomNotLeftIsLeftOnTheNextEntry() {
        server.stop()
        val session = RoomSession()
        try {
            session.enter("/together?roomId=room-7001")
            // The app goes down without leaving; the next entry (another room) leaves the first.
            session.enter("/together?roomId=room-7002")
            assertTrue("10001" in ChatServer.get().members("room-7002"))
            assertTrue(ChatServer.get().members("room-7001").toString(), "10001" !in ChatServer.get().members("room-7001"))
        } finally {
            session.stop()
        }
    }

    @Test
    fun backAsksWhetherToMinimizeOrLeave() {
        val intent = Intent(GrootApplication.globalContext, TheaterActivity::class.java)
            .putExtra("type", "1").putExtra("seasonId", TITLE)
        val activity = Robolectric.buildActivity(TheaterActivity::class.java, intent).setup().get()
        idle()
        assertEquals("房间页", activity.getPageName())
        activity.onBackPressed()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("exitConfirm") as androidx.fragment.app.DialogFragment
        val shown = texts(dialog.dialog!!.window!!.decorView)
        assertTrue("exit dialog: $shown", shown.containsAll(listOf("Leave the room?", "Minimize", "Leave", "Cancel")))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>()
        .filter { it.isShown }.map { it.text.toString() }.filter { it.isNotEmpty() }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf()

    companion object {
        const val USER = "token-mia"
        const val TITLE = "2001"
    }
}
