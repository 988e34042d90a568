/*
 * Shows one image loaded from a URL in a dialog attached to FlutterBoost's current activity.
 * onStart stretches the window to the full screen size, and initData then sizes the content root
 * inside it: centred, as wide as the shorter screen side minus 64dp, and with a height derived
 * from that width. Tapping the content dismisses it.
 */
package com.renmerel.tiktik.widget

import android.view.Gravity
import android.widget.FrameLayout

import com.idlefish.flutterboost.FlutterBoost
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseDialog
import com.renmerel.tiktik.databinding.ImageDialogBinding
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.ViewUtils

class ImageDialog(private val imageUrl: String) :
    BaseDialog<ImageDialogBinding>(FlutterBoost.instance().currentActivity()) {

    override fun inflateBinding(): ImageDialogBinding {
        return ImageDialogBinding.inflate(layoutInflater)
    }

    override suspend fun initData() {
        val ww = ViewUtils.getScreenWidth(context)
        val wh = ViewUtils.getScreenHeight(context)
        val margin = ViewUtils.dp2px(64F).toInt()
        val lp = binding.root.layoutParams as FrameLayout.LayoutParams
        // Using the shorter side gives the same width in portrait and landscape; for example,
        // 1080x2340 px at density 3 gives 1080 - 192 = 888 px.
        lp.width = if (ww < wh) {
            ww - margin
        } else {
            wh - margin
        }
        // The height is the width times a fixed factor, truncated by toInt, so 888 px becomes 907
        // px.
        lp.height = (lp.width * 1.0f * 1.0224359f).toInt()
        Logger.log("zzzzz ${lp.width} ${lp.height}")
        lp.gravity = Gravity.CENTER
        lp.bottomMargin = ViewUtils.dp2px(50f).toInt()
        binding.root.layoutParams = lp

        setShown(true)
        setCanceledOnTouchOutside(true)
        ImageLoader.load(binding.pic, imageUrl)
        // setShown(false) runs only through this click, after dismiss().
        binding.root.setOnClickListener {
            dismiss()
            setShown(false)
        }
    }

    override fun onStart() {
        super.onStart()
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setWindowAnimations(R.style.DialogAnimation)
        }
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        val ww = ViewUtils.getScreenWidth(context)
        val wh = ViewUtils.getScreenHeight(context)
        layoutParams?.width = ww
        layoutParams?.height = wh
        window?.attributes = layoutParams
    }
}
