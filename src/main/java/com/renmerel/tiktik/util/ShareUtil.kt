package com.renmerel.tiktik.util

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.isicristob.mirror.R
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.util.log.EventLogger
import com.renmerel.tiktik.util.log.ShareScene

/**
 * Shares a watch-together room through the system share sheet: a text naming the title and a
 * link carrying the room id and its password, which lets the receiver into a private room.
 */
object ShareUtil {

    /** The apps the player's share panel names, by their package. */
    private val packages = mapOf("WhatsApp" to "com.whatsapp", "Facebook" to "com.facebook.katana")

    fun shareRoom(videoItem: VideoItem?, roomId: String?, password: String?, pageName: String?) {
        if (roomId.isNullOrEmpty()) {
            return
        }
        start(Intent.createChooser(send(videoItem, roomId, password), ViewUtils.getString(R.string.share_room)))
        EventLogger.logShare("roomId" to roomId, "videoId" to videoItem?.id, "page" to pageName)
    }

    private fun link(roomId: String, password: String?): String = Uri.parse(ApiManager.getHost()).buildUpon()
        .appendEncodedPath("together")
        .appendQueryParameter("roomId", roomId)
        .appendQueryParameter("roomKey", password ?: "")
        .appendQueryParameter("fromShare", "1")
        .build().toString()

    /** The system share of the room's text. */
    private fun send(videoItem: VideoItem?, roomId: String, password: String?): Intent {
        val text = ViewUtils.getString(R.string.share_room_text)
            .replace("{name}", videoItem?.name ?: "")
            .replace("{roomId}", roomId)
            .replace("{password}", password ?: "")
            .replace("{link}", link(roomId, password))
        return Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    }

    private fun start(intent: Intent) {
        val context = ViewUtils.topActivity() ?: GrootApplication.globalContext
        if (context == GrootApplication.globalContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * A share from the player's share panel: "CopyLink" puts the room's link on the clipboard,
     * another platform gets the room's text through the system share aimed at its app (the chooser
     * when that app is not installed); then the share is logged.
     */
    fun reportShare(platName: String, type: String, item: VideoItem?, roomId: String?, pageName: String?, scene: ShareScene, password: String?) {
        val id = roomId.orEmpty()
        if (platName == "CopyLink") {
            (GrootApplication.globalContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                ClipData.newPlainText("link", link(id, password)))
        } else {
            val send = send(item, id, password).setPackage(packages[platName])
            try {
                start(send)
            } catch (e: ActivityNotFoundException) {
                start(Intent.createChooser(send.setPackage(null), ViewUtils.getString(R.string.share_room)))
            }
        }
        EventLogger.logShare(
            "plat" to platName, "type" to type, "videoId" to item?.id, "roomId" to roomId,
            "page" to pageName, "scene" to scene.name
        )
    }
}
