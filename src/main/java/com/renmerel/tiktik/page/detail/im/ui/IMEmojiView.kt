package com.renmerel.tiktik.page.detail.im.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.page.detail.im.OnUserListener
import com.renmerel.tiktik.page.detail.im.adapter.EmojiAdapter
import com.renmerel.tiktik.page.detail.im.bean.EmojiBean

/**
 * The chat's emoji panel: a grid of the room's emojis (9 a row in the large landscape panel, 4
 * otherwise); a tap hands the emoji's address to the listener.
 */
class IMEmojiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val recyclerView = RecyclerView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setData(data: List<EmojiBean>, listener: OnUserListener, isLarge: Boolean) {
        val adapter = EmojiAdapter(isLarge)
        recyclerView.layoutManager = GridLayoutManager(context, if (isLarge) 9 else 4)
        recyclerView.adapter = adapter
        adapter.setList(data)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].url?.let { listener.onUserChanged(it) }
        }
    }
}
