// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which the registry does not
// serve: a small working replacement of only the members the app calls.
package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Draws the rows of one view type for a BaseProviderMultiAdapter: inflates layoutId and binds
 * items through convert. context is the list's context, set before the first row is created.
 */
abstract class BaseItemProvider<T> {

    lateinit var context: Context

    abstract val itemViewType: Int

    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: T)

    /** Partial bind for notifyItemChanged with a payload. */
    open fun convert(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
}
