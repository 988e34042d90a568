package com.renmerel.tiktik.page.detail.im.bean

/**
 * One gift of the panel's grid, and the record of one send (combo) handed to the room.
 *
 * [giftCount] is how many gifts one press sends; [quantity] (also read as [count]) is how many of
 * this gift the user owns. The gift and backpack tabs name some fields differently; the second
 * names are the same fields ([selected], [currencyType], [batchId], [lastSentTime]/[sendTime],
 * [quickCombo], [hitCount], [solo], [special], [name], [icon]/[image]/[anim], [remainCount]).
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
    var lastSendTime: Long?,
    var comboActive: Boolean,
    var sendCount: Int,
    var countdown: Int,
    val giftName: String?,
    val imageUrl: String?,
    val iconUrl: String?,
    val effectUrl: String?,
    var isAnonymous: Boolean,
    var isActive: Boolean,
    var quantity: Int,
    var payType: Int = 1,
    var comboCount: Int = 1,
    var slotId: Int = 0,
    var isSelected: Boolean = false,
    var isDisabled: Boolean = false,
    var previewUrl: String? = null,
) {
    var count: Int
        get() = quantity
        set(value) { quantity = value }

    @get:JvmName("getSelectedState") @set:JvmName("setSelectedState")
    var selected: Boolean
        get() = isSelected
        set(value) { isSelected = value }

    val currencyType: Int get() = payType

    val batchId: Int get() = slotId

    var lastSentTime: Long?
        get() = lastSendTime
        set(value) { lastSendTime = value }

    var sendTime: Long?
        get() = lastSendTime
        set(value) { lastSendTime = value }

    var quickCombo: Boolean
        get() = comboActive
        set(value) { comboActive = value }

    var hitCount: Int
        get() = sendCount
        set(value) { sendCount = value }

    var solo: Boolean
        get() = isActive
        set(value) { isActive = value }

    val special: Boolean get() = isAnonymous

    val remainCount: Int get() = countdown

    val name: String? get() = giftName

    val icon: String? get() = imageUrl

    val image: String? get() = iconUrl

    val anim: String? get() = effectUrl

    /** Coins one press costs: the unit price in the gift's currency times [giftCount]. */
    fun totalPrice(): Int = (if (payType == 1) goldPrice ?: 0 else silverPrice ?: 0) * giftCount
}
