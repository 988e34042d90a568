/*
 * Draws the top bar over the video player, with a back button, a title naming the current episode,
 * a menu toggle and a rob-host button. Player events arriving in onVideoEvent decide whether the
 * bar is shown, hidden or refreshed. Theater mode events re-run the button visibility rules, which
 * read state from the host. Clicks go to the host, except the rob-host click, which sends a
 * request in a coroutine and reports the result in a toast. Enter and exit animations run on the
 * inner parent view.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.api.request.RobRequest
import com.renmerel.tiktik.databinding.LayerTogetherTopBarBinding
import com.renmerel.tiktik.page.theater.RoomHolder
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.formatText
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import com.isicristob.mirror.R
import kotlinx.coroutines.launch

class TogetherTopBarLayer() : BaseLayer<LayerTogetherTopBarBinding>() {

    private var isRobMode = false

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): LayerTogetherTopBarBinding {
        return LayerTogetherTopBarBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun initView() {
        bindClickListeners()
        // A TextView marquee only scrolls while the view is selected, so this keeps a long title
        // moving if the layout uses that ellipsize mode.
        binding.title.isSelected = true
        updateButtonVisibility()
    }

    private fun bindClickListeners() {
        binding.back.setOnClickListener(::onBackClick)
        binding.toggle.setOnClickListener(::onMenuClick)
        binding.robHost.setOnClickListener(::onHostClick)
    }

    private fun onBackClick(view: View) {
        dismissFromHost()
        host?.onBackClick(view)
    }

    private fun onMenuClick(view: View) {
        host?.toggle()
    }

    private fun onHostClick(view: View) {
        // Disabling the button stops repeated taps from sending overlapping rob requests; the
        // success path and the failure path both turn it back on.
        binding.robHost.isEnabled = false
        
        launch {
            try {
                // The request carries the current user id, which is null when no user info is
                // stored, together with the room's current source.
                ApiManager.getApiService().rob(
                    RobRequest(
                        UserStore.getUserInfo()?.id,
                        RoomHolder.currentSource()
                    )
                )
                ToastUtil2.show("Rob Host")
                binding.robHost.isEnabled = true
            } catch (e: Exception) {
                binding.robHost.isEnabled = true
                // A failure whose exception has no message re-enables the button without showing a
                // toast.
                e.message?.let { ToastUtil2.show(it) }
            }
        }
    }

    private fun updateButtonVisibility() {
        // A null host counts as not theater mode. In theater mode the toggle is made visible only
        // when the host reports that it is not a guest, so a guest leaves the toggle as it was.
        // Outside theater mode both buttons are hidden.
        val isHost = host?.isTheaterMode() == true
        
        if (isHost) {
            binding.robHost.visibility = View.GONE
            if (host?.isGuest() == false) {
                binding.toggle.visibility = View.VISIBLE
            }
        } else {
            binding.toggle.visibility = View.GONE
            binding.robHost.visibility = View.GONE
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> = listOf(
        LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU,
        LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN,
        LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN,
        LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
        LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END,
        LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE,
        LayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE,
        LayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE,
        LayerEventType.VIDEO_LAYER_EVENT_THEATER_ROB_MODE,
        LayerEventType.VIDEO_LAYER_EVENT_POSTER
    )

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU -> {
                // While the screen is locked, show and hide requests are ignored, and a guest
                // always gets the bar hidden.
                if (host?.isLocked() == true) {
                    return
                }
                if (host?.isGuest() == true) {
                    hide()
                    return
                }
                // The event must carry a Boolean under show, or the cast throws. The bar changes
                // only when its state differs, so show=true while it is already showing does
                // nothing and no animation restarts.
                val show = event.params["show"] as Boolean
                if (isShowing && !show) {
                    hide()
                } else if (isHidden && show) {
                    show()
                }
            }

            LayerEventType.VIDEO_LAYER_EVENT_ENTER_FULL_SCREEN -> hide()

            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> {
                // The bar comes back only if the host still reports full screen after the exit
                // event.
                if (host?.isFullScreen() == true) {
                    super.show()
                }
            }

            LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE -> {
                // Fills the title placeholder of the now_playing string with the episode title,
                // which is null if the host or the video item is missing.
                binding.title.text = formatText(
                    R.string.now_playing,
                    "title",
                    host?.getVideoItem()?.currentPlayTitle
                )
            }

            LayerEventType.VIDEO_LAYER_EVENT_UNLOCK_SCREEN,
            LayerEventType.VIDEO_LAYER_EVENT_REWARD_AD_END,
            LayerEventType.VIDEO_LAYER_EVENT_POSTER -> {
                super.show()
            }
            
            LayerEventType.VIDEO_LAYER_EVENT_THEATER_HOST_MODE -> updateButtonVisibility()
            LayerEventType.VIDEO_LAYER_EVENT_THEATER_GUEST_MODE -> updateButtonVisibility()
            LayerEventType.VIDEO_LAYER_EVENT_THEATER_ROB_MODE -> {
                // The event must carry a Boolean under robMode, or the cast throws.
                isRobMode = event.params["robMode"] as Boolean
                updateButtonVisibility()
            }
            
            else -> {}
        }
    }

    override fun playEnterAnimation() {
        // Clearing first cancels a running exit animation so the two cannot overlap. The enter
        // animation plays only when the inquirer reports that nothing is loading; a null host or a
        // null inquirer skips it.
        binding.parent.clearAnimation()
        if (host?.getVideoStateInquirer()?.isLoading() == false) {
            binding.parent.startAnimation(
                AnimationUtils.loadAnimation(
                    binding.root.context,
                    R.anim.video_top_bar_in
                )
            )
        }
    }

    override fun playExitAnimation() {
        binding.parent.clearAnimation()
        binding.parent.startAnimation(
            AnimationUtils.loadAnimation(
                binding.root.context,
                R.anim.video_top_bar_out
            )
        )
    }

    override fun getPriority(): Int {
        return 609
    }
}
