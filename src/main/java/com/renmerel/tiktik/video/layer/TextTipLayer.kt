/*
 * Shows a fixed text tip as soon as its view is set up. It then hides itself two seconds after
 * becoming visible, via scheduleAutoHide in onShown.
 */
package com.renmerel.tiktik.video.layer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renmerel.tiktik.databinding.LayerToastBinding
import com.renmerel.tiktik.video.layer.base.BaseLayer

/**
 * 文本提示图层 - 显示临时文本提示信息
 */
class TextTipLayer(private val text: String) : BaseLayer<LayerToastBinding>() {

    override fun initView() {
        binding.text.text = text
        show()
    }

    override fun onShown() {
        super.onShown()
        scheduleAutoHide(2000L)
    }

    override fun createBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): LayerToastBinding {
        return LayerToastBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun getPriority(): Int = 1600
}
