/*
 * Fills one recommended-item row on the detail page from the like info of a DetailItem, and passes
 * taps on the row to a listener that can be set at any time. bind picks one of two layouts by
 * category: VIDEO items show the uploader name and avatar, and all other items show a tag strip
 * with score, year, first area and a type label. Every view that bind touches gets an explicit
 * show or hide in each branch, so a recycled holder keeps no visibility from the item it showed
 * before. A null like info takes the non-VIDEO branch, hides score, year and area, and labels the
 * type with the movie string.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmerel.tiktik.databinding.ItemDetailRecommendsBinding;
import com.renmerel.tiktik.models.VideoItem;
import com.renmerel.tiktik.models.DetailItem;
import com.renmerel.tiktik.models.video.VideoLikeInfo;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.ImageLoader;
import com.isicristob.mirror.R;

import java.util.List;

public final class RecommendsVH extends BaseViewHolder2 {
    private final ItemDetailRecommendsBinding recommendsBinding;
    /**
     * Null until setRecommendsClick is called, and while it is null, taps on the row do nothing.
     */
    private RecommendsClickListener recommendsClick;

    public RecommendsVH(ItemDetailRecommendsBinding binding) {
        super(binding);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binding, "recommendsBinding");
        this.recommendsBinding = binding;
    }

    /**
     * The listener is read when the tap happens, not at bind time, so a listener set or replaced
     * after bind still receives the tap.
     */
    private static final void onRootClick(RecommendsVH holder, DetailItem data, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        RecommendsClickListener listener = holder.getRecommendsClick();
        if (listener != null) {
            listener.onClick(data);
        }
    }

    @Override
    public void bind(final DetailItem data, VideoItem videoItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        ItemDetailRecommendsBinding binding = this.recommendsBinding;
        ImageView imageView = binding.image;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageView, "recommendsBinding.image");
        VideoLikeInfo info = data.getLike();
        // The horizontal cover URL gets the wide thumbnail suffix from ImageUrls appended, and the
        // image is loaded with corners rounded by 8f.
        ImageLoader.loadRounded(imageView, kotlin.jvm.internal.Intrinsics.stringPlus(info != null ? info.getCoverHorizontalUrl() : null, com.renmerel.tiktik.config.ImageUrls.INSTANCE.thumbnailWide()), 8.0f);
        TextView textView = binding.title;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "recommendsBinding.title");
        VideoLikeInfo info2 = data.getLike();
        // The title comes from the like info's name, and null is passed straight to
        // ViewUtils.setText when the like info is missing.
        ViewUtils.setText(textView, info2 != null ? info2.getName() : null);
        VideoLikeInfo info3 = data.getLike();
        // Category is compared with the enum ordinal, so reordering the constants of ContentType
        // changes which items count as VIDEO.
        boolean isVideo = false;
        if (info3 != null) {
            Integer category = info3.getCategory();
            int ordinal = com.renmerel.tiktik.models.ContentType.VIDEO.ordinal();
            if (category != null && category.intValue() == ordinal) {
                isVideo = true;
            }
        }
        // VIDEO items show `up` and hide `tags`. All other items get the reverse.
        if (isVideo) {
            LinearLayout linearLayout = binding.up;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout, "recommendsBinding.up");
            ViewUtils.show(linearLayout);
            LinearLayout linearLayout2 = binding.tags;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout2, "recommendsBinding.tags");
            ViewUtils.hide(linearLayout2);
            TextView textView2 = binding.upName;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView2, "recommendsBinding.upName");
            VideoLikeInfo info4 = data.getLike();
            ViewUtils.setText(textView2, info4 != null ? info4.getUpName() : null);
            ImageView imageView2 = binding.upImg;
            VideoLikeInfo info5 = data.getLike();
            // The avatar URL is the uploader image URL with the icon16 suffix appended.
            ImageLoader.loadAvatar(imageView2, kotlin.jvm.internal.Intrinsics.stringPlus(info5 != null ? info5.getUpImgUrl() : null, com.renmerel.tiktik.config.ImageUrls.INSTANCE.icon16()));
        } else {
            LinearLayout linearLayout3 = binding.up;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout3, "recommendsBinding.up");
            ViewUtils.hide(linearLayout3);
            LinearLayout linearLayout4 = binding.tags;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout4, "recommendsBinding.tags");
            ViewUtils.show(linearLayout4);
            VideoLikeInfo info6 = data.getLike();
            // A null score and an empty score are treated alike: both take the hide branch.
            boolean hasScore = false;
            if (info6 != null) {
                hasScore = !(info6.getScore() == null || info6.getScore().length() == 0);
            }
            if (!hasScore) {
                TextView root = binding.score.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root, "recommendsBinding.score.root");
                ViewUtils.hide(root);
            } else {
                TextView root2 = binding.score.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root2, "recommendsBinding.score.root");
                ViewUtils.show(root2);
                TextView root3 = binding.score.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root3, "recommendsBinding.score.root");
                VideoLikeInfo info7 = data.getLike();
                ViewUtils.setText(root3, info7 != null ? info7.getScore() : null);
            }
            VideoLikeInfo info8 = data.getLike();
            // Only a null year takes the hide branch. A non-null year is converted with
            // String.valueOf before it is set.
            if ((info8 != null ? info8.getYear() : null) != null) {
                TextView root4 = binding.year.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root4, "recommendsBinding.year.root");
                ViewUtils.show(root4);
                TextView root5 = binding.year.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root5, "recommendsBinding.year.root");
                VideoLikeInfo info9 = data.getLike();
                ViewUtils.setText(root5, String.valueOf(info9 != null ? info9.getYear() : null));
            } else {
                TextView root6 = binding.year.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root6, "recommendsBinding.year.root");
                ViewUtils.hide(root6);
            }
            VideoLikeInfo info10 = data.getLike();
            List<String> areaNameList = info10 == null ? null : info10.getAreaNameList();
            // Only the first area name is used. The emptiness check here makes the get(0) below
            // safe from an index error. The area view is hidden when the list is null or empty,
            // or when its first entry is null or empty.
            if (areaNameList != null && !areaNameList.isEmpty()) {
                VideoLikeInfo info11 = data.getLike();
                List<String> list = info11 != null ? info11.getAreaNameList() : null;
                String str = list != null ? list.get(0) : null;
                if (str == null || str.length() == 0) {
                    TextView root7 = binding.area.getRoot();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root7, "recommendsBinding.area.root");
                    ViewUtils.hide(root7);
                } else {
                    TextView root8 = binding.area.getRoot();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root8, "recommendsBinding.area.root");
                    ViewUtils.show(root8);
                    TextView root9 = binding.area.getRoot();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root9, "recommendsBinding.area.root");
                    VideoLikeInfo info12 = data.getLike();
                    List<String> list2 = info12 != null ? info12.getAreaNameList() : null;
                    ViewUtils.setText(root9, list2 != null ? list2.get(0) : null);
                }
            } else {
                TextView root10 = binding.area.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root10, "recommendsBinding.area.root");
                ViewUtils.hide(root10);
            }
            // The category is read again here to decide whether the type label is shown: VIDEO
            // hides it, and every other category shows it.
            VideoLikeInfo info14 = data.getLike();
            if (info14 != null) {
                Integer category2 = info14.getCategory();
                int ordinal2 = com.renmerel.tiktik.models.ContentType.VIDEO.ordinal();
                if (category2 != null && category2.intValue() == ordinal2) {
                    isVideo = true;
                }
            }
            if (!isVideo) {
                TextView root11 = binding.type.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root11, "recommendsBinding.type.root");
                ViewUtils.show(root11);
                VideoLikeInfo info15 = data.getLike();
                // A drama item takes its label from the drama type object's name, and a null like
                // info or a null drama type object gives a null label.
                boolean isDrama = false;
                if (info15 != null) {
                    Integer category3 = info15.getCategory();
                    int ordinal3 = com.renmerel.tiktik.models.ContentType.DRAMA.ordinal();
                    if (category3 != null && category3.intValue() == ordinal3) {
                        isDrama = true;
                    }
                }
                if (isDrama) {
                    TextView root12 = binding.type.getRoot();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root12, "recommendsBinding.type.root");
                    VideoLikeInfo info16 = data.getLike();
                    ViewUtils.setText(root12, (info16 == null || info16.getDrameTypeVo() == null) ? null : info16.getDrameTypeVo().getDrameName());
                } else {
                    TextView root13 = binding.type.getRoot();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root13, "recommendsBinding.type.root");
                    // Items that are neither VIDEO nor DRAMA, including those with a null
                    // category, get the fixed movie string resource.
                    ViewUtils.setText(root13, ViewUtils.getString(R.string.movie));
                }
            } else {
                TextView root14 = binding.type.getRoot();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(root14, "recommendsBinding.type.root");
                ViewUtils.hide(root14);
            }
        }
        // Each bind replaces the previous listener, and the lambda captures this call's data, so a
        // recycled row reports the item it shows now.
        binding.getRoot().setOnClickListener(view -> onRootClick(this, data, view));
    }

    public final RecommendsClickListener getRecommendsClick() {
        return this.recommendsClick;
    }

    public final void setRecommendsClick(RecommendsClickListener recommendsClickListener) {
        this.recommendsClick = recommendsClickListener;
    }

    /**
     * Receives the DetailItem that was bound to the tapped row.
     */
    public interface RecommendsClickListener {
        void onClick(DetailItem data);
    }
}
