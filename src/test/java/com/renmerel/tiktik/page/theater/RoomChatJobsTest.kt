package com.renmerel.tiktik.page.theater

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import com.hyphenate.chat.EMImageMessageBody
import java.io.File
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.hyphenate.chat.EMCustomMessageBody
import com.renmerel.tiktik.page.detail.im.ChatTestSupport
import com.renmerel.tiktik.page.detail.im.ui.BigPictureDialog
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit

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
        rowsShow("hello from Ava")
        ava.sendPicture(ROOM, session.host.server.url() + "/img/cat.png")
        assertTrue(RoomUser.waitFor { user.chatRows().isNotEmpty() && user.chatViews(R.id.iv_picture).size == 1 })
        ava.sendCustom(ROOM, "501", mapOf("url" to session.host.server.url() + "/img/smile.png"))
        assertTrue(RoomUser.waitFor { user.chatRows().isNotEmpty() && user.chatViews(R.id.iv_emoji).size == 1 })
        ava.sendCustom(ROOM, "400", mapOf(ImKeys.INSTANCE.messageKey to "Ava is here"))
        rowsShow("Ava is here")
        leo.sendCustom(ROOM, "400", mapOf(ImKeys.INSTANCE.messageKey to "Welcome to my room"))
        rowsShow("Welcome to my room")
        leo.sendCustom(ROOM, "401", mapOf("giftName" to "Rose", "giftCount" to "2", "hitCount" to "1", "giftIcon" to "", "receiverName" to "Ava"))
        val gift = "Leo ${string(R.string.gift_to)} Ava <image> Rose x2 1HIT"
        assertTrue(user.chatRows().toString(), RoomUser.waitFor { user.chatRows().any { it.startsWith(gift) } })
    }

    /** M2: the keyboard rises, Send takes the picture and gift buttons' place; Mia's text shows as her row and reaches Leo. */
    @Test
    fun sentTextReachesTheOtherMember() {
        enter()
        val leo = session.member("token-leo")
        keyboard(up = true)
        assertEquals(listOf(true, false, false), listOf(R.id.tv_send, R.id.tv_picture, R.id.iv_gift).map { user.chat().findViewById<View>(it).isShown })
        user.send("see you at episode 2")
        rowsShow("see you at episode 2")
        assertTrue(RoomUser.waitFor { leo.receivedTexts() == listOf("see you at episode 2") })
        keyboard(up = false)
        assertEquals(listOf(false, true, true), listOf(R.id.tv_send, R.id.tv_picture, R.id.iv_gift).map { user.chat().findViewById<View>(it).isShown })
    }

    /** The keyboard rising or falling, as the root's layout change that the room listens for. */
    private fun keyboard(up: Boolean) {
        val root = session.room.findViewById<View>(R.id.cl_root)
        val full = root.bottom
        val half = full - full / 2
        session.room.onLayoutChange(root, 0, 0, root.width, if (up) half else full, 0, 0, root.width, if (up) full else half)
        session.idle()
    }

    /** M7: Mia taps translate on Ava's text: the row shows the server's translation under it. */
    @Test
    fun receivedTextIsTranslated() {
        enter()
        session.member("token-ava").sendText(ROOM, "bonjour")
        rowsShow("bonjour")
        assertEquals(session.room.getColor(R.color.white), (user.chatViews(R.id.tv_translation).single() as TextView).currentTextColor)
        user.tap(string(R.string.im_recive_translation))
        rowsShow("[en] bonjour")
        assertTrue("collapse shown", RoomUser.waitFor { user.chatViews(R.id.tv_put_away).size == 1 })
        assertEquals(session.room.getColor(R.color.im_hint_color), (user.chatViews(R.id.tv_put_away).single() as TextView).currentTextColor)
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

    /** M3: Mia opens the emoji panel and taps two emojis at once: the first reaches Leo, the second is refused. */
    @Test
    fun emojiIsSentAndThrottled() {
        enter()
        val leo = session.member("token-leo")
        ChatTestSupport.resetThrottle()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        user.tapId(R.id.tv_emoji)
        val panel = user.chat().findViewById<ViewGroup>(R.id.im_emoji)
        val grid = RoomSession.views(panel).filterIsInstance<RecyclerView>().single()
        assertTrue(RoomUser.waitFor { grid.isShown && grid.childCount >= 2 })
        val cells = (0 until grid.childCount).map { grid.getChildAt(it) }
        cells[0].performClick()
        cells[1].performClick()
        assertEquals(string(R.string.emoji_too_fast), ShadowToast.getTextOfLatestToast())
        assertTrue(RoomUser.waitFor { leo.received().isNotEmpty() })
        RoomUser.idle()
        val sent = leo.received().map { (it.body as EMCustomMessageBody).params["url"] }
        assertEquals(listOf(session.host.server.url() + "/img/emoji/wave.png"), sent)
    }

    /** M5: Mia taps the picture Ava sent: it opens full size. */
    @Test
    fun pictureOpensFullSize() {
        enter()
        session.member("token-ava").sendPicture(ROOM, session.host.server.url() + "/img/cat.png")
        assertTrue(RoomUser.waitFor { user.chatViews(R.id.iv_picture).size == 1 })
        user.chatViews(R.id.iv_picture).single().performClick()
        RoomUser.idle()
        assertTrue(ShadowDialog.getLatestDialog() is BigPictureDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /** M10: Mia is signed in to the room's chat; Leo mutes her (notice, her text refused), then unmutes her. */
    @Test
    fun muteAndUnmuteAreSeenInTheRoom() {
        enter()
        assertTrue(ChatServer.get().isOnline("10001"))
        val leo = session.member("token-leo")
        leo.mute(ROOM, listOf("10001"))
        rowsShow(string(R.string.im_chat_list_banned_speak))
        user.send("can you hear me")
        RoomUser.idle(500)
        assertEquals(listOf<String>(), leo.receivedTexts())
        leo.unmute(ROOM, listOf("10001"))
        rowsShow(string(R.string.im_chat_list_unbanned_speak))
    }

    /** M4: with storage allowed, Mia picks a picture in the gallery: it is uploaded, shows as her row and reaches Leo. */
    @Test
    fun pictureFromTheGalleryReachesTheOtherMember() {
        enter()
        val leo = session.member("token-leo")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val picture = File(session.room.cacheDir, "cat.png").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        user.tapId(R.id.tv_picture)
        val picker = shadowOf(session.room).nextStartedActivityForResult
        shadowOf(session.room).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(RoomUser.waitFor { leo.received().isNotEmpty() })
        val remote = (leo.received().single().body as EMImageMessageBody).remoteUrl
        assertEquals(2048L, File(remote.removePrefix("file://")).length())
        assertTrue(RoomUser.waitFor { user.chatRows().isNotEmpty() && user.chatViews(R.id.iv_picture).size == 1 })
    }

    private fun string(id: Int) = session.room.getString(id)

    private fun intimacy(token: String, userId: Int) =
        JsonParser.parseString(session.call(token, "GET", "/user/intimacy?userId=$userId")).asJsonObject["data"].asJsonObject

    companion object {
        const val ROOM = "room-7001"
    }
}
