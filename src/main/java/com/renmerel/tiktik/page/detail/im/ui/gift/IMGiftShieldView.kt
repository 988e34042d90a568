package com.renmerel.tiktik.page.detail.im.ui.gift

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.isicristob.mirror.R

/**
 * A one-line tip above the gift button telling that gift effects can be shielded; any tap closes
 * it.
 */
class IMGiftShieldView(context: Context) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.view_im_gift_shield_tip, null),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    false
) {
    init {
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        contentView?.setOnClickListener { dismiss() }
    }
}
