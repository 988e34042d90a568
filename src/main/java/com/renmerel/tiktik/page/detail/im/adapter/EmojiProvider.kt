/*
 * Binds one emoji grid cell. It takes the screen width, subtracts a fixed dp margin and splits the
 * rest over a column count chosen by isLarge. That width is applied to the cell and to both sides
 * of the image, and then the rounded image and the name are loaded.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renmerel.tiktik.page.detail.im.bean.EmojiBean
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class EmojiProvider(private val isLarge: Boolean): BaseItemProvider<EmojiBean>(){

    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.layout_emoji_item_view

    override fun convert(
        helper: BaseViewHolder,
        item: EmojiBean
    ) {
        val layoutParams =helper.itemView.layoutParams as RecyclerView.LayoutParams
        var size = 0f
        var count = 0
        // Large mode subtracts 128dp and divides by 9; small mode subtracts 68dp and divides by 4.
        // For example, on a 1080px screen where dpToPx(68f) is 204px, small gives (1080 - 204) / 4
        // = 219px.
        if(isLarge){
            size = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(128f)
            count = 9
        }else{
            size = ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(68f)
            count = 4
        }
        // toInt truncates, so the cells can total a few pixels less than size; setting the same
        // width as both sides of iv_emoji keeps the image square.
        val width =  (size / count).toInt()
        layoutParams.width = width
        val emoji = helper.getView<ImageView>(R.id.iv_emoji)
        val lp = emoji.layoutParams as FrameLayout.LayoutParams
        lp.width = width
        lp.height = width

        ImageLoader.loadRoundedImage(helper.getView<ImageView>(R.id.iv_emoji),item.url,8F)
        helper.getView<TextView>(R.id.tv_emoji_name).text = item.name
    }
}
