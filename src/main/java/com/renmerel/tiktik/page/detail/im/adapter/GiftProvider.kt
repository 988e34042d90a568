/*
 * Binds one gift cell. Its width is a quarter of the screen width minus 32dp. The cell shows the
 * name, a count badge, and the price with its currency icon, and the selected state adds a
 * highlight. A selected cell with a previewUrl loads it through Glide at 44dp, center-cropping
 * both bitmaps and animated WebP. Otherwise the static imageUrl is loaded through ImageLoader.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.bean.GiftItem2
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class GiftProvider : BaseItemProvider<GiftItem2>() {

    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.layout_gift_item_view

    override fun convert(helper: BaseViewHolder, item: GiftItem2) {
        val recyclerParams =helper.itemView.layoutParams as RecyclerView.LayoutParams
        // Four cells per row: on a 1080px screen where dpToPx(32f) is 96px, each cell is (1080 -
        // 96) / 4 = 246px wide.
        val size = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(32f)
        recyclerParams.width = (size/4).toInt()
        val giftView = helper.getView<ImageView>(R.id.iv_gift_img)
        helper.getView<TextView>(R.id.tv_gift_name).text = item.name ?: ""
        val lp =helper.getView<TextView>(R.id.tv_gift_num).layoutParams as RelativeLayout.LayoutParams
        // A count of zero or below hides the badge as INVISIBLE, which keeps its space. Above 99
        // shows "99+" with a 5dp start margin, 10 to 99 use 11dp and 1 to 9 use 14dp, so longer
        // text gets a smaller margin.
        if (item.count > 0) {
            helper.getView<TextView>(R.id.tv_gift_num).visibility = View.VISIBLE
            if(item.count > 99){
                lp.marginStart = ViewUtils.dpToPx(5f).toInt()
                helper.getView<TextView>(R.id.tv_gift_num).text = "99+"
            }else{
                if(item.count > 9){
                    lp.marginStart = ViewUtils.dpToPx(11f).toInt()
                }else{
                    lp.marginStart = ViewUtils.dpToPx(14f).toInt()
                }
                helper.getView<TextView>(R.id.tv_gift_num).text = item.count.toString()
            }
        } else {
            helper.getView<TextView>(R.id.tv_gift_num).visibility = View.INVISIBLE
        }
        // currencyType 1 shows goldPrice with the gold icon; any other value shows silverPrice
        // with the silver icon. A null price shows as 0.
        if (item.currencyType == 1) {
            helper.getView<TextView>(R.id.tv_price).text = (item.goldPrice ?: 0).toString()
            helper.getView<ImageView>(R.id.iv_fish).setImageResource(R.mipmap.gold_fish_icon)
        } else {
            helper.getView<TextView>(R.id.tv_price).text = (item.silverPrice ?: 0).toString()
            helper.getView<ImageView>(R.id.iv_fish).setImageResource(R.mipmap.silver_fish_icon)
        }
        // Both branches set the background and the image, so a recycled cell never keeps the
        // highlight or picture of the gift it showed before.
        if (item.selected) {
            helper.getView<RelativeLayout>(R.id.ll_gift_item).background = context.resources.getDrawable(R.drawable.view_im_chart_gift_select)
            // A null or empty previewUrl falls back to imageUrl, the same picture an unselected
            // cell shows.
            if (item.previewUrl?.isNotEmpty() == true) {
                Glide.with(helper.itemView.context)
                    .load(item.previewUrl).override(ViewUtils.dpToPx(44f).toInt(), ViewUtils.dpToPx(44f).toInt())
                    .optionalTransform(com.bumptech.glide.load.resource.bitmap.CenterCrop())
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(com.bumptech.glide.load.resource.bitmap.CenterCrop())
                    )
                    .into(giftView)
            } else {
                ImageLoader.loadImage(
                    giftView,
                    item.imageUrl
                )
            }
        } else {
            ImageLoader.loadImage(
                giftView,
                item.imageUrl
            )
            helper.getView<RelativeLayout>(R.id.ll_gift_item).background = null
        }
    }
}
