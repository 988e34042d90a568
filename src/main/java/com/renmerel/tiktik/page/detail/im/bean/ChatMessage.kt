package com.renmerel.tiktik.page.detail.im.bean

/**
 * One row of the room chat: a message (text, picture, emoji, welcome, gift) or a fixed system row.
 * [type] is its view type (ImViewTypeConfig); the rows of other users carry their profile.
 */
class ChatMessage(
    val id: String,
    val conversationId: String,
    val type: Int?,
    /** The sender's user id. */
    val userId: String,
    val nickName: String?,
    val avatar: String?,
    /** The text, or the picture / emoji address. */
    var content: String?,
    val time: Long?,
    val isShowTime: Boolean = false,
    /** Picture upload progress: 0..100, -1 when it failed. */
    var pictureState: Int? = null,
    var translation: String? = null,
    var unreadCount: String? = null,
    val shareFlag: String? = null,
    /** The full-size picture address. */
    var bigUrl: String? = null,
    val receiverName: String? = null,
    val msgTag: String? = null,
    val senderName: String? = null,
    val giftUrl: String? = null,
    val giftCount: Int? = null,
    val hitCount: Int? = null,
    val giftName: String? = null,
) {
    /** 0 untranslated, 2 translating, 1 translated. */
    var translateStatus: Int = 0

    /** Width of the text as last laid out. */
    var msgWidth: Int = 0

    /** The system row about the private room: the room became public. */
    var publicRoom: Boolean = false
}
