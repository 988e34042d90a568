/*
 * Tests the voice panel AudioChatRoomFragment against a JDK HttpServer on a free loopback port,
 * which is set as the app's API host with user 10001 logged in. The server logs every request and
 * answers from a seat map it reads under a lock, and flags set by the tests change its answers.
 * Each test opens the panel in a fresh FragmentActivity, clicks seats, then polls the main looper
 * until the server's map and the panel's labels agree. Teardown destroys every screen, resets the
 * owner flag and VoiceRoomManager, and stops the server.
 */
package com.renmerel.tiktik.page.theater

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.hyphenate.chat.EMUserInfo
import com.isicristob.mirror.R
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.models.room.VoiceRoomVo
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.util.UserRole
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.VoiceRoomManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

/**
 * The voice panel's seat rules, as Mia (10001) sees them. The voice endpoints come from a small
 * loopback server keeping the room's seats, standing for the stub server until it serves the voice endpoints.
 */
@RunWith(RobolectricTestRunner::class)
class AudioChatRoomPanelTest {
    private lateinit var server: HttpServer
    /**
     * Holds every request as "path body" in a synchronized list, because the server's own thread
     * adds to it.
     */
    private val calls = Collections.synchronizedList(ArrayList<String>())
    /**
     * (false, null) is the only state that mic/up and switch accept as a free seat.
     */
    private val seats = HashMap<Int, Pair<Boolean, Int?>>() // seat number -> locked, user
    /**
     * Volatile because tests set these on the test thread while the server reads them on its own
     * thread.
     */
    @Volatile private var forbidden = false
    @Volatile private var voiceOpen = true
    @Volatile private var assigned = 0 // a seat the server gives instead of the one asked

