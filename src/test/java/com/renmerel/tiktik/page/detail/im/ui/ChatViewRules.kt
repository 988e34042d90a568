/*
 * Holds the chat rules shared by the portrait and landscape chat views; a subclass supplies
 * create() and start(), and every test here runs once per subclass. setUp enters room-1 as owner 1
 * with Bob as member 2 and builds a bare AppCompatActivity. open() sets the view as that
 * activity's content at 1600 px tall and then starts it. Before any rows or pictures are read, the
 * RecyclerView is measured and laid out by hand at 1080 by 1600, since its rows exist as child
 * views only after layout. Bob's side acts through ChatServer.Member, and the app's side acts
 * through the view's own input field and send button.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.ChatServer
import com.hyphenate.chat.EMCustomMessageBody
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.im.ChatTestSupport.ROOM
import com.renmerel.tiktik.page.detail.im.ChatTestSupport.enterRoom
import com.renmerel.tiktik.page.detail.im.ChatTestSupport.waitFor
import com.renmerel.tiktik.page.detail.im.OnUserListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The room chat's rules as the user sees them, run on the portrait view (IMChatViewTest) and the landscape one (IMChatLandViewTest). */
abstract class ChatViewRules<V> where V : View, V : OnUserListener {
    protected lateinit var bob: ChatServer.Member
    protected lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        bob = enterRoom(owner = "1")
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The chat view under test. */
    protected abstract fun create(): V

    /** Opens the chat [view] shown in [activity]. */
    protected abstract fun start(view: V)

