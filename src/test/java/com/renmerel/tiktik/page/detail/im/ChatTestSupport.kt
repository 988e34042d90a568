package com.renmerel.tiktik.page.detail.im

import android.os.Looper
import com.hyphenate.chat.ChatServer
import com.hyphenate.chat.EMUserInfo
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.store.user.UserStore
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The signed-in app user "1" in chat room [ROOM], with member "2" (Bob) acting from the host side. */
object ChatTestSupport {
    const val ROOM = "room-1"

    /** Runs the main looper until [done] holds (the chat's work hops between IO and main). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The emoji throttle keeps its last time across tests (a static); a test starts it afresh. */
    fun resetThrottle() {
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    class RoomListener : RoomCloseListener, UserInfoObserver {
        val closed = ArrayList<Int>()
        var members: Map<String, EMUserInfo>? = null
        override fun onRoomClosed(type: Int) {
            closed.add(type)
        }

        override fun onUserInfoChanged(map: Map<String, EMUserInfo>?) {
            members = map?.toMap()
        }
    }

    /** Resets the chat server and hub, signs "1" in and joins [ROOM] owned by [owner]; answers Bob. */
    fun enterRoom(owner: String, room: RoomListener = RoomListener()): ChatServer.Member {
        val server = ChatServer.get()
        server.reset()
        IMChatSdk.getInstance().apply { reset(); clear() }
        UserStore.setUserInfo(UserInfo(userId = 1, nickname = "Me", token = "token-1"))
        server.createRoom(ROOM, owner)
        val bob = server.member("2").login("Bob", "https://img.example/bob.png").join(ROOM)
        var loggedIn = false
        IMChatSdk.getInstance().addLoginCallback(object : LoginCallback {
            override fun onSuccess() {
                loggedIn = true
            }

            override fun onError(code: Int, error: String?) {}
            override fun onProgress(code: Int, status: String?) {}
        })
        IMChatSdk.getInstance().init()
        waitFor("login") { loggedIn }
        IMChatSdk.getInstance().setIsOwner(owner == "1")
        IMChatSdk.getInstance().joinRoom(ROOM, room)
        waitFor("join") { IMChatSdk.getInstance().roomId == ROOM && room.members?.containsKey("2") == true }
        return bob
    }
}
