/*
 * Tests VoiceRoomManager's role, token and callback handling against a loopback HttpServer that
 * answers /voice/token with a token built from the userId query, and only when the token header is
 * token-mia. setUp points the api host pref at that server, signs Mia in through prefs, releases
 * the shared manager, and gives it a room and a counting listener; tearDown releases it again and
 * stops the server. Because the token response is handled on a server thread, the tests poll the
 * main looper until a condition holds.
 */
package com.renmerel.tiktik.util

import android.os.Looper
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.models.room.SeatInfo
import com.renmerel.tiktik.models.room.VoiceRoomVo
import com.renmerel.tiktik.util.log.context.LogContext
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * The voice state VoiceRoomManager keeps. The channel token comes from a small loopback server
 * standing for the app server's voice/token endpoint until the stub server serves it.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceRoomManagerTest {
    /**
     * The manager is a shared instance, so state left by one test would reach the next if release
     * did not run in setUp and tearDown.
     */
    private val manager = VoiceRoomManager.instance
    private lateinit var server: HttpServer
    private var callbacks = 0
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; it is
     * incremented only after the response body is written.
     */
    @Volatile private var tokenRequests = 0

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back below for the api host pref.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/voice/token") { exchange ->
            val user = exchange.requestURI.query?.substringAfter("userId=")
            val signedIn = exchange.requestHeaders.getFirst("token") == "token-mia"
            // A signed-in request gets code 00000 and voice-<userId>, so userId=10001 gives
            // voice-10001; any other token gets an error code with null data.
            val body = if (signedIn) """{"code":"00000","msg":"ok","data":"voice-$user"}"""
            else """{"code":"E0001","msg":"not signed in","data":null}"""
            exchange.sendResponseHeaders(200, body.toByteArray().size.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
            tokenRequests++
        }
        server.start()
        val prefs = GrootApplication.appServices.prefs()
        prefs.putString("flutter.np_apiHost", "http://127.0.0.1:${server.address.port}")
        prefs.putString("flutter.np_userInfo", """{"userId":10001,"token":"token-mia","nickname":"Mia"}""")
        manager.release()
        manager.setVoiceRoomVo(VoiceRoomVo("room-1", emptyList()))
        manager.setListener(object : SimpleCallback {
            override fun onCallback() {
                callbacks++
            }
        })
    }

    @After
    fun tearDown() {
        manager.release()
        server.stop(0)
    }

    /**
     * Gives up quietly after 5 seconds and idles once more, so the asserts that follow report the
     * failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs the looper about 200 ms with no condition, giving a late token response time to be
     * handled.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    @Test
    fun joiningAsSpeakerFetchesTheTokenThenCompletesTheSeat() {
        manager.joinChannel(1, LogContext.USER)
        // The broadcaster role is set at once for role 1; only the token waits on the server.
        assertEquals(UserRole.BROADCASTER, manager.role)
        waitFor { manager.token != null }
        assertEquals("voice-10001", manager.token)
        assertEquals(1, callbacks)
    }

    @Test
    fun listenerBecomesSpeakerWithoutAJoinCallback() {
        manager.joinChannel(2, LogContext.DEFAULT)
        manager.switchRole(1, LogContext.USER)
        waitFor { manager.token != null }
        assertEquals(UserRole.BROADCASTER, manager.role)
        // Switching role inside the channel does not fire the listener, while joining as a speaker
        // does.
        assertEquals(0, callbacks)
        manager.switchRole(2, LogContext.USER)
        assertEquals(UserRole.AUDIENCE, manager.role)
    }

    @Test
    fun switchingRoleOutsideTheChannelJoinsIt() {
        // Role 1 with no channel joins it, and that join fires the listener once.
        manager.switchRole(1, LogContext.INVITE)
        waitFor { callbacks > 0 }
        assertEquals(UserRole.BROADCASTER, manager.role)
        assertEquals(1, callbacks)
    }

    @Test
    fun refusedTokenLeavesTheUserOutOfTheChannel() {
        // The header token bad makes the server refuse, so the join ends offline with no token and
        // no callback.
        GrootApplication.appServices.prefs().putString("flutter.np_userInfo", """{"userId":10001,"token":"bad"}""")
        manager.joinChannel(1, LogContext.USER)
        waitFor { manager.role == UserRole.OFFLINE }
        assertEquals(UserRole.OFFLINE, manager.role)
        assertNull(manager.token)
        assertEquals(0, callbacks)
    }

    @Test
    fun leavingDropsTheRoleAndALateToken() {
        manager.joinChannel(1, LogContext.USER)
        // Leaves before the token arrives; waitFor and settle let the response come in and be
        // handled, and the manager still ends offline with no token.
        manager.leaveChannel(LogContext.CLOSE)
        waitFor { tokenRequests > 0 }
        settle()
        assertEquals(UserRole.OFFLINE, manager.role)
        assertNull(manager.token)
        assertEquals(0, callbacks)
    }

    @Test
    fun releaseForgetsTheRoom() {
        manager.seats.value = linkedMapOf(3 to SeatInfo(false, 3, true, 10001), 5 to SeatInfo(true, 5, false, null))
        manager.upperUsers.value = hashSetOf(10001)
        manager.setUserForbidden(true)
        manager.setBackendForbidden(true)
        manager.setVoiceClosed(true)
        manager.muteAll(true)
        manager.publishMicState(true)
        manager.forbiddenUsers.add(10002)
        manager.reportingUserId = 10003
        manager.reportedUsers.add(10003)
        // Joining as role 2 puts the manager in a channel, so release has a role to reset to
        // offline as well.
        manager.joinChannel(2, LogContext.DEFAULT)

        manager.release()

        assertEquals(UserRole.OFFLINE, manager.role)
        assertTrue(manager.seats.value!!.isEmpty())
        assertTrue(manager.upperUsers.value!!.isEmpty())
        assertNull(manager.voiceRoomVo)
        assertFalse(manager.isUserForbidden() || manager.isBackendForbidden() || manager.isVoiceClosed())
        assertFalse(manager.isMuteAll() || manager.getMicState())
        assertTrue(manager.forbiddenUsers.isEmpty() && manager.reportedUsers.isEmpty())
        assertNull(manager.reportingUserId)
    }
}
