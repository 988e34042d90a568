/*
 * Drives the room's gift panel. It registers for user-info events, shows a loading animation and
 * reads the wallet balances, then observes the view model's gift list, which bindGiftList turns
 * into GiftItem2 entries, a four-column grid and click handlers. A send click runs sendGift, which
 * checks owned quantity and the gold or silver balance against giftCount, and then
 * sendGiftOrCombo, which starts a new entry in comboGifts or extends a matching one less than 60
 * seconds old. dispatchGiftEvent hands each sent gift to eventListener and keeps IMChatSdk's
 * recentGifts in step; combo sends schedule a ComboTimerTask that reports the merged count after 3
 * quiet seconds. The combo button animations chain through the shared pulseAnimator,
 * restoreAnimator and stopped fields, and selectedGift, giftCount and comboGifts carry state
 * between clicks, count changes and incoming gift events.
 */
package com.renmerel.tiktik.page.detail.im.ui.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.databinding.FragmentGiftBinding
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.page.charge.showChargeDialog
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.adapter.GiftAdapter
import com.renmerel.tiktik.page.detail.im.bean.GiftItem2
import com.renmerel.tiktik.page.detail.im.bean.GiftListResponse
import com.renmerel.tiktik.page.detail.im.config.ImConfig
import com.renmerel.tiktik.page.detail.im.event.OnGiftEventListener
import com.renmerel.tiktik.page.detail.im.event.OnRoomMemberListener
import com.renmerel.tiktik.page.detail.im.event.OnVoiceListener
import com.renmerel.tiktik.page.detail.im.ui.GridSpacingDecoration
import com.renmerel.tiktik.page.detail.im.vm.GiftViewModel
import com.renmerel.tiktik.plugin.PluginManager
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.NumberFormatter
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent
import com.isicristob.mirror.R as MirrorR
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment passes itself to GiftPopupWindow and to countDownView.setGift, so those views can
 * call back into it through these two interfaces.
 */
