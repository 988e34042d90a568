package com.renmerel.tiktik.widget.sheet

/**
 * What a room owner's confirmation does to a chat member (ChatUserSheet → ConfirmDialogFragment).
 */
object ImPermissionType {
    /** Remove the member from the chat room for good. */
    @JvmStatic
    fun kickOutType() = 1

    /** Mute the member in the text chat. */
    @JvmStatic
    fun speakType() = 2

    /** Forbid the member's voice on the mic seats. */
    @JvmStatic
    fun useLanguageType() = 3
}
