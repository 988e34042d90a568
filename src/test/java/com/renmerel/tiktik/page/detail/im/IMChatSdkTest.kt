/*
 * Exercises IMChatSdk against the ChatServer in the hyphenate chat package. ChatTestSupport signs
 * app user 1 into room-1 and hands back member 2, Bob, to act from the other side. Texts, mutes,
 * kicks and picture uploads are sent on one side and awaited on the other with
 * ChatTestSupport.waitFor, which runs the main looper while the chat's work hops between threads.
 * Who may moderate follows the owner passed to enterRoom: with owner 1 the app moderates, with
 * owner 2 Bob does. enterRoom resets the server and the IMChatSdk singleton, so each test that
 * enters starts from a fresh room.
 */
package com.renmerel.tiktik.page.detail.im

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.hyphenate.EMError
import com.hyphenate.chat.ChatServer
import com.hyphenate.chat.EMImageMessageBody
import com.renmerel.tiktik.page.detail.im.ChatTestSupport.ROOM
import com.renmerel.tiktik.page.detail.im.ChatTestSupport.enterRoom
import com.renmerel.tiktik.page.detail.im.ChatTestSupport.waitFor
import com.renmerel.tiktik.page.detail.im.ui.ConfirmDialogFragment
import com.renmerel.tiktik.widget.sheet.ImPermissionType
import com.isicristob.mirror.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IMChatSdkTest {

    /** What the chat rows hear: (type, text, sender id, sender nickname, progress). */
    private class Rows : OnRoomJoinListener {
        val rows = ArrayList<List<Any?>>()
        override fun onRoomJoin(id: String?, conversationId: String?, avatar: String?, type: ImMessageType?, text: String?,
                                userName: String?, nickname: String?, progress: Int?, bigUrl: String?, senderName: String?,
                                giftUrl: String?, giftNumber: Int?, giftId: Int?, senderId: Int?) {
            // Five of the fourteen callback arguments are kept, in the order the assertions
            // compare: type, text, sender id (passed as userName), nickname and upload progress.
            rows.add(listOf(type, text, userName, nickname, progress))
        }
    }

    @Test
    fun textFromAnotherMemberReachesTheChatRows() {
        val bob = enterRoom(owner = "1")
        val rows = Rows().also { IMChatSdk.getInstance().addMessageListener2(it) }
        bob.sendText(ROOM, "hello from Bob")
        waitFor("Bob's row") { rows.rows.isNotEmpty() }
        // A text row carries no upload progress, hence null as the fifth value.
        assertEquals(listOf(ImMessageType.IM_USER_TEXT_MSG, "hello from Bob", "2", "Bob", null), rows.rows.single())
    }

    @Test
    fun sentTextReachesTheOtherMember() {
        val bob = enterRoom(owner = "1")
        IMChatSdk.getInstance().sendMessage(ImMessageType.IM_USER_TEXT_MSG, "hi Bob")
        waitFor("delivery") { bob.receivedTexts().isNotEmpty() }
        assertEquals(listOf("hi Bob"), bob.receivedTexts())
    }

    @Test
    fun mutedUserCannotSend() {
        // With Bob as owner, he can mute user 1. The app hears the mute through the state listener
        // as (true, "1") and records "1" in mutedUsers.
        val bob = enterRoom(owner = "2")
        val commands = ArrayList<Int>()
        val states = ArrayList<Pair<Boolean, String>>()
        IMChatSdk.getInstance().addErrorListener(OnCommandListener { type, _ -> commands.add(type) })
        IMChatSdk.getInstance().addTranslationListener(object : OnUserStateListener {
            override fun onUserStatusChanged(status: Boolean, userName: String) {
                states.add(status to userName)
            }

            override fun onUserAction(userName: String?, action: String?) {}
        })
        bob.mute(ROOM, listOf("1"))
        waitFor("mute notice") { states.isNotEmpty() }
        assertEquals(listOf(true to "1"), states)
        assertTrue(IMChatSdk.getInstance().mutedUsers.contains("1"))

        IMChatSdk.getInstance().sendMessage(ImMessageType.IM_USER_TEXT_MSG, "can anyone hear me")
        waitFor("refusal") { commands.isNotEmpty() }
        // The send is refused with EMError.USER_MUTED through the error listener, and Bob receives
        // nothing.
        assertEquals(listOf(EMError.USER_MUTED), commands)
        assertTrue(bob.receivedTexts().isEmpty())
    }

    @Test
    fun ownerModerationReachesTheChatServer() {
        val bob = enterRoom(owner = "1")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun confirm(type: Int) {
            // Runs the same confirmation dialog the UI shows. Its last argument picks the action:
            // the speak type mutes and the kick-out type removes.
            ConfirmDialogFragment("2", "Bob", "Mute", "?", "", "OK", type).show(activity.supportFragmentManager, "c")
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.findFragmentByTag("c") as ConfirmDialogFragment
            dialog.requireView().findViewById<android.view.View>(R.id.tv_sure)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        confirm(ImPermissionType.speakType())
        // Moderation is checked on the server itself: after confirming, Bob is the only muted
        // member.
        waitFor("mute on the server") { ChatServer.get().mutedMembers(ROOM) == listOf("2") }

        IMChatSdk.getInstance().unmuteMembers(ROOM, arrayListOf("2"))
        waitFor("unmute on the server") { ChatServer.get().mutedMembers(ROOM).isEmpty() }
        // The server and the SDK's local mutedUsers list update separately, so each gets its own
        // wait.
        waitFor("local mute list") { !IMChatSdk.getInstance().mutedUsers.contains("2") }

        confirm(ImPermissionType.kickOutType())
        waitFor("block on the server") { ChatServer.get().blockedMembers(ROOM) == listOf("2") }
        assertFalse(ChatServer.get().members(ROOM).contains("2"))
        // Bob hears exactly one event, his removal from the room. The SDK then lists him in
        // mutedHistory and drops his entry from userInfos.
        assertEquals(listOf("removed:$ROOM"), bob.events())
        waitFor("kick history") { IMChatSdk.getInstance().mutedHistory.contains("2") }
        assertFalse(IMChatSdk.getInstance().userInfos.containsKey("2"))
    }

    @Test
    fun nonOwnerModerationIsRefused() {
        enterRoom(owner = "2")
        // Bob owns the room, so the app user's mute request must not take effect. There is no
        // callback to wait for, so the test sleeps 200 ms and drains the looper before checking
        // the server.
        IMChatSdk.getInstance().muteMembers(ROOM, arrayListOf("2"), -1)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ChatServer.get().mutedMembers(ROOM).isEmpty())
    }

    @Test
    fun pictureUploadReportsProgressAndReachesTheOtherMember() {
        val bob = enterRoom(owner = "1")
        val rows = Rows().also { IMChatSdk.getInstance().addMessageListener2(it) }
        // The file holds 40 000 bytes; that size is what the remote copy is checked against.
        val picture = File.createTempFile("pic", ".png").apply { writeBytes(ByteArray(40_000) { it.toByte() }) }
        IMChatSdk.getInstance().sendMessage(ImMessageType.IM_USER_PICTURE_MSG, picture.absolutePath)
        // A picture row arrives once per progress update. Waiting for 100 marks the end of the
        // upload, and every row must be a picture row for the same local path.
        waitFor("upload done") { rows.rows.any { it[4] == 100 } }
        assertTrue(rows.rows.all { it[0] == ImMessageType.IM_USER_PICTURE_MSG && it[1] == picture.absolutePath })
        val remote = (bob.received().single().body as EMImageMessageBody).remoteUrl
        assertEquals(40_000L, File(remote.removePrefix("file://")).length())
    }

    @Test
    fun emojisAreThrottled() {
        com.renmerel.tiktik.page.detail.im.ChatTestSupport.resetThrottle()
        // After resetThrottle sets the last click time to 0, idling 3 s on the looper clock lets
        // the first call through. A call 1.5 s later is refused with the too-fast toast, and one 2
        // s after the first is allowed again.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertTrue(ClickThrottle.allowClick())
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS)
        assertFalse(ClickThrottle.allowClick())
        assertEquals(
            org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.emoji_too_fast),
            ShadowToast.getTextOfLatestToast()
        )
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
        assertTrue(ClickThrottle.allowClick())
    }
}
