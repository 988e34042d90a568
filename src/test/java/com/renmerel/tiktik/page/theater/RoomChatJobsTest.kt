package com.renmerel.tiktik.page.theater

import android.content.ClipboardManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonParser
import com.hyphenate.chat.ChatServer
import com.idlefish.flutterboost.FlutterBoost
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.im.ImKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** M1–M10: the room's chat, from a room opened the way the user opens it, other members acting from the chat server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = RoomUser.PHONE)
class RoomChatJobsTest {
    private lateinit var session: RoomSession
    private lateinit var user: RoomUser

    /** [token]'s user in room-7001 (owned by Leo). */
    private fun enter(token: String = "token-mia") {
        FlutterBoost.instance().records.clear()
        session = RoomSession(token)
        user = RoomUser(session)
        session.enter("/together?roomId=room-7001")
    }

    @After
    fun stop() = session.stop()

    private fun rowsShow(vararg texts: String) =
        assertTrue("chat: ${user.chatRows()}", RoomUser.waitFor { user.chatRows().containsAll(texts.toList()) })

    /** M1: a text, picture, emoji, welcome, the host's welcome and a gift from others each show as a row. */
    @Test
    fun rowsOfOtherMembersShow() {
        enter()
        val ava = session.member("token-ava")
        val leo = session.member("token-leo")
        ava.sendText(ROOM, "hello from Ava")
        ava.sendPicture(ROOM, session.host.server.url() + "/img/cat.png")
        ava.sendCustom(ROOM, "501", mapOf("url" to session.host.server.url() + "/img/smile.png"))
        ava.sendCustom(ROOM, "400", mapOf(ImKeys.INSTANCE.messageKey to "Ava is here"))
        leo.sendCustom(ROOM, "400", mapOf(ImKeys.INSTANCE.messageKey to "Welcome to my room"))
        leo.sendCustom(ROOM, "401", mapOf("giftName" to "Rose", "giftCount" to "2", "hitCount" to "1", "giftIcon" to ""))
        rowsShow("hello from Ava", "Ava is here", "Welcome to my room")
        assertTrue(user.chatRows().toString(), user.chatRows().any { it.startsWith("Leo ") && "Rose x2 1HIT" in it })
        assertEquals(1, user.chatViews(R.id.iv_picture).size)
        assertEquals(1, user.chatViews(R.id.iv_emoji).size)
    }

    /** M2: Mia types and sends a text: it shows as her row and reaches Leo. */
    @Test
    fun sentTextReachesTheOtherMember() {
        enter()
        val leo = session.member("token-leo")
        user.type("see you at episode 2")
        user.tapId(R.id.tv_send)
        rowsShow("see you at episode 2")
        assertTrue(RoomUser.waitFor { leo.receivedTexts() == listOf("see you at episode 2") })
    }

    /** M7: Mia taps translate on Ava's text: the row shows the server's translation under it. */
    @Test
    fun receivedTextIsTranslated() {
        enter()
        session.member("token-ava").sendText(ROOM, "bonjour")
        rowsShow("bonjour")
        user.tap(string(R.string.im_recive_translation))
        rowsShow("[en] bonjour")
    }

    /** M8: Mia taps Ava's avatar: the sheet shows their intimacy; follow reaches the server; homepage opens Ava's profile. */
    @Test
    fun profileSheetFollowsAndOpensTheHomepage() {
        enter()
        session.call("token-mia", "POST", "/gift/send", """{"roomId":"$ROOM","giftId":2,"count":3,"targetUserId":10003}""")
        session.member("token-ava").sendText(ROOM, "hi Mia")
        rowsShow("hi Mia")
        user.chatViews(R.id.iv_head).single().performClick()
        RoomUser.idle()
        assertTrue(user.texts().toString(), RoomUser.waitFor { "15" in user.texts() })
        user.tap(string(R.string.follow))
        assertTrue(RoomUser.waitFor { intimacy("token-mia", 10003)["following"].asBoolean })
        user.tap(string(R.string.following))
        assertTrue(RoomUser.waitFor { !intimacy("token-mia", 10003)["following"].asBoolean })
        user.tapId(R.id.homepage)
        assertTrue(FlutterBoost.instance().records.toString(), FlutterBoost.instance().records.any { "10003" in it.toString() })
    }

    /** M9: Leo (the owner) mutes Ava from her profile sheet and confirms: the chat server mutes her. */
    @Test
    fun ownerMutesAMember() {
        enter("token-leo")
        session.member("token-ava").sendText(ROOM, "spam spam")
        rowsShow("spam spam")
        user.chatViews(R.id.iv_head).single().performClick()
        RoomUser.idle()
        user.tapId(R.id.more)
        user.tap(string(R.string.block_chat))
        user.tapId(R.id.tv_sure)
        assertTrue(RoomUser.waitFor { ChatServer.get().mutedMembers(ROOM) == listOf("10003") })
    }

    /** M6: a long press on Ava's text offers Copy; the tap puts the text on the clipboard. */
    @Test
    fun receivedTextIsCopied() {
        enter()
        session.member("token-ava").sendText(ROOM, "copy me")
        rowsShow("copy me")
        user.chatViews(R.id.tv_msg).single { (it as TextView).text.toString() == "copy me" }.performLongClick()
        RoomUser.idle()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.performClick()
        val clipboard = session.room.getSystemService(ClipboardManager::class.java)
        assertEquals("copy me", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    private fun string(id: Int) = session.room.getString(id)

    private fun intimacy(token: String, userId: Int) =
        JsonParser.parseString(session.call(token, "GET", "/user/intimacy?userId=$userId")).asJsonObject["data"].asJsonObject

    companion object {
        const val ROOM = "room-7001"
    }
}