    @Before
    fun setUp() {
        // Eight free seats, then seat 2 taken by user 10002 and seat 5 locked and empty.
        for (seat in 1..8) seats[seat] = false to null
        seats[2] = false to 10002
        seats[5] = true to null
        // Port 0 takes any free port, which is read back below to build the API host.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/voice") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            calls.add("$path $body")
            // Locking on seats keeps one request's read and write in answer from interleaving with
            // another's.
            val data = synchronized(seats) { answer(path, body) }
            // A refusal is an E0004 envelope with null data, and success wraps the answer in code
            // 00000. Both use HTTP 200; only the code differs.
            val out = (if (data == null) """{"code":"E0004","msg":"refused","data":null}"""
            else """{"code":"00000","msg":"ok","data":$data}""").toByteArray()
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.use { it.write(out) }
        }
        server.start()
        val prefs = GrootApplication.appServices.prefs()
        prefs.putString("flutter.np_apiHost", "http://127.0.0.1:${server.address.port}")
        prefs.putString("flutter.np_userInfo", """{"userId":10001,"token":"token-mia","nickname":"Mia"}""")
        // The manager is a singleton, so earlier state is released before the room with member
        // 10002 is set.
        VoiceRoomManager.instance.release()
        VoiceRoomManager.instance.setVoiceRoomVo(VoiceRoomVo("room-1", listOf(10002)))
        IMChatSdk.getInstance().setIsOwner(false)
        IMChatSdk.getInstance().userInfos["10001"] = EMUserInfo("10001").apply { nickname = "Mia" }
        IMChatSdk.getInstance().userInfos["10002"] = EMUserInfo("10002").apply { nickname = "Leo" }
    }

    /** The panels' screens, destroyed after each test so that their panels stop hearing room events. */
    private val screens = ArrayList<org.robolectric.android.controller.ActivityController<FragmentActivity>>()

    @After
    fun tearDown() {
        screens.forEach { it.destroy() }
        IMChatSdk.getInstance().setIsOwner(false)
        VoiceRoomManager.instance.release()
        server.stop(0)
    }

    /** The seat rules the server keeps; null refuses. */
    private fun answer(path: String, body: String): String? {
        // An empty body gives no request and seat number 0.
        val request = if (body.isEmpty()) null else JsonParser.parseString(body).asJsonObject
        val seatNo = request?.get("seatNo")?.asInt ?: 0
        // mic/up refuses when voice is off, the user is forbidden, or the asked seat is not
        // (false, null), so seat 5 (locked) and seat 2 (user 10002) both fail. If assigned is
        // above 0, it seats the user there instead and returns that number, checking only the
        // asked seat. mic/down just frees the seat.
        return when (path) {
            "/voice/room" -> """{"forbidden":$forbidden,"backendForbidden":false,"voiceOpen":$voiceOpen,"seats":[""" +
                seats.entries.sortedBy { it.key }.joinToString(",") { (no, seat) ->
                    """{"seatNo":$no,"locked":${seat.first},"occupied":${seat.second != null},"userId":${seat.second}}"""
                } + "]}"
            "/voice/token" -> "\"voice-token\""
            "/voice/mic/up" -> if (!voiceOpen || forbidden || seats[seatNo] != (false to null)) null
            else (if (assigned > 0) assigned else seatNo).also { seats[it] = false to request!!["userId"].asInt }.toString()
            "/voice/mic/down" -> "true".also { seats[seatNo] = false to null }
            "/voice/mic/switch" -> {
                // A move frees the old seat and fills the target, and is refused only if the
                // target is not free.
                val target = request!!["targetSeatNo"].asInt
                if (seats[target] != (false to null)) null
                else "true".also { seats[seatNo] = false to null; seats[target] = false to request["userId"].asInt }
            }
            "/voice/seat/operate" -> "true".also {
                // Types 0 and 3 lock and clear the seat; every other type leaves it unlocked and
                // empty.
                seats[seatNo] = when (request!!["type"].asInt) { 0, 3 -> true to null; else -> false to null }
            }
            else -> "true"
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 15 s, running the main looper every 20 ms so that responses posted back
        // from network threads are handled. One more idle then runs whatever the last change
        // posted. It returns silently on timeout, so the asserts after it are what fail.
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * About 300 ms of idling, for steps with no server state to wait on, such as a toast or a
     * dialog opening.
     */
    private fun settle() = repeat(15) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /** Opens the panel and waits until it shows the server's seats. */
    private fun open(): Pair<FragmentActivity, AudioChatRoomFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screens.add(it) }.get()
        val panel = AudioChatRoomFragment()
        ViewUtils.showFragment(activity.supportFragmentManager, panel, "AudioChatRoomFragment")
        // Seat 2 reads Leo only after both the room answer and the IM nickname for 10002 have been
        // applied.
        waitFor { panel.view != null && label(panel.binding.seat2) == "Leo" }
        return activity to panel
    }

    private fun label(seat: View) = seat.findViewById<TextView>(R.id.seat_name)!!.text.toString()

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun pick(activity: FragmentActivity, sheetTag: String, row: String) {
        // Finds the open sheet by tag and clicks the parent of the row whose text matches, not the
        // TextView itself.
        val sheet = activity.supportFragmentManager.findFragmentByTag(sheetTag) as DialogFragment
        (texts(sheet.dialog!!.window!!.decorView).first { it.text == row }.parent as View).performClick()
    }

    private fun operations() = calls.filter { it.startsWith("/voice/seat/operate") }

    @Test
    fun guestTakesAnEmptySeatMovesAndLeavesButNotALockedOne() {
        val (_, view) = open()
        view.binding.seat5.performClick()
        settle()
        // Seat 5 is locked in setup, so the panel refuses with a toast.
        assertEquals("This seat is locked", ShadowToast.getTextOfLatestToast())

        view.binding.seat1.performClick()
        waitFor { seats[1]?.second == 10001 && label(view.binding.takeSeat) == "Leave" }
        assertEquals("Mia", label(view.binding.seat1))
        // Taking a seat makes the local role BROADCASTER, and leaving returns it to OFFLINE.
        assertEquals(UserRole.BROADCASTER, VoiceRoomManager.instance.role)

        // A click on another free seat while seated moves the user, and the old seat's label falls
        // back to its number, here "1".
        view.binding.seat4.performClick()
        waitFor { seats[4]?.second == 10001 }
        assertEquals("Mia", label(view.binding.seat4))
        assertEquals("1", label(view.binding.seat1))

        // takeSeat, labelled Leave while seated, frees the current seat 4.
        view.binding.takeSeat.performClick()
        waitFor { seats[4]?.second == null }
        assertEquals("4", label(view.binding.seat4))
        assertEquals("Take a seat", label(view.binding.takeSeat))
        assertEquals(UserRole.OFFLINE, VoiceRoomManager.instance.role)

        // back on seat 1, she moves away from it once more
        view.binding.seat1.performClick()
        waitFor { seats[1]?.second == 10001 && label(view.binding.takeSeat) == "Leave" }
        view.binding.seat3.performClick()
        waitFor { seats[3]?.second == 10001 }
        assertEquals("Mia", label(view.binding.seat3))
    }

    @Test
    fun serverGivesAnotherSeatThanTheOneAsked() {
        assigned = 6
        val (_, view) = open()
        view.binding.seat1.performClick()
        waitFor { seats[6]?.second == 10001 && label(view.binding.seat6) == "Mia" }
        // The panel follows the seat the server gave, so seat 1 stays free.
        assertEquals("1", label(view.binding.seat1))
    }

    @Test
    fun ownerLocksUnlocksAndRemoves() {
        IMChatSdk.getInstance().setIsOwner(true)
        val (activity, view) = open()
        // turning the voice room off, then cancelling, leaves the room as it was
        view.binding.audioSwitch.performClick()
        settle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("closeAudioRoom") as DialogFragment
        texts(dialog.dialog!!.window!!.decorView).first { it.text == "Cancel" }.performClick()
        settle()
        assertTrue(view.binding.audioSwitch.isChecked)
        assertEquals("Leo", label(view.binding.seat2))
        // Cancelling the close dialog keeps the switch checked and sends no room switch request.
        assertTrue(calls.none { it.startsWith("/voice/room/switch") })

        view.binding.seat3.performClick()
        settle()
        pick(activity, "empty", "Lock seat")
        waitFor { seats[3]?.first == true }
        assertEquals(SeatStatus.LOCK, view.binding.seat3.status)

        view.binding.seat3.performClick()
        settle()
        pick(activity, "lock", "Unlock seat")
        waitFor { seats[3]?.first == false }
        assertEquals(SeatStatus.EMPTY, view.binding.seat3.status)

        view.binding.seat2.performClick()
        settle()
        pick(activity, "hold", "Remove from seat")
        waitFor { seats[2]?.second == null }
        assertEquals(SeatStatus.EMPTY, view.binding.seat2.status)
        // One seat operate request each for lock, unlock and remove.
        assertEquals(3, operations().size)
    }

    @Test
    fun forbiddenUserAndClosedVoiceRoomTakeNoSeat() {
        forbidden = true
        val (_, view) = open()
        // With forbidden set, the take-seat button reads Banned and a seat click only shows a
        // toast.
        waitFor { label(view.binding.takeSeat) == "Banned" }
        view.binding.seat1.performClick()
        settle()
        assertEquals("The owner does not allow you to speak", ShadowToast.getTextOfLatestToast())

        forbidden = false
        voiceOpen = false
        // A second panel loads the room with voice closed, while the first screen stays open until
        // teardown.
        val (_, closed) = open()
        waitFor { VoiceRoomManager.instance.isVoiceClosed() }
        closed.binding.seat1.performClick()
        settle()
        assertEquals("The voice room is closed", ShadowToast.getTextOfLatestToast())
        // Neither case ever reached mic/up.
        assertTrue(calls.none { it.startsWith("/voice/mic/up") })
    }
}
