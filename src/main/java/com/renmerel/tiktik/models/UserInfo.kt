/*
 * Profile and wallet data are read from JSON under the names in SerializedName. The extra getters
 * give other code alternate names for the same fields.
 */
package com.renmerel.tiktik.models

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user. token goes into the `token` header of every request.
 */
data class UserInfo(
    @SerializedName("userId")
    val userId: Int? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("wallet")
    val wallet: UserWallet? = null
) {
    fun getUserWallet() = wallet

    /** The text form of [userId]. */
    val id: String? get() = userId?.toString()

    val avatarUrl: String? get() = avatar

    val userName: String? get() = nickname
}

/**
 * Every balance and flag in the wallet may be null.
 */
data class UserWallet(
    @SerializedName("goldCoins")
    val goldCoins: Int? = null,
    @SerializedName("silverCoins")
    val silverCoins: Int? = null,
    @SerializedName("firstCharge")
    val firstCharge: Boolean? = null,
    @SerializedName("vip")
    val vip: Boolean? = null
) {
    /**
     * Only an explicit true counts as VIP. A null or absent vip value means not VIP.
     */
    fun isVip() = vip == true
}
