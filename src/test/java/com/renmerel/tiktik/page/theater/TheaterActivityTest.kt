package com.renmerel.tiktik.page.theater

import com.hyphenate.chat.ChatServer
import com.isicristob.mirror.R
import com.renmerel.tiktik.video.VideoPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** T1: the room screen opens for a room by id (T10's exit dialog: RoomJobsTest.t10LeaveAfterConfirming). */
@RunWith(RobolectricTestRunner::class)
class TheaterActivityTest {
    private val session = RoomSession()

    @After
    fun tearDown() = session.stop()

    @Test
    fun joinsARoomByIdFromTheStart() {
        val room = session.enter("/together?roomId=room-7001")
        assertEquals("room-7001", RoomHolder.roomId)
        assertTrue(session.texts().toString(), "Tides of the Harbor" in session.texts())
        assertTrue(ChatServer.get().members("room-7001").contains("10001"))
        assertTrue(room.findViewById<VideoPlayer>(R.id.video_player).isPlaying)
    }

    @Test
    fun aChatRoomNotLeftIsLeftOnTheNextEntry() {
        val first = session.enter("/together?roomId=room-7001")
        // The app goes down without leaving; the next entry (another room) leaves the first.
        session.enter("/together?roomId=room-7002")
        assertTrue("10001" in ChatServer.get().members("room-7002"))
        assertTrue(ChatServer.get().members("room-7001").toString(), "10001" !in ChatServer.get().members("room-7001"))
        RoomSession.destroy(first)
    }
}
