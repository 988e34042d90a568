/*
 * Reports the upload status of one image message to every message listener registered on chatSdk.
 * All three callbacks call onRoomJoin with the same message id, conversation, sender, avatar,
 * nickname, picture type, URL and extra. They differ only in the progress argument: the SDK's
 * value while uploading, 100 on success and -1 on error. The last three numeric arguments are
 * always 0, and the two strings before them are always empty.
 */
package com.renmerel.tiktik.page.detail.im

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMUserInfo
import com.renmerel.tiktik.util.Logger

class MessageUploadCallback(
    private val chatSdk: IMChatSdk,
    private val url: String,
    private val message: EMMessage,
    private val userInfo: EMUserInfo?,
    private val extra: String,
) : EMCallBack {

    override fun onSuccess() {
        getMessageListenersOf(chatSdk).forEach {
            // A null userInfo makes both avatar and nickname arrive as null.
            it.onRoomJoin(
                message.msgId,
                message.conversationId(),
                userInfo?.avatarUrl,
                ImMessageType.IM_USER_PICTURE_MSG,
                url,
                message.userName,
                userInfo?.nickname,
                100,
                extra,
                "",
                "",
                0,
                0,
                0,
            )
        }
        Logger.log("${getLogTagOf(chatSdk)}图片地址",url)
    }

    /**
     * The error code and text are not passed on, so listeners see only the -1 marker.
     */
    override fun onError(code: Int, error: String?) {
        getMessageListenersOf(chatSdk).forEach {
            it.onRoomJoin(
                message.msgId,
                message.conversationId(),
                userInfo?.avatarUrl,
                ImMessageType.IM_USER_PICTURE_MSG,
                url,
                message.userName,
                userInfo?.nickname,
                -1,
                extra,
                "",
                "",
                0,
                0,
                0,
            )
        }
    }

    /**
     * status is ignored and progress is forwarded unchanged, so one upload can produce many
     * listener calls before success or error.
     */
    override fun onProgress(progress: Int, status: String?) {
        getMessageListenersOf(chatSdk).forEach {
            it.onRoomJoin(
                message.msgId,
                message.conversationId(),
                userInfo?.avatarUrl,
                ImMessageType.IM_USER_PICTURE_MSG,
                url,
                message.userName,
                userInfo?.nickname,
                progress,
                extra,
                "",
                "",
                0,
                0,
                0
            )
        }
    }
}
