/*
 * Lists gift quantity choices, one Int per row, shown as text in tv_num.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class GiftNumberAdapter(
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_gift_select_pop_window_item) {

    /**
     * A negative number stands for the custom-amount entry and shows the im_gift_customize string;
     * zero and positives show as digits, so -1 shows that label and 10 shows "10".
     */
    protected fun setNumberText(holder: BaseViewHolder, number: Int) {
        if (number < 0) {
            holder.setText(R.id.tv_num, ViewUtils.getString(R.string.im_gift_customize))
        } else {
            holder.setText(R.id.tv_num, number.toString())
        }
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        setNumberText(holder, item)
    }
}
