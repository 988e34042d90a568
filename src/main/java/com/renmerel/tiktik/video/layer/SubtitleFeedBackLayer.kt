/*
 * Collects a subtitle problem report: the user picks one of six preset reasons, types a
 * description and submits. onClick keeps a single highlighted reason in selectedView, whose tag
 * becomes the reason sent. onSubmitClicked builds a SubtitleFeedbackRequest from the host's
 * current video, episode and subtitle, together with device, user and language data, and calls the
 * API in a coroutine. The submit button is enabled only while the text field has text, and it is
 * disabled while a request runs. The layer hides on cancel, on success, or when full screen is
 * exited.
 */
package com.renmerel.tiktik.video.layer

import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.isicristob.mirror.R
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.api.request.SubtitleFeedbackRequest
import com.renmerel.tiktik.config.AppConfig
import com.renmerel.tiktik.databinding.LayerSubtitleFeedbackBinding
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer
import kotlinx.coroutines.launch

class SubtitleFeedBackLayer : BaseLayer<LayerSubtitleFeedbackBinding>(), View.OnClickListener {
    // Currently selected feedback option; its tag is sent with the request
    private var selectedView: TextView? = null

    private fun onCancelClick(v: View) {
        hideWithDelay()
    }

    private fun onSubmitClicked(v: View) {
        // Disabled first so repeated taps cannot send duplicate requests while this one runs; it
        // is re-enabled only on failure.
        binding.button.isEnabled = false
        launch {
            try {
                // Each host-derived field is null when there is no host, video item, episode or
                // current subtitle; the reason tag is null when no option has been picked.
                ApiManager.getApiService()
                    .submitFeedback(
                        SubtitleFeedbackRequest(
                            host?.videoItem?.category,
                            host?.videoItem?.id,
                            host?.videoItem?.currentEpisode?.id,
                            binding.edit.text.toString(),
                            selectedView?.tag as String?,
                            android.os.Build.BRAND,
                            android.os.Build.MODEL,
                            AppConfig.deviceId,
                            UserStore.getUserInfo()?.id,
                            AppConfig.language,
                            host?.videoItem?.currentEpisode?.currentSubtitle?.languageAbbr,
                            host?.videoItem?.currentEpisode?.currentSubtitle?.subtitlingUrl
                        )
                    )
                // On success the layer hides before the toast, and the button stays disabled.
                hideWithDelay()
                ToastUtil2.show(ViewUtils.getString(R.string.submitSubTitlesFeedBackSuccess))
            } catch (e: Exception) {
                // Re-enabling lets the user retry; the exception message is shown only when it is
                // non-null.
                binding.button.isEnabled = true
                e.message?.let { ToastUtil2.show(it) }
            }
        }
    }

    override fun initView() {
        enterAnim = R.anim.video_control_in
        exitAnim = R.anim.video_control_out
        show()
        binding.close.setOnClickListener { onCancelClick(it) }

        binding.button.setOnClickListener { onSubmitClicked(it) }
        binding.edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps submit available only while the description has text; clearing the field
                // disables it again.
                binding.button.isEnabled = !(binding.edit.text == null || binding.edit.text.isEmpty())
            }
        })
        // All six reason views share onClick; each needs a String tag, because onSubmitClicked
        // casts the tag to String?.
        binding.subTitleFeedbackErrorTrans.setOnClickListener(this)
        binding.subTitleFeedbackNoOPtions.setOnClickListener(this)
        binding.subTitleFeedbackNoShowing.setOnClickListener(this)
        binding.subTitleFeedbackOtherProblems.setOnClickListener(this)
        binding.subTitleFeedbackOutOfSync.setOnClickListener(this)
        binding.subTitleFeedbackOverLap.setOnClickListener(this)
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): LayerSubtitleFeedbackBinding = LayerSubtitleFeedbackBinding.inflate(layoutInflater, viewGroup, false)

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN -> hideWithDelay()
            else -> {}
        }
    }

    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_EXIT_FULL_SCREEN
        )
    }

    override fun getPriority(): Int
        = 1700

    override fun onClick(v: View?) {

        // Resets the previously chosen option to the unselected style before highlighting the new
        // one, so only one option looks selected.
        selectedView?.setBackgroundResource(R.drawable.primary_bg_alpha20)
        selectedView?.setTextColor(ViewUtils.getColor(R.color.app_theme_primary_color))
        // Every view that reaches here must be a TextView, or this cast fails.
        selectedView = v as TextView
        selectedView?.setBackgroundResource(R.drawable.primary_bg_alpha80)
        selectedView?.setTextColor(ViewUtils.getColor(R.color.accent_color))
        // Picking a reason moves focus to the description field and opens the keyboard so the user
        // can type at once.
        ViewUtils.requestFocus(binding.edit)
        ViewUtils.showKeyboard(binding.edit)
    }
}
