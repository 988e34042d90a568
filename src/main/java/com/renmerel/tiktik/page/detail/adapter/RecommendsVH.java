package com.renmerel.tiktik.page.detail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmerel.tiktik.databinding.ItemDetailRecommendsBinding;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.c_2;
import com.renmerel.tiktik.models.video.VideoLikeInfo;
import com.renmerel.tiktik.util.f0;
import com.renmerel.tiktik.util.q;
import com.isicristob.mirror.R;

import java.util.List;

/**
 * Recycled holder for one recommendation. Every bind sets the state of each optional view on both
 * branches, so nothing carries over from the item this view showed before.
 */
public final class RecommendsVH extends DetailViewHolder {
    private final ItemDetailRecommendsBinding recommendsBinding;
    private RecommendsClickListener recommendsClick;

    public RecommendsVH(ItemDetailRecommendsBinding binding) {
        super(binding);
        f.i0.d.n.g(binding, "recommendsBinding");
        this.recommendsBinding = binding;
    }

    /**
     * The listener is read when the click happens, not when the item is bound. A listener set
     * after binding still receives clicks.
     */
    private static final void bind$lambda_0(RecommendsVH this$0, c_2 $data, View view) {
        f.i0.d.n.g(this$0, "this$0");
        f.i0.d.n.g($data, "$data");
        RecommendsClickListener listener = this$0.getRecommendsClick();
        if (listener != null) {
            listener.onClick($data);
        }
    }

