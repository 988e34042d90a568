/*
 * Gives each item in a RecyclerView a right offset of 12dp and does not change the other sides.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.util.ViewUtils;

public final class SeriesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The constructor is package-private, so only classes in this package can create the
     * decoration.
     */
    SeriesItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outRect, "outRect");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "state");
        // The cast to int drops any fractional part of the value ViewUtils.dp returns.
        outRect.right = (int) ViewUtils.dp(12.0f);
    }
}