class GiftFragment : BaseFragment<FragmentGiftBinding>(),
    OnVoiceListener,
    OnGiftEventListener {


    /**
     * Created once, in the first bindGiftList after loadData. It stays null until the first list
     * arrives, so every adapter?. call before then does nothing.
     */
    private var adapter: GiftAdapter? = null
    /**
     * The two halves of the breathing loop on comboText. Each one's end listener starts the other
     * while stopped is false.
     */
    private var pulseAnimator: AnimatorSet? = null
    private var restoreAnimator: AnimatorSet? = null

    /**
     * Number of gifts sent per tap, 1 until onVoiceStateChanged reports a count of at least 1.
     * sendGift multiplies every price by it.
     */
    private var giftCount = 1
    /**
     * Set by resetAnimations so the running pulse loop stops at its next end. It is cleared again
     * when the pop-in and settle animations finish.
     */
    private var stopped = false

    /**
     * Set in loadData just before the list is requested. The first bindGiftList then builds the
     * adapter and grid once, and later emissions only refresh the data.
     */
    private var needsSetup = false
    /**
     * Built from the first non-empty response. Later responses only copy counts into the existing
     * items, matched by id.
     */
    private var giftList = arrayListOf<GiftItem2>()

    /**
     * Points at an item of giftList, which is the same list handed to the adapter. Changes to its
     * comboCount, giftCount or targetUserId therefore also change that grid item.
     */
    private var selectedGift: GiftItem2? = null
    private var giftListener: OnVoiceListener? = null

    /**
     * Replaced on each combo send in dispatchGiftEvent. A cancelled java.util.Timer can take no
     * new tasks, so a fresh one is created before each schedule.
     */
    private var comboTimer: Timer? = null
    private var eventListener: OnRoomMemberListener? = null

    /**
     * Gifts sent from this panel whose combo may still be running. Entries are added only when the
     * list is empty or has just been cleared, so it holds at most one entry.
     */
    private var comboGifts = arrayListOf<GiftItem2>()
    private var anchorView: View? = null

    /**
     * Snapshot of the gold balance, used by updateBalanceText as the highest gold value it will
     * display.
     */
    private var goldBalance = 0
    /**
     * Set when onVoiceStop stops the combo and cleared by a send-button tap. While it is set,
     * choosing a grid item does not bring the combo counter back.
     */
    private var comboStopped = false
    private var silverBalance = 0

    private val viewModel by viewModels<GiftViewModel>()

    /**
     * Runs after every completed send. It stops the current pulse loop, then 50 ms later snaps the
     * four combo views to 0.8 scale. When the longest snap, 16 ms, ends, it chains pop-in, settle
     * and a new pulse loop.
     */
    private fun resetAnimations() {
        stopped = true
        pulseAnimator?.cancel()
        restoreAnimator?.cancel()
        pulseAnimator = null
        restoreAnimator = null
        binding.comboText.postDelayed({
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(binding.comboButton, "scaleX", 1.0f, 0.8f)
                        .setDuration(1),
                    ObjectAnimator.ofFloat(binding.comboButton, "scaleY", 1.0f, 0.8f)
                        .setDuration(1),
                    ObjectAnimator.ofFloat(binding.comboText, "scaleX", 1.0f, 0.8f)
                        .setDuration(1),
                    ObjectAnimator.ofFloat(binding.comboText, "scaleY", 1.0f, 0.8f)
                        .setDuration(1),
                    ObjectAnimator.ofFloat(binding.comboTimesText, "scaleX", 1.0f, 0.8f)
                        .setDuration(16),
                    ObjectAnimator.ofFloat(binding.comboTimesText, "scaleY", 1.0f, 0.8f)
                        .setDuration(16),
                    ObjectAnimator.ofFloat(binding.comboCountText, "scaleX", 1.0f, 0.8f)
                        .setDuration(16),
                    ObjectAnimator.ofFloat(binding.comboCountText, "scaleY", 1.0f, 0.8f)
                        .setDuration(16)
                )
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        this@apply.cancel()
                        playPopInAnimation()
                    }
                })
                start()
            }
        }, 50)

    }

    /**
     * Grows all four combo views from 0.5 to 1.05 over 250 ms. It starts from 0.5 whatever scale
     * resetAnimations left behind.
     */
    private fun playPopInAnimation() {
        val set = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.comboButton,
                    "scaleX",
                    0.5f,
                    1.05f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboButton,
                    "scaleY",
                    0.5f,
                    1.05f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboText,
                    "scaleX",
                    0.5f,
                    1.05f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboText,
                    "scaleY",
                    0.5f,
                    1.05f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboTimesText,
                    "scaleX",
                    0.5f,
                    1.05f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboTimesText,
                    "scaleY",
                    0.5f,
                    1.05f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboCountText,
                    "scaleX",
                    0.5f,
                    1.05f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboCountText,
                    "scaleY",
                    0.5f,
                    1.05f
                ).setDuration(250)
            )
        }
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                set.cancel()
                // Clearing stopped here lets the pulse loop that follows the settle step keep
                // running.
                this@GiftFragment.stopped = false
                playSettleAnimation()
            }
        })
        set.start()
    }

    /**
     * Eases all four views from 1.05 back to 1.0 over 250 ms, then hands over to the endless pulse
     * on comboText.
     */
    private fun playSettleAnimation() {
        val set = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.comboButton,
                    "scaleX",
                    1.05f,
                    1.0f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboButton,
                    "scaleY",
                    1.05f,
                    1.0f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboText,
                    "scaleX",
                    1.05f,
                    1.0f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboText,
                    "scaleY",
                    1.05f,
                    1.0f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboTimesText,
                    "scaleX",
                    1.05f,
                    1.0f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboTimesText,
                    "scaleY",
                    1.05f,
                    1.0f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboCountText,
                    "scaleX",
                    1.05f,
                    1.0f
                ).setDuration(250),
                ObjectAnimator.ofFloat(
                    binding.comboCountText,
                    "scaleY",
                    1.05f,
                    1.0f
                ).setDuration(250)
            )
        }
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                set.cancel()
                this@GiftFragment.stopped = false
                startPulseAnimation()
            }
        })
        set.start()
    }

    /**
     * Showing writes the selected gift's comboCount into the counter, or 1 when nothing is
     * selected, and starts another pulse. Hiding puts the text back to "1" and hides all three
     * views. Neither branch cancels animators that are already running.
     */
    private fun setComboVisible(isShow: Boolean) {
        if (isShow) {
            binding.comboCountText.text = (selectedGift?.comboCount ?: 1).toString()
            // The visibility is only changed when the layout is hidden, so repeated combo sends
            // update the number without touching the views again.
            if (binding.comboCountLayout.visibility != View.VISIBLE) {
                binding.comboCountLayout.visibility = View.VISIBLE
                binding.comboTimesText.visibility = View.VISIBLE
                binding.comboCountText.visibility = View.VISIBLE
            }
            startPulseAnimation()
        } else {
            binding.comboCountText.text = "1"
            binding.comboCountLayout.visibility = View.GONE
            binding.comboTimesText.visibility = View.GONE
            binding.comboCountText.visibility = View.GONE
        }
    }

    /**
     * Shrinks comboText to 0.9 scale over 500 ms. Together with startRestoreAnimation this gives a
     * 1 s breathing cycle, 1 to 0.9 to 1, until stopped is set.
     */
    private fun startPulseAnimation() {
        pulseAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.comboText,
                    "scaleX",
                    1f,
                    0.9f
                ).setDuration(500),
                ObjectAnimator.ofFloat(
                    binding.comboText,
                    "scaleY",
                    1f,
                    0.9f
                ).setDuration(500)
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Once stopped is true the loop breaks here, and resetAnimations starts a new
                    // chain.
                    if (!this@GiftFragment.stopped) {
                        startRestoreAnimation()
                    } else {
                        pulseAnimator?.cancel()
                        restoreAnimator?.cancel()
                    }
                }
            })
            start()
        }
    }

    /**
     * The growing half of the loop. When it ends it restarts whichever set pulseAnimator holds at
     * that moment, not a new one.
     */
    private fun startRestoreAnimation() {
        restoreAnimator = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(
                    binding.comboText,
                    "scaleX",
                    0.9f,
                    1f
                ).setDuration(500),
                ObjectAnimator.ofFloat(
                    binding.comboText,
                    "scaleY",
                    0.9f,
                    1f
                ).setDuration(500)
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!this@GiftFragment.stopped) {
                        pulseAnimator?.start()
                    } else {
                        pulseAnimator?.cancel()
                        restoreAnimator?.cancel()
                    }
                }
            })
            start()
        }
    }

    /**
     * Registers with EventBus so onUserInfoEvent receives wallet updates; the matching unregister
     * is in onDestroy. Every view!! here requires the fragment view to exist already.
     */
    override suspend fun loadData() {
        EventBus.getDefault().register(this)

        view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.anima_loading)
            .setAnimation(MirrorR.raw.gift_loading_anim)
        view!!.findViewById<LottieAnimationView>(R.id.anima_loading).loop(true)
        view!!.findViewById<LottieAnimationView>(R.id.anima_loading).playAnimation()
        // A missing user or wallet counts as a balance of 0.
        val wallet = UserStore.userInfo?.wallet
        goldBalance = wallet?.goldCoins ?: 0
        silverBalance = wallet?.silverCoins ?: 0
        // createFromAsset throws if the font asset is missing. The list is cleared and
        // selectedGiftIndex reset to 0, so it matches the first item, which bindGiftList
        // preselects.
        Typeface.createFromAsset(context?.assets, "gift_hit_font.ttf").apply {
            giftList.clear()
            ImConfig.INSTANCE.selectedGiftIndex = 0
            binding.comboTimesText.typeface = this
            binding.comboCountText.typeface = this
            binding.comboText.typeface = this
        }

        val wallet2 = UserStore.userInfo?.wallet
        // Called with the values just stored in goldBalance, so gold is shown uncapped the first
        // time.
        updateBalanceText(wallet2?.goldCoins ?: 0, wallet2?.silverCoins ?: 0)
        needsSetup = true
        // Requests the list; each later emission stops the loader and goes through bindGiftList.
        viewModel.loadGiftList()
        // The observer is tied to the fragment's own lifecycle, and loadGiftList is called again
        // in onResume, so the list comes back through the same path.
        viewModel.getGiftList().observe(this) {
            view!!.findViewById<LottieAnimationView>(R.id.anima_loading).cancelAnimation()
            view!!.findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            bindGiftList(it)
        }
        // For users who have not made a first charge, the first-pay icon replaces both recharge
        // layouts. onUserInfoEvent switches back once firstCharge is reported false.
        if (UserStore.userInfo?.wallet?.firstCharge == true) {
            binding.goldRechargeLayout.visibility = View.GONE
            binding.silverRechargeLayout.visibility = View.GONE
            binding.ivFirstPay.visibility = View.VISIBLE
            ImageLoader.load(
                binding.ivFirstPay,
                MirrorR.drawable.im_first_pay_icon
            )
            binding.ivFirstPay.setOnClickListener {
                // Reports the currently selected grid index and the room id together with the
                // click.
                LogEvent("首次充值", ClickEventSource.together, "礼物", null, null, null, null, ImConfig.INSTANCE.selectedGiftIndex.toString(), null, IMChatSdk.getInstance().roomId).report()
                showChargeDialog(
                    FishTier.GOLD_FISH,
                    childFragmentManager,
                    "房间页",
                    null
                )
            }
        } else {
            binding.goldRechargeLayout.visibility = View.VISIBLE
            binding.silverRechargeLayout.visibility = View.VISIBLE
            binding.ivFirstPay.visibility = View.GONE
        }
        // Gives dispatchGiftEvent a timer to cancel; it replaces it before each combo schedule
        // anyway.
        comboTimer = Timer()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentGiftBinding {
        return FragmentGiftBinding.inflate(inflater, container, false)
    }
    fun setEventListener(listener: OnRoomMemberListener?) {
        eventListener = listener
    }

    override fun onVoiceStart() {

    }
    /**
     * A count below 1 is ignored. A different count ends the visible combo and resets the selected
     * gift's comboCount, because a combo continues only with the same count. For example,
     * giftCount 1 and count 10 hide the counter, set giftCount to 10 and show "10".
     */
    override fun onVoiceStateChanged(count: Int) {
        if (count >= 1) {
            if (count != giftCount) {
                setComboVisible(false)
                selectedGift?.comboCount = 1
            }
            giftCount = count
            selectedGift?.giftCount = giftCount
            binding.giftCountText.text = giftCount.toString()
        }
    }

    /**
     * Returns the fragment as an OnVoiceListener for callers that need that type.
     */
    fun asListener(): OnVoiceListener {
        return this
    }

    /**
     * Matches comboGifts entries on userId, giftId and slotId and copies remainCount into
     * countdown, with 0 when it is missing.
     */
    override fun onGiftEvent(giftItem: GiftItem2?) {
        for (gift in comboGifts) {
            if (giftItem?.userId == gift.userId && giftItem?.giftId == gift.giftId && giftItem?.slotId == gift.slotId) {
                gift.countdown = giftItem?.remainCount ?: 0
            }
        }
        // A remainCount below 1, or a null giftItem, ends the combo: the count goes back to 1,
        // giftItem is removed by list equality and the counter is hidden.
        if ((giftItem?.remainCount ?: 0) < 1) {
            selectedGift?.comboCount = 1
            if (comboGifts.isNotEmpty()) comboGifts.remove(giftItem)
            setComboVisible(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloading only updates quantities once giftList is filled. The target user is read again
     * because it may have changed, and any combo counter is hidden on return.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadGiftList()
        selectedGift?.targetUserId = binding.userSelectView.selectUserId?.toInt()
        PluginManager.getInstance()?.refresh()
        setComboVisible(false)
    }

    /**
     * Delivered on the main thread. Recharge layouts are restored only when firstCharge is false;
     * a null wallet leaves them as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(event: UserInfo) {
        val wallet = event.wallet
        if (wallet?.firstCharge == false) {
            binding.goldRechargeLayout.visibility = View.VISIBLE
            binding.silverRechargeLayout.visibility = View.VISIBLE
            binding.ivFirstPay.visibility = View.GONE
        }
        // Balances are written straight from the event, without the goldBalance cap that
        // updateBalanceText applies.
        binding.goldBalanceText.text =
            NumberFormatter.format(event.wallet?.goldCoins ?: 0)
        binding.silverBalanceText.text =
            NumberFormatter.format(event.wallet?.silverCoins ?: 0)
    }

    override fun onVoiceStop() {
        stopComboAnimations()
    }

    /**
     * Stops the count-down view and the pulse loop and hides the counter. comboStopped then keeps
     * grid clicks from showing the counter until the next send-button tap.
     */
    private fun stopComboAnimations() {
        binding.countDownView.stopCountDown()
        pulseAnimator?.cancel()
        restoreAnimator?.cancel()
        binding.comboCountLayout.visibility = View.GONE
        binding.comboTimesText.visibility = View.GONE
        binding.comboCountText.visibility = View.GONE
        comboStopped = true
    }

    /**
     * Three cases, chosen by owned quantity. If quantity covers giftCount, only owned items are
     * spent. If it covers part, only the shortfall is paid in gold or silver. With none owned, the
     * full price is paid. Any branch that lacks funds opens the charge dialog and a toast and
     * returns before anything is sent.
     */
    private fun sendGift() {
        val userInfo = selectedGift ?: return
        if (userInfo.quantity > 0) {
            // Example: quantity 5 and giftCount 3 take every grid item with that giftId down to 2,
            // with no wallet check.
            if (userInfo.quantity >= giftCount) {
                adapter?.data?.forEach {
                    if (it.giftId == userInfo.giftId) {
                        it.quantity -= giftCount
                    }
                }
            } else {
                // Example: quantity 2, giftCount 5 and goldPrice 10 give a price of 30. With 20
                // gold the dialog suggests goldPrice * giftCount = 50 and the method returns; with
                // 40 gold, 30 is charged and the owned quantity drops to 0.
                if (userInfo.payType == 1) {
                    // Throws when a payType 1 gift has no goldPrice, and the wallet lookups below
                    // throw when there is no user or wallet.
                    val goldPrice = userInfo.goldPrice!!
                    val price = (giftCount - userInfo.quantity) * goldPrice
                    val wallet = UserStore.userInfo?.wallet
                    val gold = wallet?.goldCoins!!
                    if (price > gold) {
                        showChargeDialog(
                            FishTier.GOLD_FISH,
                            childFragmentManager,
                            "房间页",
                            null,
                            goldPrice * giftCount
                        )
                        ToastUtil2.showToast(
                            ViewUtils.getFormattedString(
                                MirrorR.string.insufficient_balance_to_buy, mapOf(
                                    "name" to (userInfo.giftName).toString(),
                                    "num" to giftCount
                                )
                            )
                        )
                        return
                    }
                    // The price check above has already returned when price > gold, so this stores
                    // gold - price.
                    GiftWallet.gold = if (gold - price >= 0) gold - price else 0
                    // Re-read from UserStore so the display cap follows whatever the store now
                    // holds.
                    goldBalance = UserStore.userInfo?.wallet?.goldCoins ?: 0
                    updateBalanceText(UserStore.userInfo?.wallet?.goldCoins ?: 0, UserStore.userInfo?.wallet?.silverCoins ?: 0)
                    adapter?.data?.forEach {
                        if (it.giftId == userInfo.giftId) {
                            it.quantity = 0
                        }
                    }
                } else if (userInfo.payType == 2) {
                    // Silver version of the shortfall case. Example: quantity 1, giftCount 4 and
                    // silverPrice 5 charge (4 - 1) * 5 = 15 silver, and the owned quantity drops
                    // to 0.
                    val silverPrice = userInfo.silverPrice!!
                    val price = (giftCount - userInfo.quantity) * (silverPrice)
                    val wallet = UserStore.userInfo?.wallet
                    val silver = wallet?.silverCoins!!
                    if (price > silver) {
                        showChargeDialog(
                            FishTier.SILVER_FISH,
                            childFragmentManager,
                            "房间页",
                            null,
                            silverPrice * giftCount
                        )
                        ToastUtil2.showToast(
                            ViewUtils.getFormattedString(
                                MirrorR.string.insufficient_balance_to_buy, mapOf(
                                    "name" to (userInfo.giftName).toString(),
                                    "num" to giftCount
                                )
                            )
                        )
                        return
                    }
                    GiftWallet.silver = if (silver - price >= 0) silver - price else 0
                    silverBalance = UserStore.userInfo?.wallet?.silverCoins ?: 0
                    updateBalanceText(UserStore.userInfo?.wallet?.goldCoins ?: 0, UserStore.userInfo?.wallet?.silverCoins ?: 0)
                    adapter?.data?.forEach {
                        if (it.giftId == userInfo.giftId) {
                            it.quantity = 0
                        }
                    }
                }
            }
        } else {
            // With no owned gifts, a wallet with neither gold nor silver is sent to the charge
            // dialog without pricing the gift. Any payType other than 1 gets the silver dialog.
            val ret = UserStore.userInfo?.wallet?.goldCoins!! <= 0
            if (ret && UserStore.userInfo?.wallet?.silverCoins!! <= 0) {
                if (userInfo.payType == 1) {
                    showChargeDialog(
                        FishTier.GOLD_FISH,
                        childFragmentManager,
                        "房间页",
                        null
                    )
                    ToastUtil2.showToast(
                        ViewUtils.getFormattedString(
                            MirrorR.string.insufficient_balance_to_buy, mapOf(
                                "name" to (userInfo.giftName).toString(),
                                "num" to giftCount
                            )
                        )
                    )
                } else {
                    showChargeDialog(
                        FishTier.SILVER_FISH,
                        childFragmentManager,
                        "房间页",
                        null
                    )
                    ToastUtil2.showToast(
                        ViewUtils.getFormattedString(
                            MirrorR.string.insufficient_balance_to_buy, mapOf(
                                "name" to (userInfo.giftName).toString(),
                                "num" to giftCount
                            )
                        )
                    )
                }
                return
            }
            // Full-price gold case. Example: giftCount 3 and goldPrice 20 cost 60; with 50 gold
            // the dialog suggests 60 and nothing is sent.
            if (userInfo.payType == 1) {
                val goldPrice = userInfo.goldPrice!!
                val price = giftCount * goldPrice
                val gold = UserStore.userInfo?.wallet?.goldCoins!!
                if (price > gold) {
                    showChargeDialog(
                        FishTier.GOLD_FISH,
                        childFragmentManager,
                        "房间页",
                        null,
                        goldPrice * giftCount
                    )
                    ToastUtil2.showToast(
                        ViewUtils.getFormattedString(
                            MirrorR.string.insufficient_balance_to_buy, mapOf(
                                "name" to (userInfo.giftName).toString(),
                                "num" to giftCount
                            )
                        )
                    )
                    return
                }
                GiftWallet.gold = if (gold - price >= 0) gold - price else 0
                goldBalance = UserStore.userInfo?.wallet?.goldCoins ?: 0
                updateBalanceText(UserStore.userInfo?.wallet?.goldCoins ?: 0, UserStore.userInfo?.wallet?.silverCoins ?: 0)
            } else if (userInfo.payType == 2) {
                // Full-price silver case. It works the same way as gold, using silverPrice and the
                // silver balance.
                val silverPrice = userInfo.silverPrice!!
                val price = giftCount * (silverPrice)
                val silver = UserStore.userInfo?.wallet?.silverCoins!!
                if (price > silver) {
                    showChargeDialog(
                        FishTier.SILVER_FISH,
                        childFragmentManager,
                        "房间页",
                        null,
                        silverPrice * giftCount
                    )
                    ToastUtil2.showToast(
                        ViewUtils.getFormattedString(
                            MirrorR.string.insufficient_balance_to_buy, mapOf(
                                "name" to (userInfo.giftName).toString(),
                                "num" to giftCount
                            )
                        )
                    )
                    return
                }
                GiftWallet.silver = if (silver - price >= 0) silver - price else 0
                silverBalance = UserStore.userInfo?.wallet?.silverCoins ?: 0
                updateBalanceText(UserStore.userInfo?.wallet?.goldCoins ?: 0, UserStore.userInfo?.wallet?.silverCoins ?: 0)
            }
        }
        // Reached only by paths that did not return. The balance and grid are refreshed first,
        // then the gift is sent or added to the combo, and then the combo animation restarts.
        updateBalanceText(UserStore.userInfo?.wallet?.goldCoins ?: 0, UserStore.userInfo?.wallet?.silverCoins ?: 0)
        adapter?.notifyDataSetChanged()
        sendGiftOrCombo()
        resetAnimations()
    }

    /**
     * Shows the combo background animation once and hides it when it ends. Every call adds one
     * more end listener to the same view.
     */
    private fun showComboBackground() {
        view!!.findViewById<LottieAnimationView>(R.id.anima_combo_bg).visibility = View.VISIBLE
        view!!.findViewById<LottieAnimationView>(R.id.anima_combo_bg)
            .setAnimation(MirrorR.raw.combo_bg)
        view!!.findViewById<LottieAnimationView>(R.id.anima_combo_bg).loop(false)
        view!!.findViewById<LottieAnimationView>(R.id.anima_combo_bg).playAnimation()
        view!!.findViewById<LottieAnimationView>(R.id.anima_combo_bg).addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                view!!.findViewById<LottieAnimationView>(R.id.anima_combo_bg).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * Without a selected gift nothing is sent. Otherwise the current target from the user selector
     * is copied onto the gift before the message is built or a combo is extended.
     */
    private fun sendGiftOrCombo() {
        val gift = selectedGift ?: return
        selectedGift?.targetUserId = binding.userSelectView.selectUserId?.toInt()
        selectedGift?.targetUserName = binding.userSelectView.selectUserName
        // First send of the panel's life, or first after onGiftEvent removed the last combo. It
        // builds a fresh message with countdown 60, sendCount 1 and comboCount 1, dispatches it as
        // a non-combo and starts the count-down view on it.
        if (comboGifts.isEmpty()) {
            val message = GiftItem2(
                gift.giftId,
                giftCount,
                UserStore.userInfo?.userId,
                UserStore.userInfo?.userName,
                binding.userSelectView.selectUserId?.toInt(),
                binding.userSelectView.selectUserName,
                selectedGift?.goldPrice,
                selectedGift?.silverPrice,
                "",
                System.currentTimeMillis(),
                false,
                sendCount = 1,
                countdown = 60,
                giftName = selectedGift?.giftName,
                imageUrl = selectedGift?.imageUrl,
                iconUrl = selectedGift?.iconUrl,
                effectUrl = selectedGift?.effectUrl,
                isAnonymous = selectedGift?.isAnonymous!!,
                isActive = false,
                quantity = selectedGift?.quantity ?: 0,
                comboCount = 1,
            )
            showComboBackground()
            selectedGift?.comboCount = 1
            comboGifts.add(message)
            dispatchGiftEvent(message, false)
            if (comboGifts.size > 0) {
                val index = comboGifts.size - 1
                binding.countDownView.setGift(comboGifts[index], this)
            }
            setComboVisible(true)
            binding.countDownView.startCountDown()
            return
        }
        // Extends the entry whose userId, giftId and slotId equal the selected gift's, if its
        // lastSendTime is less than 60 s old. Otherwise a new combo replaces the list.
        var comboFound = false
        for (combo in comboGifts) {
            if (combo.userId == selectedGift?.userId && combo.giftId == selectedGift?.giftId && combo.slotId == selectedGift?.slotId) {
                // Throws when a matching entry has no lastSendTime.
                if (System.currentTimeMillis() - combo.lastSendTime!! < 60000) {

                    // Example: a send 300 ms after lastSendTime skips the background and marks
                    // comboActive true; a send 2 s after replays the background and marks
                    // comboActive false.
                    if (System.currentTimeMillis() - (combo.lastSendTime ?: 0) > 500L) {
                        showComboBackground()
                    }
                    combo.comboActive = System.currentTimeMillis() - (combo.lastSendTime ?: 0) < 500L
                    // Counts on the shared entry and on selectedGift rise together, so
                    // setComboVisible shows the new number. The countdown goes back to 60.
                    combo.comboCount++
                    combo.sendCount++
                    selectedGift?.comboCount = (selectedGift?.comboCount ?: 0) + 1
                    combo.giftCount = giftCount
                    selectedGift?.giftCount = giftCount
                    combo.countdown = 60
                    combo.sendTime = System.currentTimeMillis()
                    setComboVisible(true)
                    binding.countDownView.startCountDown()

                    dispatchGiftEvent(combo, true)
                    comboFound = true
                    continue
                }
                // A match older than 60 s starts again at 1 and falls through to the new-combo
                // path.
                selectedGift?.comboCount = 1
            }
        }
        if (comboFound) {
            return
        }
        // With no live match the old combo is dropped, and the selected gift starts a new one
        // exactly as in the first-send path.
        comboGifts.clear()
        val message = GiftItem2(
            selectedGift?.giftId,
            giftCount,
            UserStore.userInfo?.userId,
            UserStore.userInfo?.userName,
            binding.userSelectView.selectUserId?.toInt(),
            binding.userSelectView.selectUserName,
            selectedGift?.goldPrice,
            selectedGift?.silverPrice,
            "",
            System.currentTimeMillis(),
            false,
            sendCount = 1,
            countdown = 60,
            giftName = selectedGift?.giftName,
            imageUrl = selectedGift?.imageUrl,
            iconUrl = selectedGift?.iconUrl,
            effectUrl = selectedGift?.effectUrl,
            isAnonymous = selectedGift?.isAnonymous!!,
            isActive = false,
            quantity = selectedGift?.quantity ?: 0,
            comboCount = 1,
        )

        showComboBackground()
        comboGifts.add(message)
        dispatchGiftEvent(message, false)
        selectedGift?.comboCount = 1
        setComboVisible(true)
        if (comboGifts.size > 0) {
            val index = comboGifts.size - 1
            binding.countDownView.setGift(comboGifts[index], this)
        }
        binding.countDownView.startCountDown()
    }

    /**
     * Every send goes to onMemberKick first. A non-combo send re-announces the recent gifts and
     * makes the new gift the only recent one. A combo send defers its report to ComboTimerTask.
     */
    private fun dispatchGiftEvent(sentGift: GiftItem2, trueCombo: Boolean) {
        eventListener?.onMemberKick(sentGift)
        if (!trueCombo) {
            // Every non-disabled recent gift gets onMemberLeave and then onMemberJoin, except one
            // with the same userId, giftId and slotId as sentGift.
            for (gift in IMChatSdk.getInstance().recentGifts) {
                if (sentGift.userId == gift.userId) {
                    if (sentGift.giftId == gift.giftId) {
                        if (sentGift.slotId != gift.slotId && !gift.isDisabled) {
                            eventListener?.onMemberLeave(gift)
                            eventListener?.onMemberJoin(gift)
                        }
                    } else {
                        if (!gift.isDisabled) {
                            eventListener?.onMemberLeave(gift)
                            eventListener?.onMemberJoin(gift)
                        }
                    }
                } else {
                    if (!gift.isDisabled) {
                        eventListener?.onMemberLeave(gift)
                        eventListener?.onMemberJoin(gift)
                    }
                }
            }
            // After this, recentGifts holds only sentGift, marked active with sendCount 1, and it
            // is announced the same way.
            IMChatSdk.getInstance().recentGifts.clear()
            IMChatSdk.getInstance().recentGifts.add(sentGift)
            for (gift in IMChatSdk.getInstance().recentGifts) {
                gift.isActive = true
                gift.sendCount = 1
            }
            eventListener?.onMemberLeave(sentGift)
            eventListener?.onMemberJoin(sentGift)
            return
        }
        // A combo send that finds no recent gifts is announced at once, like a first send.
        if (IMChatSdk.getInstance().recentGifts.isEmpty()) {
            IMChatSdk.getInstance().recentGifts.add(sentGift)
            for (gift in IMChatSdk.getInstance().recentGifts) {
                gift.isActive = true
            }
            eventListener?.onMemberLeave(sentGift)
            eventListener?.onMemberJoin(sentGift)
        } else {
            if (IMChatSdk.getInstance().recentGifts.size > 0) {
                // Marks recent gifts inactive and restarts the 3 s wait, so only the last of rapid
                // combo taps fires. Example: taps at 0, 1 and 2 s give one task at 5 s.
                for (gift in IMChatSdk.getInstance().recentGifts) {
                    gift.isActive = false
                }
                comboTimer?.cancel()
                comboTimer = Timer()
                // Merge the combo into a single event once no further send arrives within 3 s
                comboTimer?.schedule(ComboTimerTask(sentGift, this), 3000)
            }
        }
    }

    /**
     * The java.util.Timer runs this on its own background thread; the work is handed to the main
     * thread, where the sends change the same recent gifts and the listener calls belong.
     */
    class ComboTimerTask(private val sentGift: GiftItem2, private val fragment: GiftFragment) : TimerTask() {

        /**
         * For each recent gift matching sentGift on giftId and slotId, stores the sum of
         * comboCount over all recent gifts and re-announces the gift only when that sum exceeds 1.
         * Example: when the only recent entry is the combo's own message after three sends, the
         * sum is 3 and it is reported.
         */
        override fun run() { Handler(Looper.getMainLooper()).post {
            if (IMChatSdk.getInstance().recentGifts.size > 0) {
                for (gift in IMChatSdk.getInstance().recentGifts) {
                    gift.isActive = false
                    if (sentGift.giftId == gift.giftId && sentGift.slotId == gift.slotId) {
                        var sendCount = 0
                        for (i in IMChatSdk.getInstance().recentGifts) {
                            sendCount += i.comboCount
                        }
                        gift.comboCount = sendCount
                        if (sendCount > 1) {
                            fragment.eventListener?.onMemberLeave(gift)
                            fragment.eventListener?.onMemberJoin(gift)
                        }
                    }
                    // Clearing here means a later combo send finds the list empty and is announced
                    // immediately.
                    IMChatSdk.getInstance().recentGifts.clear()
                    fragment.comboTimer?.cancel()
                }
            }
        } }
    }

    /**
     * A null or empty response skips list handling, but the grid setup and click listeners below
     * are still applied.
     */
    private fun bindGiftList(model: GiftListResponse?) {

        if (model?.list != null && model.list.isNotEmpty()) {
            // Later responses only copy count into quantity for items whose giftId equals the
            // response id.
            if (!giftList.isNullOrEmpty()) {
                for (gift in giftList) {
                    for (bean in model.list) {
                        if (gift.giftId == bean.id) {
                            gift.quantity = bean.count
                        }
                    }
                }
            } else {
                for (gift in model.list) {
                    // Type 1 entries become payType 1, with the price in the gold slot and 0
                    // silver. All other types become payType 2, with the price in the silver slot.
                    // Each takes the current giftCount and the room id.
                    if(gift.type == 1) {
                        giftList.add(
                            (GiftItem2(
                                gift.id,
                                giftCount,
                                UserStore.userInfo?.userId,
                                "",
                                0,
                                "",
                                gift.price,
                                0,
                                IMChatSdk.getInstance().roomId,
                                0,
                                false,
                                sendCount = 1,
                                countdown = 0,
                                giftName = gift.name,
                                imageUrl = gift.imageUrl,
                                iconUrl = gift.iconUrl,
                                effectUrl = gift.effectUrl,
                                isAnonymous = false,
                                isActive = false,
                                quantity = gift.count,
                                payType = 1
                            ))
                        )
                    } else {
                        giftList.add(
                            (GiftItem2(
                                gift.id,
                                giftCount,
                                UserStore.userInfo?.userId,
                                "",
                                0,
                                "",
                                0,
                                gift.price,
                                IMChatSdk.getInstance().roomId,
                                0,
                                false,
                                sendCount = 1,
                                countdown = 0,
                                giftName = gift.name,
                                imageUrl = gift.imageUrl,
                                iconUrl = gift.iconUrl,
                                effectUrl = gift.effectUrl,
                                isAnonymous = false,
                                isActive = false,
                                quantity = gift.count,
                                payType = 2
                            ))
                        )
                    }
                }
                // The first gift starts selected, matching the selectedGiftIndex 0 set in loadData.
                if (giftList.isNotEmpty()) {
                    giftList[0].isSelected = true
                    giftList[0].targetUserId = binding.userSelectView.selectUserId?.toInt()
                    giftList[0].giftCount = giftCount
                    selectedGift = giftList[0]
                }
            }
        }
        binding.giftCountText.text = giftCount.toString()
        // Runs once per loadData. The spacing decoration is sized from the list size at that
        // moment, with four columns.
        if (needsSetup) {
            needsSetup = false
            adapter = GiftAdapter()
            binding.giftRecyclerView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            binding.giftRecyclerView.setHasFixedSize(true)
            binding.giftRecyclerView.addItemDecoration(GridSpacingDecoration(giftList.size))
            binding.giftRecyclerView.adapter = adapter
        }
        // Rebinds the same giftList each time, so quantity updates show up in the grid.
        adapter?.setList(giftList)
        binding.countDownView.setAddCountDownListener(object : GiftCountDownView.AddCountDownListener {
            override fun onAddCountDown() {
                // Hides the combo counter when the count-down view calls this listener.
                binding.comboCountLayout.visibility = View.GONE
                binding.comboTimesText.visibility = View.GONE
                binding.comboCountText.visibility = View.GONE
            }
        })
        // Both recharge layouts log a click with the selected index and room id, then open the
        // charge dialog for their currency.
        binding.goldRechargeLayout.setOnClickListener {
            LogEvent("余额", ClickEventSource.together, "礼物", null, null, null, null, ImConfig.INSTANCE.selectedGiftIndex.toString(), null, IMChatSdk.getInstance().roomId).report()

            showChargeDialog(
                FishTier.GOLD_FISH,
                childFragmentManager,
                "房间页",
                null
            )
        }

        binding.silverRechargeLayout.setOnClickListener {
            LogEvent("余额", ClickEventSource.together, "礼物", null, null, null, null, ImConfig.INSTANCE.selectedGiftIndex.toString(), null, IMChatSdk.getInstance().roomId).report()

            showChargeDialog(
                FishTier.SILVER_FISH,
                childFragmentManager,
                "房间页",
                null
            )
        }
        // Tapping the count-down view sends again, as the combo button. It runs the same target
        // checks as the send button but leaves comboStopped unchanged and logs nothing.
        binding.countDownView.setOnClickListener {
            // A gift needs a chosen recipient other than the current user; otherwise a toast
            // explains and nothing is sent.
            if (binding.userSelectView.selectUserId == null) {
                ToastUtil2.showToast(ViewUtils.getString(MirrorR.string.no_select_give))
                return@setOnClickListener
            }
            if (binding.userSelectView.selectUserId?.toInt() == UserStore.userInfo?.userId
            ) {
                ToastUtil2.showToast(ViewUtils.getString(MirrorR.string.no_give_to_self))
                return@setOnClickListener
            }
            if (UserStore.userInfo != null) {
                if (UserStore.userInfo?.userId == binding.userSelectView.id) {
                    return@setOnClickListener
                }
            }
            sendGift()
        }
        binding.giftCountLayout.setOnClickListener {
            showGiftPopup(it)
        }
        // Clears comboStopped so later grid clicks may show the counter again. The send is logged
        // even when sendGift returned for lack of funds.
        binding.sendButton.setOnClickListener {
            if (binding.userSelectView.selectUserId == null) {
                ToastUtil2.showToast(ViewUtils.getString(MirrorR.string.no_select_give))
                return@setOnClickListener
            }
            if (binding.userSelectView.selectUserId?.toInt() == UserStore.userInfo?.userId
            ) {
                ToastUtil2.showToast(ViewUtils.getString(MirrorR.string.no_give_to_self))
                return@setOnClickListener
            }
            if (UserStore.userInfo != null) {
                if (UserStore.userInfo?.userId == binding.userSelectView.id) {
                    return@setOnClickListener
                }
            }
            comboStopped = false
            sendGift()
            LogEvent(
                "赠送",
                ClickEventSource.together,
                "礼物",
                null,
                null,
                null,
                null,
                (ImConfig.INSTANCE.selectedGiftIndex).toString(),
                null,
                IMChatSdk.getInstance().roomId
            ).report()

        }
        // Copies the current giftCount into the clicked item and makes it the selected gift with
        // the current target.
        adapter?.setOnItemClickListener { _, _, i ->
            val gifts = this@GiftFragment.adapter?.data!!
            gifts[i].giftCount = giftCount

            selectedGift = this@GiftFragment.adapter?.data!![i]
            // selectedGiftIndex keeps the selected index, which is reported as a string in the
            // LogEvent calls.
            ImConfig.INSTANCE.selectedGiftIndex = i
            selectedGift?.targetUserId = binding.userSelectView.selectUserId?.toInt()
            // The counter is shown only for a combo of this same gift less than 60 s old, and only
            // when comboStopped is not set. Any other entry, or no entry, hides it.
            if (comboGifts.isNotEmpty()) {
                for (combo in comboGifts) {
                    if (combo.userId == selectedGift?.userId && combo.giftId == selectedGift?.giftId && combo.slotId == selectedGift?.slotId && System.currentTimeMillis() - (combo.lastSendTime ?: 0) < 60000) {
                        if (!comboStopped) {
                            setComboVisible(true)
                        }
                    } else {
                        setComboVisible(false)
                    }
                }
            } else {
                setComboVisible(false)
            }
            // Marks only the clicked position as selected. Example: with 8 items and a click on 2,
            // items 0 to 7 get false except 2, and the grid is redrawn.
            val count = adapter?.data?.size!!
            if (count > 0) {
                var j = 0
                do {
                    adapter?.data?.get(j)?.isSelected = j == i

                } while (++j < count)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * context!! requires the fragment to be attached. anchorView and giftListener come from
     * setAnchor and are null if it has not been called. The popup opens below the count layout, 12
     * px higher.
     */
    private fun showGiftPopup(it: View?) {
        GiftPopupWindow(
            context!!,
            anchorView,
            "礼物",
            giftListener,
            this
        ).showAsDropDown(it, 0, -12)

    }

    /**
     * Stores the anchor and listener that showGiftPopup passes to GiftPopupWindow.
     */
    fun setAnchor(anchorView: View?, listener: OnVoiceListener?) {
        this.anchorView = anchorView
        this.giftListener = listener
    }



    /**
     * Gold is shown as the smaller of gold and goldBalance, and as 0 when it is not positive.
     * Example: gold 500 with goldBalance 300 shows 300. Silver is shown as passed when positive,
     * and as 0 otherwise.
     */
    private fun updateBalanceText(gold: Int, silver: Int) {
        if (gold > 0) {
            if (gold <= goldBalance) {
                binding.goldBalanceText.text = NumberFormatter.format(gold)
            } else {
                binding.goldBalanceText.text = NumberFormatter.format(goldBalance)
            }
        } else {
            binding.goldBalanceText.text = NumberFormatter.format(0)
        }

        if (silver > 0) {
            if (silver <= silverBalance) {
                binding.silverBalanceText.text = NumberFormatter.format(silver)
            } else {
                binding.silverBalanceText.text = NumberFormatter.format(silver)
            }
        } else {
            binding.silverBalanceText.text = NumberFormatter.format(0)
        }
    }

}
