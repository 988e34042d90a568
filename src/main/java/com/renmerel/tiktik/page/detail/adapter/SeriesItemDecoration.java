package com.renmerel.tiktik.page.detail.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.util.f0;

/**
 * Adds the same right offset to every item, including the last one.
 */
public final class SeriesItemDecoration extends RecyclerView.ItemDecoration {
    SeriesItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        f.i0.d.n.g(outRect, "outRect");
        f.i0.d.n.g(view, "view");
        f.i0.d.n.g(parent, "parent");
        f.i0.d.n.g(state, "state");
        // The cast to int drops any fractional part of the value f0.g returns.
        outRect.right = (int) f0.g(12.0f);
    }
}
