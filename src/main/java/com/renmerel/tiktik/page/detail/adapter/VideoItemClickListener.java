/*
 * Reports a tapped video item together with the current DetailItem; the caller passes both.
 */
package com.renmerel.tiktik.page.detail.adapter;

import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.DetailItem;

public interface VideoItemClickListener {
    void onVideoItemClick(DetailItem currentDetail, VideoItem currentVideoItem);
}
