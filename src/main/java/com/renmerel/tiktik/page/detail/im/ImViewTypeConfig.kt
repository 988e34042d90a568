/*
 * Gives every chat row kind a fixed integer view type. The plain getters are read when
 * ChatMessages are built, and the ItemViewTypes names are read by the row providers. Both sets
 * return the same private constants, so a message tagged through one name reaches the provider
 * registered under the other. For example, myText() and ItemViewTypes.sendTextMsgType() both
 * return 5.
 */
package com.renmerel.tiktik.page.detail.im

/**
 * View types of the chat rows: what the chat views give each ChatMessage, and, in
 * [ItemViewTypes], the type each row provider draws. Every type has exactly one provider.
 */
object ImViewTypeConfig {
    /**
     * The values 1 to 14 must stay distinct from one another, because a row's type alone picks the
     * provider that draws it.
     */
    private const val TOP_SPACE = 1
    private const val SYSTEM_NOTICE = 2
    private const val PRIVATE_ROOM_TIP = 3
    private const val SHARE_ROOM_TIP = 4
    private const val MY_TEXT = 5
    private const val OTHER_TEXT = 6
    private const val MY_EMOJI = 7
    private const val OTHER_EMOJI = 8
    private const val MY_PICTURE = 9
    private const val OTHER_PICTURE = 10
    private const val SYSTEM_TEXT = 11
    private const val WELCOME = 12
    private const val SEND_WELCOME = 13
    private const val GIFT = 14

    fun topSpace() = TOP_SPACE
    fun systemNotice() = SYSTEM_NOTICE
    fun privateRoomTip() = PRIVATE_ROOM_TIP
    fun shareRoomTip() = SHARE_ROOM_TIP
    fun myText() = MY_TEXT
    fun myPicture() = MY_PICTURE
    fun myEmoji() = MY_EMOJI
    fun otherText() = OTHER_TEXT
    fun otherPicture() = OTHER_PICTURE
    fun otherEmoji() = OTHER_EMOJI
    fun systemText() = SYSTEM_TEXT
    fun welcome() = WELCOME
    fun sendWelcome() = SEND_WELCOME
    fun gift() = GIFT

    /**
     * Some names here differ from the outer getters. bgImage is the top-space type 1.
     * hostWelcomeMsg is SEND_WELCOME (13), while hostWelcomeMsgType() is WELCOME (12).
     */
    object ItemViewTypes {
        val bgImage = TOP_SPACE
        val chatRoomMsg = SYSTEM_NOTICE
        val publicRoomMsg = PRIVATE_ROOM_TIP
        val shareMsg = SHARE_ROOM_TIP
        val hostWelcomeMsg = SEND_WELCOME

        fun sendTextMsgType() = MY_TEXT
        fun receiveTextMsgType() = OTHER_TEXT
        fun sendEmojiMsgType() = MY_EMOJI
        fun getReceiveEmojiType() = OTHER_EMOJI
        fun sendPictureMsgType() = MY_PICTURE
        fun getReceivePictureType() = OTHER_PICTURE
        fun getSystemTipType() = SYSTEM_TEXT
        fun hostWelcomeMsgType() = WELCOME
        fun getReceiveGiftType() = GIFT
    }
}
