/*
 * Shows an ad panel over the video while playback is paused, and hides it again when playback
 * resumes or the episode changes. Video events from the host drive show and hide, and they also
 * keep a flag for whether a reward ad is on screen. A fresh ad is requested after each hide and
 * after each resize, and adLoaded stays false until the ad view reports success. The show method
 * refuses to display the panel unless the player state, the loaded ad and AdManager2 all allow it.
 */
package com.renmerel.tiktik.video.layer

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.isicristob.mirror.R
import com.renmerel.tiktik.ad.AdManager2
import com.renmerel.tiktik.ad.AdType
import com.renmerel.tiktik.ad.AdView
import com.renmerel.tiktik.databinding.AdLayerBinding
import com.renmerel.tiktik.databinding.PlaceHolderBinding
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.renmerel.tiktik.video.layer.base.LayerHost
import kotlinx.coroutines.launch

class AdLayer : BaseLayer<AdLayerBinding>(), AdView.AdListener2 {

    /**
     * Cleared before every loadAd call and set only by onAdLoadDone, so show never displays an ad
     * whose load has not finished.
     */
    private var adLoaded = false

    /**
     * Both sides are fixed once in initView from the screen size, so they do not depend on
     * orientation; updateAdSize reads them.
     */
    private var shortSide: Int = 0
    private var longSide: Int = 0

    private var rewardAdShowing = false

    /**
     * True once a reload has been requested for the next pause, so repeated hides do not request
     * again until onShown clears it.
     */
    private var paused = false

    /**
     * Sizes the ad from the screen side that matches the mode and keeps a fixed aspect ratio.
     * Fullscreen with longSide 2000 gives width 844 and height 844/343*205 = 504. Portrait with
     * shortSide 1000 gives width 533 and height 533/200*118 = 314.
     */
    private fun updateAdSize() {
        val fullScreen = host?.isFullScreen() == true
        if (fullScreen) {
            val layoutParams = (binding.adView.layoutParams as LinearLayout.LayoutParams).apply {
                width = (longSide * 0.4224137931034483).toInt()
                height = (width / 343.0 * 205).toInt()
            }
            binding.adView.layoutParams = layoutParams
            binding.adView.getPlaceHolder()?.findViewById<ImageView?>(R.id.image)?.apply {
                this.layoutParams?.width = ViewUtils.dp2px(100f).toInt()
                this.layoutParams?.height = ViewUtils.dp2px(100f).toInt()
            }
        } else {
            val layoutParams = (binding.adView.layoutParams as LinearLayout.LayoutParams).apply {
                width = (shortSide * 0.5333333333333333).toInt()
                height = (width / 200.0 * 118).toInt()
            }
            binding.adView.layoutParams = layoutParams
            binding.adView.getPlaceHolder()?.findViewById<ImageView?>(R.id.image)?.apply {
                this.layoutParams?.width = ViewUtils.dp2px(72f).toInt()
                this.layoutParams?.height = ViewUtils.dp2px(72f).toInt()
            }
        }
        // The size has just changed, so any loaded ad is dropped and a new one is requested.
        adLoaded = false
        binding.adView.loadAd("YOUR_AD_UNIT_ID")

    }

    override fun initView() {
        val w = ViewUtils.getScreenWidth(context)
        val h = ViewUtils.getScreenHeight(context)
        // Portrait and landscape starts both give the same short and long side.
        if (w > h) {
            shortSide = h
            longSide = w
        } else {
            shortSide = w
            longSide = h
        }
        // The placeholder must be set before updateAdSize, because that method resizes the
        // placeholder's image.
        binding.adView.setPlaceHolder(
            PlaceHolderBinding.inflate(
                LayoutInflater.from(
                    context
                )
            ).root
        )
        updateAdSize()
        binding.adView.setAdListener(this)
        // Closing the ad also resumes playback when the player reports that it is not playing.
        binding.closeButton.setOnClickListener {
            hide()
            if (host?.videoStateInquirer?.isPlaying == false) {
                host?.play()
            }
        }
        launch {
            // Preloads an ad for the first pause when AdManager2 allows it. This also sets paused,
            // so the next onHidden does not load again.
            if (AdManager2.shouldShowAd(AdType.adPlayPause, false)) {
                paused = true
                adLoaded = false
                binding.adView.loadAd("YOUR_AD_UNIT_ID")
            }
        }
    }

    /**
     * Each hide after a show starts loading a new ad, so the next pause has one ready.
     */
    override fun onHidden() {
        super.onHidden()
        if (!paused) {
            paused = true
            adLoaded = false
            binding.adView.loadAd("YOUR_AD_UNIT_ID")
        }
    }

    override fun onShown() {
        super.onShown()
        paused = false
        binding.adView.showAd()
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): AdLayerBinding {
        return AdLayerBinding.inflate(layoutInflater, viewGroup, false)
    }

    /**
     * A failed load leaves adLoaded false, which keeps show blocked, and it is reported to
     * AdManager2.
     */
    override fun onAdLoadDone(success: Boolean) {
        Logger.debug("TradPlus", "loadDone $success")
        adLoaded = success
        if (!success) {
            AdManager2.onLoadFailed(AdType.adPlayPause)
        }
    }

    override fun close() {
        hide()
    }

    override fun onAttach(context: Context, host: LayerHost) {
        super.onAttach(context, host)
        // Registers this layer with the host as an ad listener, then starts hidden until a pause
        // event arrives.
        this.host?.registerAdListener(this)
        this.hide()
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE -> {
                show()
            }

            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            -> {
                hide()
            }

            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> {
                updateAdSize()
            }

            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                updateAdSize()
            }

            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_SHOWING -> {
                rewardAdShowing = true
            }

            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END -> {
                rewardAdShowing = false
            }

            else -> {}
        }
    }

    /**
     * Each check uses != false or != true, so a null host or a null state inquirer also stops the
     * show. All conditions must pass: paused, not completed, not loading, prepared, no reward ad,
     * ad loaded, and AdManager2 consent.
     */
    override fun show() {
        launch {
            if (host?.videoStateInquirer?.isPlaying != false) return@launch
            if (host?.videoStateInquirer?.isCompleted != false) return@launch
            if (host?.videoStateInquirer?.isLoading != false) return@launch
            if (host?.videoStateInquirer?.isPrepared() != true) return@launch
            if (rewardAdShowing) return@launch
            if (!adLoaded) return@launch
            val ifShowAd = AdManager2.shouldShowAd(AdType.adPlayPause)
            if (!ifShowAd) return@launch
            super.show()
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PAUSE,
            LayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING,
            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_SHOWING,
            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END,

            )
    }

    override fun getPriority() = 520
}