    protected fun open(): V {
        val view = create()
        activity.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1600))
        start(view)
        idle()
        return view
    }

    protected fun layOut(view: View): RecyclerView {
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Every read calls this again, so rows added since the previous read become child views
        // before they are walked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
        return list
    }

    /** The texts of the chat rows on screen. */
    protected fun rows(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Only the view's own visibility is checked, and empty texts are skipped. A row yields
            // both the nickname and the message, which is why the first test also finds "Bob".
            if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(layOut(view))
        return out
    }

    /** A [width]x[height] PNG file in [dir]. */
    protected fun png(dir: java.io.File, width: Int, height: Int) = java.io.File(dir, "pic${width}x$height.png").apply {
        // The file name carries the size, so pictures of different sizes in the same directory do
        // not overwrite each other.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", this)
    }

    protected fun dp(value: Int) = com.renmerel.tiktik.util.ViewUtils.dpToPx(value.toFloat()).toInt()

    /** The [width, height] of each picture row's picture. */
    protected fun pictureSizes(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<View>(R.id.iv_picture) }
        .flatMap { listOf(it.layoutParams.width, it.layoutParams.height) }

    private fun send(view: View, text: String) {
        view.findViewById<EditText>(R.id.et_msg)!!.setText(text)
        view.findViewById<TextView>(R.id.tv_send)!!.performClick()
        idle()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun messageFromAnotherMemberAppears() {
        val view = open()
        bob.sendText(ROOM, "hello from Bob")
        waitFor("Bob's row") { rows(view).contains("hello from Bob") }
        assertTrue(rows(view).contains("Bob"))
    }

    /** A picture smaller than the 132dp box is shown scaled up to it. */
    @Test
    fun smallPictureFromAnotherMemberIsScaledUp() {
        val view = open()
        bob.sendPicture(ROOM, "file://" + png(activity.cacheDir, 66, 33).absolutePath)
        waitFor("Bob's picture") { pictureSizes(layOut(view)).isNotEmpty() }
        // A 66 by 33 picture scaled to the 132 dp box width keeps its 2:1 ratio, giving 132 dp by
        // 66 dp.
        assertEquals(listOf(dp(132), dp(66)), pictureSizes(layOut(view)))
    }

    @Test
    fun textOver500CharactersIsRefused() {
        val view = open()
        // 501 characters are refused with a toast and left in the field. 500 characters is the
        // longest text accepted, and it reaches Bob whole.
        send(view, "x".repeat(501))
        assertEquals(string(R.string.im_chat_content_too_long), ShadowToast.getTextOfLatestToast())
        assertEquals(501, view.findViewById<EditText>(R.id.et_msg)!!.text.length)
        send(view, "y".repeat(500))
        waitFor("delivery") { bob.receivedTexts().isNotEmpty() }
        assertEquals(listOf("y".repeat(500)), bob.receivedTexts())
    }

    @Test
    fun sameTextAgainIsRefused() {
        val view = open()
        // Of three identical sends, the first two are delivered and the third is refused with the
        // too-fast toast. The sleep and idle after delivery give a late third message time to
        // appear, so the count of two is final.
        repeat(3) { send(view, "again") }
        assertEquals(string(R.string.im_speak_too_fast), ShadowToast.getTextOfLatestToast())
        waitFor("delivery") { bob.receivedTexts().size == 2 }
        Thread.sleep(100)
        idle()
        assertEquals(listOf("again", "again"), bob.receivedTexts())
        assertEquals(2, rows(view).count { it == "again" })
    }

    @Test
    fun emojisAreThrottled() {
        com.renmerel.tiktik.page.detail.im.ChatTestSupport.resetThrottle()
        val view = open()
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        // Two emoji URLs are passed back to back through onUserChanged. Only the first reaches
        // Bob, as a custom message whose url param is that URL, and the second raises the too-fast
        // toast.
        view.onUserChanged("https://img.example/e1.png")
        view.onUserChanged("https://img.example/e2.png")
        assertEquals(string(R.string.emoji_too_fast), ShadowToast.getTextOfLatestToast())
        waitFor("emoji delivery") { bob.received().isNotEmpty() }
        Thread.sleep(100)
        idle()
        val sent = bob.received().map { (it.body as EMCustomMessageBody).params["url"] }
        assertEquals(listOf("https://img.example/e1.png"), sent)
    }

    @Test
    fun mutedUserSeesTheNoticeAndCannotSend() {
        // Creating room-1 again with owner 2 makes Bob the owner, so he can mute user 1. The view
        // then shows the banned notice as a row, and a send shows the same text as a toast.
        ChatServer.get().createRoom(ROOM, "2")
        val view = open()
        bob.mute(ROOM, listOf("1"))
        waitFor("mute notice") { rows(view).contains(string(R.string.im_chat_list_banned_speak)) }
        send(view, "let me talk")
        waitFor("refusal toast") { ShadowToast.getTextOfLatestToast() == string(R.string.im_chat_list_banned_speak) }
        assertTrue(bob.receivedTexts().isEmpty())
    }

    /** The owner taps Bob's avatar, then More, mute text chat, and confirms: the chat server mutes Bob. */
    @Test
    fun ownerMutesAMemberFromTheProfileSheet() {
        val view = open()
        bob.sendText(ROOM, "spam spam")
        waitFor("Bob's row") { rows(view).contains("spam spam") }
        val list = layOut(view)
        // Bob's message is the only row, so the first avatar found is his.
        val head = (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { it.findViewById<ImageView>(R.id.iv_head) }.first()
        head.performClick()
        idle()
        val fm = activity.supportFragmentManager
        (fm.findFragmentByTag("SC") as DialogFragment).requireView().findViewById<View>(R.id.more)!!.performClick()
        idle()
        val sheet = fm.findFragmentByTag("Operate") as DialogFragment
        val rowsList = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        // The operations list sits in a dialog that the test activity never lays out, so it is
        // measured here with an AT_MOST height. Child 1, the second row, is the mute-text-chat
        // entry named in this test's comment.
        rowsList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST))
        rowsList.layout(0, 0, 1080, 1600)
        rowsList.getChildAt(1).performClick()
        idle()
        (fm.findFragmentByTag("IMRoomPermissionDialog") as DialogFragment).requireView().findViewById<View>(R.id.tv_sure)!!.performClick()
        waitFor("mute on the server") { ChatServer.get().mutedMembers(ROOM) == listOf("2") }
    }

    /** A long press on a received text offers Copy; a tap copies the text. */
    @Test
    fun receivedTextIsCopied() {
        val view = open()
        bob.sendText(ROOM, "copy me")
        waitFor("Bob's row") { rows(view).contains("copy me") }
        val list = layOut(view)
        val text = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_msg) }
            .single { it.text.toString() == "copy me" }
        // Clicking the popup's content view acts as Copy, after which the clipboard's first item
        // must hold the message text.
        text.performLongClick()
        idle()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.performClick()
        val clipboard = activity.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("copy me", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
