/*
 * Shows a chat room's gift panel. It loads the gift list through the view model, shows it in a
 * four-column grid and sends the chosen gift to the user picked in the user selector. A send first
 * uses the item's held count and charges gold or silver coins for any shortfall, then removes
 * spent rows and moves the selection to the last remaining row. Repeat sends of the same gift,
 * user and batch within 60 seconds form a combo: records kept in comboGifts drive a chain of scale
 * animations, and each send goes to the room listener through a recent-gift queue shared via
 * IMChatSdk. loadData must run first, because it registers for EventBus, creates the timer and
 * sets firstLoad so the first list response builds the grid.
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
import com.renmerel.tiktik.databinding.GiftPanelBinding
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.page.charge.showChargeDialog
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.page.detail.im.adapter.GiftAdapter
import com.renmerel.tiktik.page.detail.im.bean.GiftItem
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as OnGiftEventListener to receive combo countdown updates, and as OnVoiceListener so the
 * backpack popup can change the per-send quantity or stop the combo.
 */
class GiftPanelFragment : BaseFragment<GiftPanelBinding>(), OnGiftEventListener, OnVoiceListener {

    /**
     * Sets the row that dispatchGift moves selectedGift to after the next send; -1 means the
     * selection is not moved.
     */
    fun updateSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /** 选中的礼物索引 */
    private var selectedIndex = -1

    /**
     * Anchor view passed to GiftPopupWindow when the backpack button opens it; it stays null until
     * setPopupAnchor is called.
     */
    private var popupAnchor:View? = null

    /**
     * Voice listener passed to GiftPopupWindow together with this fragment.
     */
    private var panelListener: OnVoiceListener? = null

    /**
     * Both values are read only when the backpack popup is built, so they must be set before the
     * backpack button is tapped.
     */
    fun setPopupAnchor(anchor: View?,listener: OnVoiceListener?){
        popupAnchor = anchor
        panelListener = listener
    }

    /**
     * True from loadData until the first non-empty response reaches populateGifts. While it is
     * set, the first gift is preselected and the grid, layout manager and adapter are created,
     * which happens once.
     */
    private var firstLoad = false

    private val viewModel: GiftViewModel by viewModels()

    /**
     * Gifts built from the latest response; populateGifts refills this list and hands it to the
     * adapter.
     */
    private var gifts = arrayListOf<GiftItem2>()
    private var giftAdapter: GiftAdapter? = null

    /**
     * Gift used by the next send. It is set on the first load, on each grid tap, and by
     * dispatchGift after a send that set selectedIndex.
     */
    private var selectedGift: GiftItem2? = null

    /**
     * Combo records for sends made from this panel. A new combo clears the list before adding its
     * record, so it normally holds one entry, and onGiftEvent removes an entry once its countdown
     * runs out.
     */
    private var comboGifts = arrayListOf<GiftItem2>()

    /**
     * Cached wallet balances; updateBalanceText never shows more gold than goldBalance.
     */
    private var silverBalance = 0
    private var goldBalance = 0

    /**
     * Listener that dispatchGift calls for every send and for the queued entries it announces
     * again.
     */
    fun setEventListener(listener: OnRoomMemberListener?) {
        eventListener = listener
    }

    /**
     * Sets the quantity each send uses. A count below 1 is ignored. A changed count hides the
     * combo views and resets the selected gift's combo count to 1. For example, going from 1 to 10
     * hides the combo, and the next send uses 10 and starts a fresh combo display.
     */
    override fun onVoiceStateChanged(count: Int) {
        if (count >= 1) {
            if (count != giftCount) {
                updateComboView(false)
                selectedGift?.comboCount = 1
            }
            giftCount = count
            if (null != selectedGift) {
                selectedGift!!.giftCount = count
            }
            binding.giftCountText.text = giftCount.toString()

        }
    }

    override fun onVoiceStart() {

    }

    /**
     * Ends the send button's countdown, the pulse loop and the combo views, and sets stopped, so
     * grid taps do not show the combo again until the give button is used.
     */
    override fun onVoiceStop() {
        stopComboAnimations()
    }

    /**
     * Returns this fragment typed as OnVoiceListener, for callers that hold it by that type.
     */
    fun asPanelListener(): OnVoiceListener {
        return this
    }

    /**
     * Quantity per send, starting at 1. It is copied onto gifts as they are built or selected, and
     * it multiplies coin prices when sending.
     */
    private var giftCount = 1

    /**
     * Read by the pulse and recoil end callbacks. While it is true they cancel instead of
     * chaining, which breaks the endless pulse loop. playPopIn and playSettle clear it again.
     */
    private var animationCancelled = false

    /**
     * The two sets alternate: the pulse end starts a recoil, and the recoil end restarts this same
     * stored pulse instance.
     */
    private var pulseAnimator: AnimatorSet? = null
    private var recoilAnimator: AnimatorSet? = null

    /**
     * Unlike updateComboView(false), this also stops the send button countdown and cancels both
     * animators before hiding the views.
     */
    private fun stopComboAnimations(){
        binding.sendButton.stopCountDown()

        pulseAnimator?.cancel()
        recoilAnimator?.cancel()

        binding.comboGroup.visibility = View.GONE
        binding.comboLabel.visibility = View.GONE
        binding.comboCountText.visibility = View.GONE
        stopped = true
    }

