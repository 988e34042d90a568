package com.renmerel.tiktik.page.detail.adapter;

import android.view.View;

import com.renmerel.tiktik.databinding.ItemDetailTogetherBinding;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.c_2;
import com.renmerel.tiktik.models.room.RoomRecommendList;
import com.renmerel.tiktik.util.f0;
import com.renmerel.tiktik.util.l0.g.h_2;
import com.isicristob.mirror.R;

/**
 * Banner that leads to a shared viewing room. Both handlers are optional and read at click time.
 */
public final class TogetherVH extends DetailViewHolder {
    private a0 closeClick;
    private z theaterClick;
    private final ItemDetailTogetherBinding togetherBinding;

    public TogetherVH(ItemDetailTogetherBinding binding) {
        super(binding);
        f.i0.d.n.g(binding, "togetherBinding");
        this.togetherBinding = binding;
    }

    /**
     * Passes the layout position at click time, not at bind time. This stays correct after items
     * above it are removed.
     */
    private static final void bind$lambda_0(TogetherVH this$0, View view) {
        f.i0.d.n.g(this$0, "this$0");
        a0 closeClick = this$0.getCloseClick();
        if (closeClick != null) {
            closeClick.a(this$0.getLayoutPosition());
        }
    }

    /**
     * The log event is sent even when no theater listener is set. The room id passed on may be
     * null when the item has no room entry.
     */
    private static final void bind$lambda_1(TogetherVH this$0, c_2 $data, View view) {
        f.i0.d.n.g(this$0, "this$0");
        f.i0.d.n.g($data, "$data");
        z theaterClick = this$0.getTheaterClick();
        if (theaterClick != null) {
            RoomRecommendList.RoomListVoList episodeRoomListVo = $data.a().getEpisodeRoomListVo();
            theaterClick.a(episodeRoomListVo == null ? null : episodeRoomListVo.getRoomId());
        }
        Integer category = $data.a().getCategory();
        int ordinal = com.renmerel.tiktik.models.n.DRAMA.ordinal();
        // Only the DRAMA ordinal selects dramaDetail. A null or any other category logs as detail.
        new h_2("一起看banenr", (category == null || category.intValue() != ordinal) ? com.renmerel.tiktik.util.l0.c_2.detail : com.renmerel.tiktik.util.l0.c_2.dramaDetail, null, null, null, null, 60, null).g();
    }

    @Override
    public void bind(c_2 data, VideoItem videoItem) {
        f.i0.d.n.g(data, "data");
        RoomRecommendList.RoomListVoList episodeRoomListVo = data.a().getEpisodeRoomListVo();
        // A missing room entry or a missing number shows 0 in the banner text.
        int number = 0;
        if (episodeRoomListVo != null) {
            Integer roomNumber = episodeRoomListVo.getNumber();
            if (roomNumber != null) {
                number = roomNumber;
            }
        }
        // The placeholder key "n" in the theater_desc resource is filled with the room number.
        this.togetherBinding.detailInfoBannerContent.setText(f0.E(R.string.theater_desc, "n", String.valueOf(number)));
        this.togetherBinding.detailInfoBannerClose.setOnClickListener(view -> bind$lambda_0(this, view));
        this.togetherBinding.detailInfoBannerBg.setOnClickListener(view -> bind$lambda_1(this, data, view));
    }

    public final a0 getCloseClick() {
        return this.closeClick;
    }

    public final z getTheaterClick() {
        return this.theaterClick;
    }

    public final void setCloseClick(a0 closeClick) {
        this.closeClick = closeClick;
    }

    public final void setTheaterClick(z theaterClick) {
        this.theaterClick = theaterClick;
    }
}
