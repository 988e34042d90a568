package com.renmerel.tiktik.page.detail.im.bean

/**
 * Body of gift/send: [count] of gift [giftId] from the signed-in user to [targetUserId] in room
 * [roomId].
 */
class SendGiftRequest(
    val roomId: String?,
    val giftId: Int?,
    val count: Int,
    val targetUserId: Int?,
)
