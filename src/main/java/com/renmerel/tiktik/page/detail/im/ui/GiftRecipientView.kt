package com.renmerel.tiktik.page.detail.im.ui

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.mirror.R
import com.renmerel.tiktik.models.GiftItem
import com.renmerel.tiktik.page.detail.im.adapter.SeatsAdapter
import com.renmerel.tiktik.widget.sheet.GiftRecipientDialog
import com.renmerel.tiktik.widget.sheet.RecipientSelectedListener

/**
 * The gift recipient row of the gift panel: the members picked so far (the current one checked)
 * and a button that opens GiftRecipientDialog (seated, then recently joined members). A pick here
 * is dispatched through GiftViewDispatcher so the other tab's row shows it too.
 */
class GiftRecipientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), OnGiftRecipientSelectedListener, RecipientSelectedListener {

    /** The chosen member's user id, or null while nobody is chosen. */
    var selectUserId: String? = null
        private set
    var selectUserName: String? = null
        private set

    private val adapter = SeatsAdapter()

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.view_gift_recipient, this)
        val list = findViewById<RecyclerView>(R.id.recipient_list)
        list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> onSelected(adapter.data[position]) }
        findViewById<TextView>(R.id.choose_recipient).setOnClickListener {
            findActivity(getContext())?.let { GiftRecipientDialog(this).show(it.supportFragmentManager, "gift_recipient") }
        }
    }

    /** A member picked in this row or in the dialog. */
    override fun onSelected(item: GiftItem) {
        show(item)
        GiftViewDispatcher.dispatchBind(this, item)
    }

    /** A member picked in another recipient row. */
    override fun onGiftRecipientSelected(view: GiftRecipientView?, currentGift: GiftItem?) {
        if (view !== this && currentGift != null) show(currentGift)
    }

    private fun show(item: GiftItem) {
        selectUserId = item.userId
        selectUserName = item.name
        val picked = adapter.data.filter { it.userId != item.userId }.map { it.copy(isSelected = false) }
        adapter.setList(listOf(item.copy(isSelected = true)) + picked)
        findViewById<TextView>(R.id.recipient_name).text = item.name
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!GiftViewDispatcher.listeners.contains(this)) GiftViewDispatcher.listeners.add(this)
    }

    override fun onDetachedFromWindow() {
        GiftViewDispatcher.listeners.remove(this)
        super.onDetachedFromWindow()
    }

    private fun findActivity(context: Context?): FragmentActivity? = when (context) {
        is FragmentActivity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