    /** Stops the running pulse and replays the pop-in after a short delay. */
    private fun restartComboAnimation() {
        // The flag must be set before cancelling. cancel() delivers onAnimationEnd, and with the
        // flag set the pulse and recoil callbacks stop instead of starting their other half.
        animationCancelled = true
        pulseAnimator?.cancel()
        recoilAnimator?.cancel()
        pulseAnimator = null
        recoilAnimator = null
        // Runs the replay on the main thread after 50 ms. The chain is shrink, then pop-in, then
        // settle, and it ends by starting a new pulse loop.
        binding.giftBackground.postDelayed({ playShrink() }, 50L)
    }

    /**
     * Snaps the gift image and background to 80% in 1 ms, and the combo label and count to 80%
     * over 16 ms. The set ends when its longest part, 16 ms, finishes, and then pop-in starts.
     */
    private fun playShrink() {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(binding.giftImage, "scaleX", *floatArrayOf(1.0f, 0.8f)).setDuration(1L),
            ObjectAnimator.ofFloat(binding.giftImage, "scaleY", *floatArrayOf(1.0f, 0.8f)).setDuration(1L),
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleX", *floatArrayOf(1.0f, 0.8f)).setDuration(1L),
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleY", *floatArrayOf(1.0f, 0.8f)).setDuration(1L),
            ObjectAnimator.ofFloat(binding.comboLabel, "scaleX", *floatArrayOf(1.0f, 0.8f)).setDuration(16L),
            ObjectAnimator.ofFloat(binding.comboLabel, "scaleY", *floatArrayOf(1.0f, 0.8f)).setDuration(16L),
            ObjectAnimator.ofFloat(binding.comboCountText, "scaleX", *floatArrayOf(1.0f, 0.8f)).setDuration(16L),
            ObjectAnimator.ofFloat(binding.comboCountText, "scaleY", *floatArrayOf(1.0f, 0.8f)).setDuration(16L)
        )
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animatorSet.cancel()
                playPopIn()
            }
        })
        animatorSet.start()
    }

    /**
     * Grows all four views from 50% to 105% over 250 ms, overshooting so that settle can ease them
     * back to full size.
     */
    private fun playPopIn() {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(binding.giftImage, "scaleX", *floatArrayOf(0.5f, 1.05f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.giftImage, "scaleY", *floatArrayOf(0.5f, 1.05f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleX", *floatArrayOf(0.5f, 1.05f))
                .setDuration(250L),
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleY", *floatArrayOf(0.5f, 1.05f))
                .setDuration(250L),
            ObjectAnimator.ofFloat(binding.comboLabel, "scaleX", *floatArrayOf(0.5f, 1.05f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.comboLabel, "scaleY", *floatArrayOf(0.5f, 1.05f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.comboCountText, "scaleX", *floatArrayOf(0.5f, 1.05f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.comboCountText, "scaleY", *floatArrayOf(0.5f, 1.05f)).setDuration(250L)
        )
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animatorSet.cancel()
                // Clears the cancel flag before settle starts, so the pulse loop that settle
                // starts at its end keeps chaining.
                animationCancelled = false
                playSettle()
            }
        })
        animatorSet.start()
    }

    /**
     * Eases all four views from 105% back to 100% over 250 ms, then starts the pulse. The whole
     * replay takes about 50 + 16 + 250 + 250 = 566 ms before the pulse begins.
     */
    private fun playSettle() {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(binding.giftImage, "scaleX", *floatArrayOf(1.05f, 1.0f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.giftImage, "scaleY", *floatArrayOf(1.05f, 1.0f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleX", *floatArrayOf(1.05f, 1.0f))
                .setDuration(250L),
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleY", *floatArrayOf(1.05f, 1.0f))
                .setDuration(250L),
            ObjectAnimator.ofFloat(binding.comboLabel, "scaleX", *floatArrayOf(1.05f, 1.0f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.comboLabel, "scaleY", *floatArrayOf(1.05f, 1.0f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.comboCountText, "scaleX", *floatArrayOf(1.05f, 1.0f)).setDuration(250L),
            ObjectAnimator.ofFloat(binding.comboCountText, "scaleY", *floatArrayOf(1.05f, 1.0f)).setDuration(250L)
        )
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animatorSet.cancel()
                animationCancelled = false
                playPulse()
            }
        })
        animatorSet.start()
    }

    /**
     * Set by stopComboAnimations and cleared only by the give button. While it is true, tapping a
     * gift that has a live combo does not show the combo views.
     */
    private var stopped = false

    /**
     * With true, shows the selected gift's combo count (1 when no gift is selected) and starts a
     * pulse. With false, resets the count text to "1" and hides the views, leaving any running
     * animator alone.
     */
    private fun updateComboView(visible: Boolean) {
        if (visible) {
            binding.comboCountText.text = (selectedGift?.comboCount ?: 1).toString()
            // Visibility is changed only when the group is not already shown.
            if (binding.comboGroup.visibility != View.VISIBLE) {
                binding.comboGroup.visibility = View.VISIBLE
                binding.comboLabel.visibility = View.VISIBLE
                binding.comboCountText.visibility = View.VISIBLE
            }
            // Each call replaces pulseAnimator with a new set.
            playPulse()
        } else {
            binding.comboCountText.text = "1"
            binding.comboGroup.visibility = View.GONE
            binding.comboLabel.visibility = View.GONE
            binding.comboCountText.visibility = View.GONE
        }
    }

    /**
     * One half of a breathing loop: the background shrinks from 100% to 90% over 500 ms,
     * playRecoil grows it back, and the recoil restarts this same set. One cycle lasts 1 s, and
     * the loop runs until animationCancelled is set.
     */
    private fun playPulse() {
        pulseAnimator = AnimatorSet()
        pulseAnimator?.playTogether(
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleX", *floatArrayOf(1.0f, 0.9f)).setDuration(500L),
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleY", *floatArrayOf(1.0f, 0.9f)).setDuration(500L)
        )
        pulseAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Cancelling from restartComboAnimation or stopComboAnimations also ends up here.
                // With the flag set, the loop stops instead of starting the recoil.
                if (!animationCancelled) {
                    playRecoil()
                } else {
                    pulseAnimator?.cancel()
                    recoilAnimator?.cancel()
                }
            }
        })
        pulseAnimator?.start()
    }

    /**
     * Returns the background from 90% to 100% over 500 ms. Its end restarts the stored
     * pulseAnimator rather than building a new one.
     */
    private fun playRecoil() {
        recoilAnimator = AnimatorSet()
        recoilAnimator?.playTogether(
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleX", *floatArrayOf(0.9f, 1.0f)).setDuration(500L),
            ObjectAnimator.ofFloat(binding.giftBackground, "scaleY", *floatArrayOf(0.9f, 1.0f)).setDuration(500L)
        )
        recoilAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!animationCancelled) {
                    pulseAnimator?.start()
                } else {
                    pulseAnimator?.cancel()
                    recoilAnimator?.cancel()
                }
            }
        })
        recoilAnimator?.start()
    }

    /**
     * Shows the Lottie combo background once, without looping, and hides it when the animation
     * ends. Each call adds one more listener to the same view, and every such listener hides the
     * view on end.
     */
    private fun playComboBackground() {
        requireView().findViewById<LottieAnimationView>(R.id.anima_combo_bg).visibility = View.VISIBLE
        requireView().findViewById<LottieAnimationView>(R.id.anima_combo_bg).setAnimation(R.raw.combo_bg)
        requireView().findViewById<LottieAnimationView>(R.id.anima_combo_bg).loop(false)
        requireView().findViewById<LottieAnimationView>(R.id.anima_combo_bg).playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.anima_combo_bg)
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    requireView().findViewById<LottieAnimationView>(R.id.anima_combo_bg).visibility =
                        View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
    }

    /**
     * Prepares the panel's data: it sets firstLoad, registers for EventBus events, shows a looping
     * loading animation, reads balances, starts the gift fetch and wires the charge buttons. The
     * EventBus registration pairs with the unregistration in onDestroy.
     */
    override suspend fun loadData() {
        firstLoad = true
        EventBus.getDefault().register(this)

        requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.VISIBLE
        goldBalance = UserStore.getUserInfo()?.wallet?.goldCoins ?: 0
        silverBalance = UserStore.getUserInfo()?.wallet?.silverCoins ?: 0
        requireView().findViewById<LottieAnimationView>(R.id.anima_loading).apply {
            setAnimation(R.raw.gift_loading_anim)
        }
        requireView().findViewById<LottieAnimationView>(R.id.anima_loading).loop(true)
        requireView().findViewById<LottieAnimationView>(R.id.anima_loading).playAnimation()
        gifts.clear()
        // Resets the shared selected index to 0. In this class it is read only as the key2 value
        // of the click logs.
        ImConfig.INSTANCE.selectedGiftIndex = 0

        // The asset font goes on the combo label, the combo count and the background text view.
        val font = Typeface.createFromAsset(context?.assets, "gift_hit_font.ttf")
        binding.comboLabel.typeface = font
        binding.comboCountText.typeface = font
        binding.giftBackground.typeface = font
        val wallet = UserStore.getUserInfo()?.wallet
        // goldBalance was just set from the same wallet, so updateBalanceText's cap check passes
        // and the stored gold is shown.
        updateBalanceText(wallet?.goldCoins ?: 0, wallet?.silverCoins ?: 0)
        viewModel.fetchGifts()
        // Observed with the fragment as lifecycle owner. Every response, including those from the
        // fetch in onResume, hides the loading views and then either shows the empty view or
        // repopulates the grid.
        viewModel.giftsLiveData.observe(this) { response ->
            requireView().findViewById<LottieAnimationView>(R.id.anima_loading).cancelAnimation()
            requireView().findViewById<LinearLayout>(R.id.ll_loading).visibility = View.GONE
            // A null or empty list skips populateGifts, so on an empty first response the grid is
            // not built and firstLoad stays true.
            if (null == response?.gifts || response.gifts.isEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
                populateGifts(response)
            }
        }
        // While firstCharge is true, both charge buttons are hidden and the first-pay image opens
        // the gold charge dialog instead. onUserInfoEvent reverses this once the wallet reports
        // firstCharge false.
        val isFirstCharge = UserStore.getUserInfo()?.wallet?.firstCharge == true
        if (isFirstCharge) {
            binding.chargeButton.visibility = View.GONE
            binding.silverChargeButton.visibility = View.GONE
            binding.ivFirstPay.visibility = View.VISIBLE
            ImageLoader.load(binding.ivFirstPay, R.drawable.im_first_pay_icon)
            binding.ivFirstPay.setOnClickListener {
                LogEvent(
                    "首次充值",
                    ClickEventSource.together,
                    "背包",
                    key2 = ImConfig.INSTANCE.selectedGiftIndex.toString(),
                    num1 = IMChatSdk.getInstance().roomId
                ).report()
                showChargeDialog(FishTier.GOLD_FISH, childFragmentManager, "房间页", null)
            }
        } else {
            binding.chargeButton.visibility = View.VISIBLE
            binding.silverChargeButton.visibility = View.VISIBLE
            binding.ivFirstPay.visibility = View.GONE
        }

        // Created here so that the first combo send in dispatchGift has a timer to cancel before
        // replacing it.
        timer = Timer()
        // Both charge buttons log the same click event and open the charge dialog; they differ
        // only in the tier they pass.
        binding.chargeButton.setOnClickListener {
            LogEvent(
                "余额",
                ClickEventSource.together,
                "背包",
                key2 = ImConfig.INSTANCE.selectedGiftIndex.toString(),
                num1 = IMChatSdk.getInstance().roomId
            ).report()
            showChargeDialog(FishTier.GOLD_FISH, childFragmentManager, "房间页", null)
        }

        binding.silverChargeButton.setOnClickListener {
            LogEvent(
                "余额",
                ClickEventSource.together,
                "背包",
                key2 = ImConfig.INSTANCE.selectedGiftIndex.toString(),
                num1 = IMChatSdk.getInstance().roomId
            ).report()
            showChargeDialog(FishTier.SILVER_FISH, childFragmentManager, "房间页", null)
        }
    }

    /**
     * Runs the delayed combo summary in dispatchGift. Each combo send cancels it and replaces it
     * with a new Timer.
     */
    private var timer: Timer? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): GiftPanelBinding {
        return GiftPanelBinding.inflate(inflater, container, false)
    }

    /**
     * Rebuilds gifts from the response and keeps only items whose price is above 0. Type 1 items
     * become currency 1 with the unit price in the gold slot; any other type becomes currency 2
     * with it in the silver slot. For example, a type 1 item with price 3 is kept as a gold entry,
     * and a type 2 item with price 0 is dropped. item.price goes in the constructor slot that
     * performComboSend fills from selectedGift.count.
     */
    private fun populateGifts(response: GiftListResponse?) {
        val items: List<GiftItem> = response?.gifts ?: emptyList()
        if (items.isNotEmpty()) {
            this.gifts.clear()
            for (item in items) {
                if (item.type == 1 && item.price > 0) {
                    gifts.add(
                        GiftItem2(
                            item.id, giftCount, UserStore.getUserInfo()?.userId, "", 0, "", item.unitPrice, 0,
                            IMChatSdk.getInstance().roomId, 0L, false, 1, 0,
                            item.name, item.icon, item.image, item.anim,
                            false, false, item.price, 1
                        )
                    )
                } else if (item.price > 0) {
                    gifts.add(
                        GiftItem2(
                            item.id, giftCount, UserStore.getUserInfo()?.userId, "", 0, "", 0, item.unitPrice,
                            IMChatSdk.getInstance().roomId, 0L, false, 1, 0,
                            item.name, item.icon, item.image, item.anim,
                            false, false, item.price, 2
                        )
                    )
                }
            }
            // On the first load only, the first gift is marked selected, aimed at the currently
            // picked user, given the current quantity and made selectedGift.
            if (firstLoad && this.gifts.isNotEmpty()) {
                this.gifts[0].selected = true
                this.gifts[0].targetUserId = binding.userSelectView.selectUserId?.toInt()
                this.gifts[0].giftCount = giftCount
                selectedGift = this.gifts[0]
            }
        }
        binding.giftCountText.text = giftCount.toString()
        // On later loads, the new objects whose giftId matches selectedGift are marked selected,
        // while selectedGift itself keeps pointing at the object from the earlier list.
        if (!firstLoad && gifts.size > 0){
            gifts.forEach {
                if (it.giftId == selectedGift?.giftId) {
                    it.selected = true
                }
            }
        }
        // The grid is built only once. Later responses only swap the adapter's list, and
        // GridSpacingDecoration keeps the gift count from the first build.
        if (firstLoad) {
            firstLoad = false
            giftAdapter = GiftAdapter()
            binding.giftRecycler.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            binding.giftRecycler.setHasFixedSize(true)
            binding.giftRecycler.addItemDecoration(GridSpacingDecoration(gifts.size))
            binding.giftRecycler.adapter = giftAdapter
        }
        giftAdapter?.setList(gifts)
        // These listeners are reassigned on every response. The countdown callback hides the three
        // combo views.
        binding.sendButton.setAddCountDownListener(object :GiftCountDownView.AddCountDownListener{
            override fun onAddCountDown() {
                binding.comboGroup.visibility = View.GONE
                binding.comboLabel.visibility = View.GONE
                binding.comboCountText.visibility = View.GONE
            }

        })
        binding.sendButton.setOnClickListener {
            onBuyClick(it)
        }
        binding.backpackButton.setOnClickListener {
            onBackpackClick(it)
        }
        binding.giveButton.setOnClickListener {
            onGiveClick(it)
        }
        // A tap makes the tapped row selectedGift, with the current quantity and target. It is
        // then compared with each combo record: a different user, gift or batch, or 60 s or more
        // since that record's last send, hides the combo. Otherwise the combo shows unless stopped
        // is set. For example, the same gift sent 30 s earlier shows the combo, and one sent 61 s
        // earlier hides it. Finally only the tapped row keeps its selected flag.
        giftAdapter?.setOnItemClickListener { _, _, position ->
            giftAdapter?.data!![position].giftCount = giftCount
            selectedGift = giftAdapter?.data!![position]
            selectedGift?.targetUserId = binding.userSelectView.selectUserId?.toInt()
            // With several records, the last one compared decides the final visibility.
            if (comboGifts.isNotEmpty()) {
                comboGifts.forEach {
                    if (it.userId != selectedGift?.userId ||
                        it.giftId != selectedGift?.giftId ||
                        it.batchId != selectedGift?.batchId ||
                        System.currentTimeMillis() - (it.lastSentTime ?: 0L) >= 60 * 1000
                    ) {
                        updateComboView(false)
                    } else {
                        if (!stopped) {
                            updateComboView(true)
                        }
                    }
                }
            } else {
                updateComboView(false)
            }
            for (i in 0 until giftAdapter?.data?.size!!) {
                giftAdapter?.data?.get(i)?.selected = (i == position)
            }
            giftAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The send button requires a picked target who is not the current user and shows a toast
     * otherwise. Unlike the give button, it neither clears stopped nor logs a click.
     */
    private fun onBuyClick(view: View){
        val targetUserId = binding.userSelectView.selectUserId
        if (null == targetUserId) {
            ToastUtil2.show(ViewUtils.getString(R.string.no_select_give))
            return
        }
        val targetId: Int = targetUserId.toInt()
        val userId = UserStore.getUserInfo()?.userId
        if (targetId == userId) {
            ToastUtil2.show(ViewUtils.getString(R.string.no_give_to_self))
            return
        }
        if (UserStore.getUserInfo() != null && UserStore.getUserInfo()?.userId == binding.userSelectView.id) {
            return
        }
        sendSelectedGift()
    }

    /**
     * Opens the backpack popup below the tapped button, shifted up by 12 px. It passes the anchor
     * and listener from setPopupAnchor along with this fragment.
     */
    private fun onBackpackClick(view: View) {
        GiftPopupWindow(
            requireContext(),
            popupAnchor,
            "背包",
            panelListener,
            this
        ).showAsDropDown(view,0,-12)
    }

    /**
     * Runs the same target checks as the send button, then clears stopped so the combo views can
     * show again, sends the gift and logs the give click.
     */
    private fun onGiveClick(view: View) {
        val targetUserId = binding.userSelectView.selectUserId
        if (null == targetUserId) {
            ToastUtil2.show(ViewUtils.getString(R.string.no_select_give))
            return
        }
        val targetId: Int = targetUserId.toInt()
        val userId = UserStore.getUserInfo()?.userId
        if (targetId == userId) {
            ToastUtil2.show(ViewUtils.getString(R.string.no_give_to_self))
            return
        }
        if (UserStore.getUserInfo() != null && UserStore.getUserInfo()?.userId == binding.userSelectView.id) {
            return
        }
        stopped = false
        sendSelectedGift()
        LogEvent(
            "赠送",
            ClickEventSource.together,
            "背包",
            key2 = ImConfig.INSTANCE.selectedGiftIndex.toString(),
            num1 = IMChatSdk.getInstance().roomId
        ).report()
    }

    private var eventListener: OnRoomMemberListener? = null

    /**
     * Sends the selected gift, spending held items first. There are three cases. When the held
     * count covers the quantity, the count is reduced and the row is removed at zero. When the
     * count is lower, the shortfall is charged in coins and the row is removed. When the count is
     * zero or less, the row is simply removed. Afterward a combo send runs and the balances are
     * refreshed. For example, count 5 with quantity 3 leaves count 2 and keeps the row.
     */
    private fun sendSelectedGift() {
        val gift = selectedGift ?: return
        var itemToRemove: GiftItem2? = null
        if (gift.count > 0) {
            if (gift.count >= giftCount) {
                giftAdapter?.data?.forEach { item ->
                    if (item.giftId == gift.giftId) {
                        item.count = item.count - giftCount
                        itemToRemove = item
                        // -1 here means dispatchGift leaves the selection alone unless a later
                        // step sets an index.
                        selectedIndex = -1
                    }
                }
                // A row that reaches 0 is removed. For example, count 3 with quantity 3 removes
                // it. When rows remain, itemToRemove is cleared so that the block below selects
                // the last row.
                if ((itemToRemove?.count ?: 0) < 1) {
                    giftAdapter?.data?.remove(itemToRemove)
                    giftAdapter?.notifyDataSetChanged()
                    if ((giftAdapter?.data?.size ?: 0) > 0){
                        itemToRemove = null
                    }
                }
                // itemToRemove is also null when no row matched the gift's id.
                if (null == itemToRemove) {
                    if ((giftAdapter?.data?.size ?: 0) > 0) {
                        giftAdapter?.data?.get(giftAdapter?.data?.size!! - 1)?.selected = true
                        selectedIndex = giftAdapter?.data?.size!! - 1
                    }
                }
                giftAdapter?.notifyDataSetChanged()
            } else {
                val price: Int
                if (gift.currencyType == 1) {
                    // Charges only the part that held items do not cover: price × (quantity −
                    // count). For example, goldPrice 20, quantity 5 and count 2 give 20 × 3 = 60
                    // coins.
                    price = gift.goldPrice!! * (giftCount - gift.count)
                    // When the shortfall is more than the gold coins, this opens the gold charge
                    // dialog with the full price × quantity (100 in the example above), shows a
                    // toast naming the gift and quantity, and returns without sending.
                    if (price > UserStore.getUserInfo()?.wallet?.goldCoins!!) {
                        showChargeDialog(FishTier.GOLD_FISH, childFragmentManager, "房间页", null,
                            gift.goldPrice!! * giftCount)
                        ToastUtil2.show(
                            ViewUtils.getFormattedString(
                                R.string.insufficient_balance_to_buy,
                                mapOf("name" to gift.giftName.toString(), "num" to giftCount)
                            )
                        )
                        return
                    }
                    val remain = UserStore.getUserInfo()?.wallet?.let {
                        (it.goldCoins ?: 0) - gift.goldPrice!! * (giftCount - gift.count)
                    }!!
                    // The remaining gold, floored at 0, is written to GiftWallet.gold. The user
                    // store's wallet is not changed here, so goldBalance and the label are
                    // refreshed from the store's value.
                    GiftWallet.gold = remain.coerceAtLeast(0)
                    goldBalance = UserStore.getUserInfo()?.wallet?.goldCoins ?: 0
                    val silver = UserStore.getUserInfo()?.wallet?.silverCoins ?: 0
                    updateBalanceText(goldBalance, silver)
                    // The gift's row count is set to 0 and the row is removed; then the last
                    // remaining row is selected.
                    giftAdapter?.data?.forEach { item ->
                        if (item.giftId == gift.giftId) {
                            item.count = 0
                            itemToRemove = item
                        }
                    }
                    if (giftAdapter?.data?.size!! > 0) {
                        giftAdapter?.data?.remove(itemToRemove)
                        giftAdapter?.notifyDataSetChanged()
                    }
                    if (itemToRemove != null && giftAdapter?.data?.size!! > 0) {
                        giftAdapter?.data?.get(giftAdapter?.data?.size!! - 1)?.selected = true
                        selectedIndex = giftAdapter?.data?.size!! - 1
                        giftAdapter?.notifyDataSetChanged()
                    }

                } else if (gift.currencyType == 2) {
                    // Mirrors the gold branch, using the silver price, silver coins, the silver
                    // charge tier and GiftWallet.silver.
                    price = gift.silverPrice!! * (giftCount - gift.count)
                    if (price > UserStore.getUserInfo()?.wallet?.silverCoins!!) {
                        showChargeDialog(FishTier.SILVER_FISH, childFragmentManager, "房间页", null,
                            gift.silverPrice!! * giftCount)
                        ToastUtil2.show(
                            ViewUtils.getFormattedString(
                                R.string.insufficient_balance_to_buy,
                                mapOf("name" to gift.giftName.toString(), "num" to giftCount)
                            )
                        )
                        return
                    }
                    val remain = UserStore.getUserInfo()?.wallet?.let {
                        (it.silverCoins ?: 0) - gift.silverPrice!! * (giftCount - gift.count)
                    }!!
                    GiftWallet.silver = remain.coerceAtLeast(0)
                    silverBalance = UserStore.getUserInfo()?.wallet?.silverCoins ?: 0
                    val gold = UserStore.getUserInfo()?.wallet?.goldCoins ?: 0
                    updateBalanceText(gold, silverBalance)
                    giftAdapter?.data?.forEach { item ->
                        if (item.giftId == gift.giftId) {
                            item.count = 0
                            itemToRemove = item
                        }
                    }
                    if (giftAdapter?.data?.size!! > 0) {
                        giftAdapter?.data?.remove(itemToRemove)
                        giftAdapter?.notifyDataSetChanged()
                    }
                    if (itemToRemove != null && giftAdapter?.data?.size!! > 0) {
                        giftAdapter?.data?.get(giftAdapter?.data?.size!! - 1)?.selected = true
                        selectedIndex = giftAdapter?.data?.size!! - 1
                        giftAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } else {
            // Nothing is held: the gift's row is removed, and current becomes null only when the
            // list was already empty.
            var current: GiftItem2? = gift
            if ((giftAdapter?.data?.size ?: 0) > 0) {
                giftAdapter?.data?.remove(gift)
                giftAdapter?.notifyDataSetChanged()
            } else {
                current = null
            }
            if (null != current) {
                if ((giftAdapter?.data?.size ?: 0) > 0) {
                    giftAdapter?.data?.get(giftAdapter?.data?.size!! - 1)?.selected = true
                    selectedIndex = giftAdapter?.data?.size!! - 1
                }
            }
            itemToRemove = current
        }
        // When the list is now empty, the combo is sent only if something was removed, and then
        // the combo view is hidden and the empty view shown. Otherwise the combo is always sent
        // and the pop-in animation replays.
        if (giftAdapter?.data?.isEmpty() == true) {
            if (itemToRemove != null) {
                performComboSend()
            }
            updateComboView(false)
            binding.emptyView.visibility = View.VISIBLE
        } else {
            performComboSend()
            restartComboAnimation()
            binding.emptyView.visibility = View.GONE
        }
        // Final refresh from the stored wallet; because of updateBalanceText's cap, the gold shown
        // is never above goldBalance.
        updateBalanceText(UserStore.getUserInfo()?.wallet?.goldCoins!!, UserStore.getUserInfo()?.wallet?.silverCoins!!)
    }

    /** Continues a running combo for the selected gift or starts a new combo record. */
    private fun performComboSend() {
        // Without a selected gift, nothing is sent or recorded.
        if (selectedGift != null) {
            var special: Boolean? = null
            selectedGift?.targetUserId = binding.userSelectView.selectUserId?.toInt()
            // Searches the records for one that matches selectedGift's user, gift and batch.
            if (comboGifts.isNotEmpty()) {
                var comboMatched = false
                for (combo in comboGifts) {
                    if (combo.userId == selectedGift?.userId &&
                        combo.giftId == selectedGift?.giftId &&
                        combo.batchId == selectedGift?.batchId
                    ) {
                        // Within 60 s the combo continues: both counts rise by one, the countdown
                        // resets to 60, the timestamp is refreshed, the views show and the send is
                        // dispatched as a combo. A gap over 500 ms plays the background flash, and
                        // a gap under 500 ms sets quickCombo. For example, sends at 0 s, 0.3 s and
                        // 1.2 s give a quick second send without a flash and a flashing third.
                        if (System.currentTimeMillis() - combo.lastSentTime!! < 60000L) {
                            if (System.currentTimeMillis() - (combo.lastSentTime ?: 0L) > 500L) {
                                playComboBackground()
                            }
                            combo.quickCombo = System.currentTimeMillis() - (combo.lastSentTime ?: 0L) < 500L
                            combo.comboCount = combo.comboCount + 1
                            combo.hitCount = combo.hitCount + 1
                            selectedGift?.let { it.comboCount = it.comboCount + 1 }
                            combo.giftCount = giftCount
                            selectedGift?.giftCount = giftCount
                            combo.countdown = 60
                            combo.lastSentTime = System.currentTimeMillis()
                            updateComboView(true)
                            binding.sendButton.startCountDown()
                            dispatchGift(combo, true)
                            comboMatched = true
                            continue
                        }
                        // A matching record that has expired only resets the selected gift's combo
                        // count. comboMatched stays false, so a new combo starts below.
                        selectedGift?.comboCount = 1
                    }
                }
                // A new combo replaces all records with one record. It is built from the selected
                // gift, the sender, the picked target, both prices, the current time, countdown 60
                // and comboCount 1, and it is dispatched as a fresh send.
                if (!comboMatched) {
                    comboGifts.clear()
                    special = selectedGift?.special
                    val record = GiftItem2(
                        selectedGift?.giftId, giftCount,
                        UserStore.getUserInfo()?.userId, UserStore.getUserInfo()?.nickname,
                        binding.userSelectView.selectUserId?.toInt(), binding.userSelectView.selectUserName,
                        selectedGift?.goldPrice, selectedGift?.silverPrice, "", System.currentTimeMillis(),
                        false, 1, 60,
                        selectedGift?.giftName, selectedGift?.icon, selectedGift?.image, selectedGift?.anim,
                        special!!, false, selectedGift?.count ?: 0,
                        comboCount = 1
                    )
                    selectedGift?.comboCount = 1
                    playComboBackground()
                    comboGifts.add(record)
                    dispatchGift(record, false)
                    if (comboGifts.size > 0) {
                        // The send button receives the newest record and this fragment before its
                        // countdown starts.
                        binding.sendButton.setGift(comboGifts[comboGifts.size - 1], this)
                    }
                    updateComboView(true)
                    binding.sendButton.startCountDown()
                }
            } else {
                // The first send with no records takes the same steps as a new combo, with nothing
                // to clear.
                special = selectedGift?.special
                val record = GiftItem2(
                    selectedGift?.giftId, giftCount,
                    UserStore.getUserInfo()?.userId, UserStore.getUserInfo()?.nickname,
                    binding.userSelectView.selectUserId?.toInt(), binding.userSelectView.selectUserName,
                    selectedGift?.goldPrice, selectedGift?.silverPrice, "", System.currentTimeMillis(),
                    false, 1, 60,
                    selectedGift?.giftName, selectedGift?.icon, selectedGift?.image, selectedGift?.anim,
                    special!!, false, selectedGift?.count ?: 0,
                    comboCount = 1
                )
                playComboBackground()
                selectedGift?.comboCount = 1
                comboGifts.add(record)
                dispatchGift(record, false)
                if (comboGifts.size > 0) {
                    binding.sendButton.setGift(comboGifts[comboGifts.size - 1], this)
                }
                updateComboView(true)
                binding.sendButton.startCountDown()
            }
        }
    }

    /**
     * Every send goes to the room listener through onMemberKick; after that, the shared
     * recentGifts queue is maintained. A fresh send announces queued entries again (leave then
     * join), replaces the queue with this gift alone, marked solo with hit count 1, and announces
     * it. A combo send on an empty queue enqueues and announces it. On a non-empty queue, the
     * combo send marks the entries non-solo and restarts the delayed summary.
     */
    private fun dispatchGift(gift: GiftItem2, isCombo: Boolean) {
        eventListener?.onMemberKick(gift)
        if (!isCombo) {
            // For each queued entry: same user and gift means it is announced again only when it
            // is solo and from another batch. Any other entry is announced again only when it is
            // not solo.
            for (pending in IMChatSdk.getInstance().recentGifts) {
                if (gift.userId == pending.userId) {
                    if (gift.giftId == pending.giftId) {
                        if (gift.batchId != pending.batchId && pending.solo) {
                            eventListener?.onMemberLeave(pending)
                            eventListener?.onMemberJoin(pending)
                        }
                        continue
                    }
                    if (!pending.solo) {
                        eventListener?.onMemberLeave(pending)
                        eventListener?.onMemberJoin(pending)
                    }
                    continue
                }
                if (!pending.solo) {
                    eventListener?.onMemberLeave(pending)
                    eventListener?.onMemberJoin(pending)
                }
            }
            IMChatSdk.getInstance().recentGifts.clear()
            IMChatSdk.getInstance().recentGifts.add(gift)
            for (pending in IMChatSdk.getInstance().recentGifts) {
                pending.solo = true
                pending.hitCount = 1
            }
            eventListener?.onMemberLeave(gift)
            eventListener?.onMemberJoin(gift)
        } else {
            if (IMChatSdk.getInstance().recentGifts.isEmpty()) {
                IMChatSdk.getInstance().recentGifts.add(gift)
                for (pending in IMChatSdk.getInstance().recentGifts) {
                    pending.solo = true
                }
                eventListener?.onMemberLeave(gift)
                eventListener?.onMemberJoin(gift)
            } else if (IMChatSdk.getInstance().recentGifts.size > 0) {
                for (pending in IMChatSdk.getInstance().recentGifts) {
                    pending.solo = false
                }
                // Restarting the timer on every combo send makes the summary fire only 3 s after
                // the last send. A cancelled Timer cannot schedule again, so a new one is created
                // each time.
                timer?.cancel()
                timer = Timer()
                // Reports the summed combo count once sending has paused
                timer?.schedule(object : TimerTask() {
                    // Fires on the Timer's own background thread and hands the work to the main
                    // thread, where the sends change the same queue. The matching entry gets the
                    // sum of comboCount over the whole queue, for example 1 + 1 + 1 = 3. It is
                    // shown only when the total exceeds 1.
                    override fun run() { Handler(Looper.getMainLooper()).post {
                        if (IMChatSdk.getInstance().recentGifts.size > 0) {
                            for (pending in IMChatSdk.getInstance().recentGifts) {
                                var total = 0
                                pending.solo = false
                                if (gift.giftId == pending.giftId && gift.batchId == pending.batchId) {
                                    for (queued in IMChatSdk.getInstance().recentGifts) {
                                        total += queued.comboCount
                                    }
                                    pending.comboCount = total
                                    if (total > 1) {
                                        eventListener?.onMemberLeave(pending)
                                        eventListener?.onMemberJoin(pending)
                                    }
                                }
                                IMChatSdk.getInstance().recentGifts.clear()
                                timer?.cancel()
                            }
                        }
                    } }
                }, 3000L)
            }
        }
        // After a send that set selectedIndex, selectedGift moves to that row when the index is
        // still within the list, and the combo view is hidden.
        if (selectedIndex != -1) {
            if (giftAdapter?.data?.size!! > selectedIndex) {
                selectedGift = giftAdapter?.data?.get(selectedIndex)
                updateComboView(false)
            }
        }
    }

    /**
     * Each resume fetches the gifts again, and the observer repopulates the grid. It also
     * refreshes the selected gift's target and the plugin manager, and hides the combo view.
     */
    override fun onResume() {
        super.onResume()
        viewModel.fetchGifts()
        selectedGift?.targetUserId = binding.userSelectView.selectUserId?.toInt()
        PluginManager.getInstance().refresh()
        updateComboView(false)
    }

    /**
     * Values of 0 or less show 0. Gold above goldBalance shows goldBalance instead: with
     * goldBalance 100, a gold value of 150 shows 100 and 80 shows 80. Positive silver is shown as
     * given.
     */
    private fun updateBalanceText(gold: Int, silver: Int) {
        if (gold > 0) {
            if (gold <= goldBalance){
                binding.goldBalanceText.text = NumberFormatter.format(gold)
            }else {
                binding.goldBalanceText.text = NumberFormatter.format(goldBalance)
            }
        } else {
            binding.goldBalanceText.text = NumberFormatter.format(0)
        }
        if (silver > 0) {
            if (silver <= silverBalance){
                binding.silverBalanceText.text = NumberFormatter.format(silver)
            }else {
                binding.silverBalanceText.text = NumberFormatter.format(silver)
            }
        } else {
            binding.silverBalanceText.text = NumberFormatter.format(0)
        }
    }

    /**
     * Receives countdown updates for combo records and copies the countdown onto each record with
     * the same user, gift and batch. When it drops below 1, or the item is null, the selected
     * gift's combo count resets to 1, the item is removed from the records and the combo views are
     * hidden.
     */
    override fun onGiftEvent(giftItem: GiftItem2?) {
        for (g in comboGifts) {
            if (giftItem?.userId == g.userId && giftItem?.giftId == g.giftId && giftItem?.batchId == g.batchId) {
                g.countdown = giftItem?.countdown ?: 0
            }
        }
        if ((giftItem?.countdown ?: 0) < 1) {
            selectedGift?.comboCount = 1

            if (comboGifts.isNotEmpty()) {
                comboGifts.remove(giftItem)
            }
            updateComboView(false)
        }
    }

    /**
     * Pairs with the EventBus registration made in loadData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread whenever a UserInfo is posted. It restores the charge buttons
     * once the stored wallet reports firstCharge false, and it writes both balances straight from
     * the event's wallet, without the goldBalance cap used by updateBalanceText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(user: UserInfo) {
        if (UserStore.getUserInfo()?.wallet?.firstCharge == false) {
            binding.chargeButton.visibility = View.VISIBLE
            binding.silverChargeButton.visibility = View.VISIBLE
            binding.ivFirstPay.visibility = View.GONE
        }
        binding.goldBalanceText.text = NumberFormatter.format(user.wallet?.goldCoins ?: 0)
        binding.silverBalanceText.text = NumberFormatter.format(user.wallet?.silverCoins ?: 0)
    }
}