    @Override
    public void bind(final c_2 data, VideoItem videoItem) {
        f.i0.d.n.g(data, "data");
        ItemDetailRecommendsBinding binding = this.recommendsBinding;
        ImageView imageView = binding.image;
        f.i0.d.n.f(imageView, "recommendsBinding.image");
        VideoLikeInfo info = data.b();
        // Missing info passes null as the URL part rather than skipping the image call, so a
        // reused view always gets a new image request.
        q.j(imageView, f.i0.d.n.p(info != null ? info.getCoverHorizontalUrl() : null, com.renmerel.tiktik.c.c_2.e()), 8.0f);
        TextView textView = binding.title;
        f.i0.d.n.f(textView, "recommendsBinding.title");
        VideoLikeInfo info2 = data.b();
        f0.x(textView, info2 != null ? info2.getName() : null);
        VideoLikeInfo info3 = data.b();
        // Category is compared with the enum ordinal, so reordering the constants of n changes
        // which items count as VIDEO.
        boolean isVideo = false;
        if (info3 != null) {
            Integer category = info3.getCategory();
            int ordinal = com.renmerel.tiktik.models.n.VIDEO.ordinal();
            if (category != null && category.intValue() == ordinal) {
                isVideo = true;
            }
        }
        // VIDEO items give f0.y to `up` and f0.r to `tags`. All other items get the reverse.
        if (isVideo) {
            LinearLayout linearLayout = binding.up;
            f.i0.d.n.f(linearLayout, "recommendsBinding.up");
            f0.y(linearLayout);
            LinearLayout linearLayout2 = binding.tags;
            f.i0.d.n.f(linearLayout2, "recommendsBinding.tags");
            f0.r(linearLayout2);
            TextView textView2 = binding.upName;
            f.i0.d.n.f(textView2, "recommendsBinding.upName");
            VideoLikeInfo info4 = data.b();
            f0.x(textView2, info4 != null ? info4.getUpName() : null);
            ImageView imageView2 = binding.upImg;
            VideoLikeInfo info5 = data.b();
            q.k(imageView2, f.i0.d.n.p(info5 != null ? info5.getUpImgUrl() : null, com.renmerel.tiktik.c.c_2.a()));
        } else {
            LinearLayout linearLayout3 = binding.up;
            f.i0.d.n.f(linearLayout3, "recommendsBinding.up");
            f0.r(linearLayout3);
            LinearLayout linearLayout4 = binding.tags;
            f.i0.d.n.f(linearLayout4, "recommendsBinding.tags");
            f0.y(linearLayout4);
            VideoLikeInfo info6 = data.b();
            // A null score and an empty score are treated alike: both take the f0.r branch.
            boolean hasScore = false;
            if (info6 != null) {
                hasScore = !(info6.getScore() == null || info6.getScore().length() == 0);
            }
            if (!hasScore) {
                TextView root = binding.score.getRoot();
                f.i0.d.n.f(root, "recommendsBinding.score.root");
                f0.r(root);
            } else {
                TextView root2 = binding.score.getRoot();
                f.i0.d.n.f(root2, "recommendsBinding.score.root");
                f0.y(root2);
                TextView root3 = binding.score.getRoot();
                f.i0.d.n.f(root3, "recommendsBinding.score.root");
                VideoLikeInfo info7 = data.b();
                f0.x(root3, info7 != null ? info7.getScore() : null);
            }
            VideoLikeInfo info8 = data.b();
            // Only a null year takes the f0.r branch. A non-null year is converted with
            // String.valueOf before it is set.
            if ((info8 != null ? info8.getYear() : null) != null) {
                TextView root4 = binding.year.getRoot();
                f.i0.d.n.f(root4, "recommendsBinding.year.root");
                f0.y(root4);
                TextView root5 = binding.year.getRoot();
                f.i0.d.n.f(root5, "recommendsBinding.year.root");
                VideoLikeInfo info9 = data.b();
                f0.x(root5, String.valueOf(info9 != null ? info9.getYear() : null));
            } else {
                TextView root6 = binding.year.getRoot();
                f.i0.d.n.f(root6, "recommendsBinding.year.root");
                f0.r(root6);
            }
            VideoLikeInfo info10 = data.b();
            List<String> areaNameList = info10 == null ? null : info10.getAreaNameList();
            // Only the first area name is used. The emptiness check here makes the get(0) below
            // safe from an index error. The area view takes f0.r when the list is null or empty,
            // or when its first entry is null or empty.
            if (areaNameList != null && !areaNameList.isEmpty()) {
                VideoLikeInfo info11 = data.b();
                List<String> list = info11 != null ? info11.getAreaNameList() : null;
                String str = list != null ? list.get(0) : null;
                if (str == null || str.length() == 0) {
                    TextView root7 = binding.area.getRoot();
                    f.i0.d.n.f(root7, "recommendsBinding.area.root");
                    f0.r(root7);
                } else {
                    TextView root8 = binding.area.getRoot();
                    f.i0.d.n.f(root8, "recommendsBinding.area.root");
                    f0.y(root8);
                    TextView root9 = binding.area.getRoot();
                    f.i0.d.n.f(root9, "recommendsBinding.area.root");
                    VideoLikeInfo info12 = data.b();
                    List<String> list2 = info12 != null ? info12.getAreaNameList() : null;
                    f0.x(root9, list2 != null ? list2.get(0) : null);
                }
            } else {
                TextView root10 = binding.area.getRoot();
                f.i0.d.n.f(root10, "recommendsBinding.area.root");
                f0.r(root10);
            }
            // isVideo is still false here, so this check runs again against the same category.
            VideoLikeInfo info14 = data.b();
            if (info14 != null) {
                Integer category2 = info14.getCategory();
                int ordinal2 = com.renmerel.tiktik.models.n.VIDEO.ordinal();
                if (category2 != null && category2.intValue() == ordinal2) {
                    isVideo = true;
                }
            }
            if (!isVideo) {
                TextView root11 = binding.type.getRoot();
                f.i0.d.n.f(root11, "recommendsBinding.type.root");
                f0.y(root11);
                VideoLikeInfo info15 = data.b();
                boolean isDrama = false;
                if (info15 != null) {
                    Integer category3 = info15.getCategory();
                    int ordinal3 = com.renmerel.tiktik.models.n.DRAMA.ordinal();
                    if (category3 != null && category3.intValue() == ordinal3) {
                        isDrama = true;
                    }
                }
                // DRAMA items take their label from the drama type name, which may be null. Every
                // other non-video item uses the movie string resource.
                if (isDrama) {
                    TextView root12 = binding.type.getRoot();
                    f.i0.d.n.f(root12, "recommendsBinding.type.root");
                    VideoLikeInfo info16 = data.b();
                    f0.x(root12, (info16 == null || info16.getDrameTypeVo() == null) ? null : info16.getDrameTypeVo().getDrameName());
                } else {
                    TextView root13 = binding.type.getRoot();
                    f.i0.d.n.f(root13, "recommendsBinding.type.root");
                    f0.x(root13, f0.j(R.string.movie));
                }
            } else {
                TextView root14 = binding.type.getRoot();
                f.i0.d.n.f(root14, "recommendsBinding.type.root");
                f0.r(root14);
            }
        }
        // Each bind replaces the root listener, so a recycled view reports the item it shows now,
        // not an earlier one.
        binding.getRoot().setOnClickListener(view -> bind$lambda_0(this, data, view));
    }

    /**
     * May be null. Clicks are then ignored.
     */
    public final RecommendsClickListener getRecommendsClick() {
        return this.recommendsClick;
    }

    public final void setRecommendsClick(RecommendsClickListener recommendsClickListener) {
        this.recommendsClick = recommendsClickListener;
    }

    /**
     * Receives the whole bound item, not just its info.
     */
    public interface RecommendsClickListener {
        void onClick(c_2 data);
    }
}
