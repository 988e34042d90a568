/*
 * Adds a 16 dp bottom offset under the last row of a grid laid out four items per row, where
 * spanCount is used as the item count.
 */
package com.renmerel.tiktik.page.detail.im.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.util.ViewUtils

class GridSpacingDecoration(spanCount: Int) : RecyclerView.ItemDecoration() {
    private var rowSize = 0
    private var spanCount = 0

    init {
        this.spanCount = spanCount
        // A count of 10 gives rowSize 3, so positions 8 and 9 get the offset; a multiple of 4 such
        // as 8 leaves rowSize 0, and only position 7 gets the offset.
        this.rowSize = if (this.spanCount % 4 > 0)
            this.spanCount / 4 + 1 else 0
    }

    // 在列表项周围添加间距（或其他变换）。
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val row = itemPosition / 4
        if (rowSize > 1 && rowSize == row + 1) {
            outRect.bottom = ViewUtils.dpToPx(16f).toInt()
        }

        if (spanCount % 4 == 0 && itemPosition == spanCount / 4 * 4 - 1) {
            outRect.bottom = ViewUtils.dpToPx(16f).toInt()
        }
    }
}
