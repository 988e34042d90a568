// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), which the registry does not
// serve: a small working replacement of only the members the app calls.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Called when a row is clicked; position is the index in the adapter's data (headers excluded).
 */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
