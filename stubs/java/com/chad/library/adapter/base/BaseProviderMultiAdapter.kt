// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which the registry does not
// serve: a small working replacement of only the members the app calls.
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.ViewGroup
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Adapter whose rows are drawn by item providers: getItemType picks a view type for each item and
 * the provider registered with that itemViewType inflates and binds the row.
 */
abstract class BaseProviderMultiAdapter<T>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, BaseViewHolder>(0, data) {

    private val itemProviders = SparseArray<BaseItemProvider<T>>()

    protected abstract fun getItemType(data: List<T>, position: Int): Int

    open fun addItemProvider(provider: BaseItemProvider<T>) {
        itemProviders.put(provider.itemViewType, provider)
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = itemProviders.get(viewType)
            ?: throw IllegalStateException("ViewType: $viewType has no provider; call addItemProvider() first")
        provider.context = parent.context
        return provider.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        itemProviders.get(holder.itemViewType).convert(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: T, payloads: List<Any>) {
        itemProviders.get(holder.itemViewType).convert(holder, item, payloads)
    }
}
