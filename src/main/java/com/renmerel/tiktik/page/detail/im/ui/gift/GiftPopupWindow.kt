package com.renmerel.tiktik.page.detail.im.ui.gift

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.im.adapter.GiftNumberAdapter
import com.renmerel.tiktik.page.detail.im.event.OnVoiceListener
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent

/**
 * The gift count picker: fixed counts plus a custom entry. A pick goes to [host] through
 * onVoiceStateChanged(count); after a custom count [listener] hears onVoiceStart so the chat keeps
 * the gift panel shown. [title] names the tab in the click log. The picker is no wider than
 * [anchor], the gift panel.
 */
class GiftPopupWindow(
    context: Context,
    private val anchor: View?,
    private val title: String,
    private val listener: OnVoiceListener?,
    private val host: OnVoiceListener
) : PopupWindow(ViewUtils.dp2px(120f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT) {

    private val adapter = GiftNumberAdapter()
    private val view = LayoutInflater.from(context).inflate(R.layout.layout_gift_select_pop_window, null)

    init {
        contentView = view
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        val panelWidth = anchor?.width ?: 0
        if (panelWidth in 1 until width) width = panelWidth
        val list = view.findViewById<RecyclerView>(R.id.rv_num)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setList(COUNTS)
        adapter.setOnItemClickListener { _, _, position ->
            val count = adapter.data[position]
            if (count < 0) {
                view.findViewById<View>(R.id.ll_custom).visibility = View.VISIBLE
                view.findViewById<EditText>(R.id.et_num).requestFocus()
            } else {
                pick(count)
            }
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val count = view.findViewById<EditText>(R.id.et_num).text.toString().trim().toIntOrNull() ?: 0
            if (count in 1..MAX_CUSTOM) {
                pick(count)
                listener?.onVoiceStart()
            }
        }
    }

    private fun pick(count: Int) {
        LogEvent("数量", ClickEventSource.together, title, key1 = count.toString()).report()
        host.onVoiceStateChanged(count)
        dismiss()
    }

    companion object {
        /** -1 is the custom entry. */
        val COUNTS = listOf(1, 10, 66, 99, 188, 520, 1314, -1)
        const val MAX_CUSTOM = 9999
    }
}
