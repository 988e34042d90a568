/*
 * Gates playback behind a rewarded-ad prompt. On each episode change it asks AdManager2.checkAd()
 * in a coroutine and shows itself when the answer is true. Each render start pauses the host once
 * the layer is initialized. The ad button runs RewardAdManager.showAd: onRewardResult stores the
 * outcome in adPlayed and counts successes in AppConfig.todayAdCount, then close() reads adPlayed
 * to decide whether to restore the toolbar and hide. Hiding resumes playback and sends
 * REWARD_AD_END, while showing sends REWARD_AD_SHOWING.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.ad.AdManager2
import com.renmerel.tiktik.ad.RewardAdManager
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.databinding.AdRewardBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.SimpleVideoEvent
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import kotlinx.coroutines.launch

class AdRewardLayer : BaseLayer<AdRewardBinding>() {
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): AdRewardBinding {
        return AdRewardBinding.inflate(inflater, parent, false)
    }

    /**
     * Written by each reward result and read by close(), so the close callback acts on the last
     * result reported; it keeps that value until the next result.
     */
    private var adPlayed: Boolean = false



    override fun initView() {
        // Only the exit animation is zeroed; enterAnim keeps the BaseLayer value.
        exitAnim = 0

        binding.container.setOnClickListener { v ->
            onButtonClick(
                v
            )
        }
        binding.adButton.setOnClickListener { v ->
            onAdButtonClick(
                v
            )
        }


    }

    private fun onButtonClick(v: View) {
        host?.onLayerClick(v)
    }

    private fun onAdButtonClick(v: View) {
        // If no activity is found, the tap is ignored and no ad is requested.
        val activity = ViewUtils.findActivity(context)
        if (activity != null) {
            RewardAdManager.showAd(activity, object : RewardAdManager.RewardAdCallback {
                override fun onRewardResult(success: Boolean) {
                    adPlayed = success
                    if (success) {
                        // A missing count is taken as 0, so the first success of the day stores 1.
                        val count = AppConfig.todayAdCount ?: 0
                        AppConfig.todayAdCount = count+1
                    }
                }

                override fun close() {
                    // Closing without a successful reward leaves the layer shown and playback
                    // paused.
                    if (adPlayed) {
                        host?.setToolBarShow(true)
                        hide()
                    }
                }
            })
        }
    }

    override fun onHidden() {
        super.onHidden()
        host?.play()
        host?.sendEvent(SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END))
    }

    override fun onShown() {
        super.onShown()
        host?.sendEvent(SimpleVideoEvent(LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_SHOWING))
    }


    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_RENDER_START -> {
                if (isInitialized) {
                    host?.pause()
                }
            }

            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE -> {
                launch {
                    // A null answer and a false answer both keep the layer hidden.
                    if (AdManager2.checkAd() == true) {
                        show()
                    }
                }
            }
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
            LayerEventType.VIDEO_LAYER_EVENT_RENDER_START,
        )
    }

    override fun getPriority(): Int = 1300
}
