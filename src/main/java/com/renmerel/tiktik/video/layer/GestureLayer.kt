/*
 * Covers the player with a touch area whose events feed a GestureDetector, which turns a confirmed
 * single tap into host.toggleToolBar(). The layer shows on MSG_SHABBY_ON and hides on
 * MSG_SHABBY_OFF, with both animations zeroed.
 */
package com.renmerel.tiktik.video.layer

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.GestureBinding
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.base.BaseLayer

//手势层
class GestureLayer : BaseLayer<GestureBinding>(), View.OnTouchListener {
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): GestureBinding {
        return GestureBinding.inflate(inflater, parent, false)
    }

    private var gestureDetector: GestureDetector? = null
    override fun initView() {
        enterAnim = 0
        exitAnim = 0

        //单击事件处理
        gestureDetector = GestureDetector(
            context?.applicationContext,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    //单击事件显示隐藏toolbar
                    host?.toggleToolBar()
                    return super.onSingleTapConfirmed(e)
                }

            })
        binding.touchArea.setOnTouchListener(this)
    }


    override fun getSubscribedEvents(): List<LayerEventType> {
        return listOf(
            LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON,
            LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF,
        )
    }

    override fun onVideoEvent(event: VideoEvent) {
        super.onVideoEvent(event)
        when (event.type) {
            LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_ON -> {

                show()
            }

            LayerEventType.VIDEO_LAYER_EVENT_MSG_SHABBY_OFF -> hide()
        }


    }

    /**
     * 2000 is the highest priority among these layers.
     */
    override fun getPriority(): Int = 2000


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The detector only observes; returning false leaves the event unconsumed by this
        // listener, so the touch area's own touch handling still runs.
        gestureDetector?.onTouchEvent(event)
        return false
    }

}
