// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which the registry does not
// serve: a small working replacement of only the members the app calls.
package com.chad.library.adapter.base.viewholder

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Row holder that finds views by id once and keeps them for the next binds.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    open fun <T : View> getView(@IdRes viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
                ?: throw IllegalStateException("No view found with id $viewId")
            views.put(viewId, view)
        }
        return view as T
    }

    open fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }
}
