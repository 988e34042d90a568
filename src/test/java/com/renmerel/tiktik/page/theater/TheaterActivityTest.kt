package com.renmerel.tiktik.page.theater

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
import org.robolectric.RobolectricTestRunner

/** T1: the room screen opens for a room by id (T10's exit dialog: RoomJobsTest.t10LeaveAfterConfirming). */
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

    companion object {
        const val USER = "token-mia"
        const val TITLE = "2001"
    }
}
