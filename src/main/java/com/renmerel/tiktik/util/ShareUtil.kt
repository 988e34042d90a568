package com.renmerel.tiktik.util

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

    fun shareRoom(videoItem: VideoItem?, roomId: String?, password: String?, pageName: String?) {
        if (roomId.isNullOrEmpty()) {
            return
        }
        val link = Uri.parse(ApiManager.getHost()).buildUpon()
            .appendEncodedPath("together")
            .appendQueryParameter("roomId", roomId)
            .appendQueryParameter("roomKey", password ?: "")
            .appendQueryParameter("fromShare", "1")
            .build().toString()
        val text = ViewUtils.getString(R.string.share_room_text)
            .replace("{name}", videoItem?.name ?: "")
            .replace("{roomId}", roomId)
            .replace("{password}", password ?: "")
            .replace("{link}", link)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(send, ViewUtils.getString(R.string.share_room))
        val context = ViewUtils.topActivity() ?: GrootApplication.globalContext
        if (context == GrootApplication.globalContext) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
        EventLogger.logShare("roomId" to roomId, "videoId" to videoItem?.id, "page" to pageName)
    }

    fun reportShare(platName: String, type: String, item: VideoItem?, roomId: String?, pageName: String?, scene: ShareScene) {
        EventLogger.logShare(
            "plat" to platName, "type" to type, "videoId" to item?.id, "roomId" to roomId,
            "page" to pageName, "scene" to scene.name
        )
    }
}
