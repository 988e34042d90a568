// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which the registry does not
// serve: a small working replacement of only the members the app calls.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * RecyclerView adapter over a list of items: each row inflates layoutResId and is bound through
 * convert. An optional header row (addHeaderView) sits before the items at adapter position 0, so
 * an item's adapter position is its index in data plus one while a header is shown.
 *
 * Holders are created as BaseViewHolder, the only holder type the app uses.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    private var onItemClickListener: OnItemClickListener? = null
    private var headerLayout: LinearLayout? = null

    protected abstract fun convert(holder: VH, item: T)

    /** Partial bind for notifyItemChanged with a payload. */
    protected open fun convert(holder: VH, item: T, payloads: List<Any>) {}

    protected open fun getDefItemViewType(position: Int): Int = super.getItemViewType(position)

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    private fun headerCount(): Int = if ((headerLayout?.childCount ?: 0) > 0) 1 else 0

    override fun getItemCount(): Int = headerCount() + data.size

    override fun getItemViewType(position: Int): Int {
        if (headerCount() == 1 && position == 0) return HEADER_VIEW
        return getDefItemViewType(position - headerCount())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == HEADER_VIEW) {
            val header = headerLayout!!
            (header.parent as? ViewGroup)?.removeView(header)
            return createBaseViewHolder(header)
        }
        val holder = onCreateDefViewHolder(parent, viewType)
        holder.itemView.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            onItemClickListener?.onItemClick(this, v, position - headerCount())
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == HEADER_VIEW) return
        convert(holder, getItem(position - headerCount()))
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        if (holder.itemViewType == HEADER_VIEW) return
        convert(holder, getItem(position - headerCount()), payloads)
    }

    open fun getItem(position: Int): T = data[position]

    /** Index of item in data, or -1. */
    open fun getItemPosition(item: T?): Int =
        if (item != null && data.isNotEmpty()) data.indexOf(item) else -1

    /** Replaces the items with a copy of list's. */
    open fun setList(list: Collection<T>?) {
        val items = if (list == null) emptyList() else ArrayList(list)
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    /** Makes list itself the adapter's data, so later changes to it show after a notify call. */
    open fun setNewInstance(list: MutableList<T>?) {
        if (list === data) return
        data = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    /** Adds view to the header row (created on first use); returns its index in that row. */
    fun addHeaderView(view: View): Int {
        val header = headerLayout ?: LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            headerLayout = this
        }
        header.addView(view)
        if (header.childCount == 1) notifyItemInserted(0)
        return header.childCount - 1
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    companion object {
        const val HEADER_VIEW = 0x10000111
    }
}
