package com.renmerel.tiktik.page.detail.im.bean

/**
 * One emoji / sticker of the chat's emoji panel.
 */
class EmojiBean(
    val url: String? = null,
    val name: String? = null,
)
