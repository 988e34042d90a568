package com.renmerel.tiktik.models

/**
 * The signed-in user.
 */
class UserInfo(
    val id: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val token: String? = null,
    val wallet: Wallet? = null,
) {
    fun getUserWallet(): Wallet? = wallet

    class Wallet(
        val goldCoins: Int? = null,
        val silverCoins: Int? = null,
        val firstCharge: Boolean? = null,
        private val vip: Boolean? = null,
    ) {
        fun isVip() = vip == true
    }

    /** The numeric form of [id], which gift records and recipients carry. */
    val userId: Int? get() = id?.toIntOrNull()

    val avatarUrl: String? get() = avatar

    val userName: String? get() = nickname
}
