/*
 * Reports a RecommendItem player state change to the implementer.
 */
package com.renmerel.tiktik.page.theater.adapter;

import com.renmerel.tiktik.viewmodels.RecommendItem;

public interface OnStateChangedListener {
    void onStateChanged(RecommendItem.PlayerState state);
}
