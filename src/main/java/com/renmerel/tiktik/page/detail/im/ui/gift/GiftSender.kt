package com.renmerel.tiktik.page.detail.im.ui.gift

import androidx.fragment.app.FragmentManager
import com.renmerel.tiktik.api.ApiClient
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.page.charge.showChargeDialog
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.ImMessageType
import com.renmerel.tiktik.page.detail.im.bean.GiftItem2
import com.renmerel.tiktik.page.detail.im.bean.SendGiftRequest
import com.renmerel.tiktik.page.theater.util.TheaterEventType
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.ToastUtil2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.IdentityHashMap
import java.util.UUID

/**
 * What the room does with the gift panel's events, in the order they come: [send] asks the server
 * to send the gift (owned gifts first, the rest paid from the sender's wallet) and stores the
 * wallet it answers; [announce] then posts the gift row to the room's chat, which every member
 * sees. A send the server refuses for want of coins opens the charge dialog, and that record is
 * not announced.
 *
 * The room builds one per room ([roomId]) with the FragmentManager the charge dialog shows in,
 * and hands it the records of OnRoomMemberListener: onMemberKick → [send], onMemberJoin →
 * [announce]. Calls may come from any thread (the combo timer's too); they run in order on the
 * main thread.
 */
class GiftSender(
    private val roomId: String?,
    private val fragmentManager: FragmentManager
) : CoroutineScope by MainScope() {

    private val apiClient = ApiClient()
    private var last: Job? = null
    private val refused = HashSet<GiftItem2>()
    private val posted = IdentityHashMap<GiftItem2, Int>()

    fun send(gift: GiftItem2) {
        val count = gift.giftCount
        val targetUserId = gift.targetUserId
        enqueue {
            try {
                val wallet = apiClient.execute { sendGift(SendGiftRequest(roomId, gift.giftId, count, targetUserId)) }
                refused.remove(gift)
                wallet?.let { GiftWallet.store(it) }?.let { EventBus.getDefault().post(it) }
            } catch (e: Exception) {
                refused.add(gift)
                Logger.log("gift send failed ${e.message}")
                refreshWallet()
                if ((e as? ApiManager.ApiException)?.code == CODE_NOT_ENOUGH_COINS) {
                    showChargeDialog(
                        if (gift.payType == 1) FishTier.GOLD_FISH else FishTier.SILVER_FISH,
                        fragmentManager,
                        "房间页",
                        null,
                        gift.totalPrice()
                    )
                } else {
                    ToastUtil2.show(e.message)
                }
            }
        }
    }

    /** The panel hands an earlier gift on again with each new send; a record is posted once for each combo count. */
    fun announce(gift: GiftItem2) {
        val combo = gift.comboCount
        enqueue {
            if (!refused.contains(gift) && posted.put(gift, combo) != combo) postToChat(gift)
        }
    }

    /**
     * The room's gift event (RECEIVE_GIFT) reaches the other members' chats; the sender's own chat
     * gets the same row here, as it does for the texts it sends.
     */
    private fun postToChat(gift: GiftItem2) {
        val chat = IMChatSdk.getInstance()
        chat.sendCustomMessage(TheaterEventType.RECEIVE_GIFT, mapOf(
            "giftName" to (gift.giftName ?: ""),
            "giftIcon" to (gift.iconUrl ?: ""),
            "giftCount" to gift.giftCount.toString(),
            "hitCount" to gift.comboCount.toString(),
            "receiverName" to (gift.targetUserName ?: "")
        ))
        val me = UserStore.getUserInfo()
        chat.messageListeners2.forEach {
            it.onRoomJoin(UUID.randomUUID().toString(), chat.roomId ?: roomId ?: "", me?.avatar,
                ImMessageType.IM_RECEIVE_GIFT_MSG, gift.giftName ?: "", me?.userId?.toString() ?: "", me?.nickname, null, gift.targetUserName,
                me?.nickname, gift.iconUrl, gift.giftCount, gift.comboCount, me?.userId)
        }
    }

    private suspend fun refreshWallet() {
        try {
            apiClient.execute { fetchWallet() }?.let { GiftWallet.store(it) }?.let { EventBus.getDefault().post(it) }
        } catch (e: Exception) {
            Logger.log("wallet refresh failed ${e.message}")
        }
    }

    private fun enqueue(block: suspend () -> Unit) {
        synchronized(this) {
            val previous = last
            last = launch(Dispatchers.Main) {
                previous?.join()
                block()
            }
        }
    }

    companion object {
        /** The server's answer to a send the sender's wallet cannot pay for. */
        const val CODE_NOT_ENOUGH_COINS = "E2001"
    }
}
