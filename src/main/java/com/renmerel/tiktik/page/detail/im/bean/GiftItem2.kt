package com.renmerel.tiktik.page.detail.im.bean

/**
 * A gift of the gift panel and the record of sending it (combo counting).
 */
class GiftItem2(
    val giftId: Int?,
    var giftCount: Int,
    val userId: Int?,
    val userName: String?,
    var targetUserId: Int?,
    var targetUserName: String?,
    val goldPrice: Int?,
    val silverPrice: Int?,
    val roomId: String?,
    var lastSendTime: Long,
    var isSelected: Boolean,
    var sendCount: Int = 1,
    var countdown: Int = 0,
    val giftName: String? = null,
    val imageUrl: String? = null,
    val iconUrl: String? = null,
    val effectUrl: String? = null,
    val isAnonymous: Boolean = false,
    var isActive: Boolean = false,
    var quantity: Int = 0,
    val payType: Int = 0,
    var comboCount: Int = 1,
)
