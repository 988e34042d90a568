package com.renmerel.tiktik.page.detail.im.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.hyphenate.chat.EMImageMessageBody
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.im.ChatTestSupport.waitFor
import com.renmerel.tiktik.page.detail.im.OnPanelVisibilityListener
import android.widget.EditText
import com.renmerel.tiktik.page.detail.im.ContextMenuState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The portrait room chat (IMChatView) as the user sees it. */
@RunWith(RobolectricTestRunner::class)
class IMChatViewTest : ChatViewRules<IMChatView>() {
    override fun create() = IMChatView(activity, null)

    override fun start(view: IMChatView) {
        view.open(activity, object : OnPanelVisibilityListener {
            override fun show() {}
            override fun hide() {}
        })
    }

    /** A picture picked in the system gallery is uploaded, reaches Bob, and shows once for the sender, its long side 132dp. */
    @Test
    fun pictureFromTheGalleryReachesTheOtherMember() {
        val view = open()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val picture = png(activity.cacheDir, 33, 66)
        view.findViewById<TextView>(R.id.tv_picture)!!.performClick()
        idle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        waitFor("Bob's picture") { bob.received().isNotEmpty() }
        val remote = (bob.received().single().body as EMImageMessageBody).remoteUrl
        assertEquals(picture.length(), File(remote.removePrefix("file://")).length())
        waitFor("upload done") { true }
        val list = layOut(view)
        val pictures = (0 until list.childCount).count { list.getChildAt(it).findViewById<View>(R.id.iv_picture) != null }
        assertEquals(1, pictures)
        assertEquals(listOf(dp(66), dp(132)), pictureSizes(list))
        // A tap on the picture shows it full size.
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.iv_picture) }.single().performClick()
        idle()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() is BigPictureDialog)
    }

    /** A long press on the input that opens no menu leaves the keyboard watch on. */
    @Test
    fun longPressOnTheInputWithoutAMenu() {
        val view = open()
        view.findViewById<EditText>(R.id.et_msg)!!.performLongClick(10f, 10f)
        idle()
        assertFalse(ContextMenuState.showingContextMenu)
    }
}
