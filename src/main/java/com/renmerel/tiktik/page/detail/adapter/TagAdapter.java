package com.renmerel.tiktik.page.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.databinding.ItemDetailTagChildBinding;
import com.renmerel.tiktik.models.video.TagResource;
import com.renmerel.tiktik.util.f0;
import com.renmerel.tiktik.util.l0.g.c_2;
import com.isicristob.mirror.R;

/**
 * Tag strip whose first and last items get different backgrounds. totalTags is kept apart from the
 * list size, so it must be updated with setTotalTags whenever a new list is submitted. Otherwise
 * the wrong item gets the right-rounded background.
 */
public final class TagAdapter extends ListAdapter<TagResource, TagAdapter.TagViewHolder> {
    private TagClickListener tagItemClick;
    /**
     * Compared against positions to find the last tag. A value that does not match the list size
     * leaves no item with the right-rounded background.
     */
    private int totalTags;

    public TagAdapter(int totalTags) {
        super(new TagDiffCallback());
        this.totalTags = totalTags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        f.i0.d.n.g(parent, "parent");
        ItemDetailTagChildBinding inflate = ItemDetailTagChildBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        f.i0.d.n.f(inflate, "inflate(LayoutInflater.f….context), parent, false)");
        return new TagViewHolder(inflate);
    }

    public final TagClickListener getTagItemClick() {
        return this.tagItemClick;
    }

    public final int getTotalTags() {
        return this.totalTags;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        f.i0.d.n.g(holder, "holder");
        TagResource item = getItem(position);
        f.i0.d.n.f(item, "getItem(position)");
        holder.bind(item);
    }

    /**
     * Read at click time, so it can be set before or after items are bound.
     */
    public final void setTagItemClick(TagClickListener tagClickListener) {
        this.tagItemClick = tagClickListener;
    }

    public final void setTotalTags(int totalTags) {
        this.totalTags = totalTags;
    }

    public interface TagClickListener {
        void onClick(TagResource tagResource);
    }

    public final class TagViewHolder extends RecyclerView.ViewHolder {
        private final ItemDetailTagChildBinding binding;

        public TagViewHolder(ItemDetailTagChildBinding binding) {
            super(binding.getRoot());
            f.i0.d.n.g(TagAdapter.this, "this$0");
            f.i0.d.n.g(binding, "binding");
            this.binding = binding;
        }

        private static final void bind$lambda_0(TagAdapter this$0, TagResource $data, View view) {
            f.i0.d.n.g(this$0, "this$0");
            f.i0.d.n.g($data, "$data");
            TagClickListener tagItemClick = this$0.getTagItemClick();
            if (tagItemClick != null) {
                tagItemClick.onClick($data);
            }
        }

        public final ItemDetailTagChildBinding getBinding() {
            return this.binding;
        }

        /**
         * The layout is chosen from the position at bind time. Items that move without being
         * rebound keep their old backgrounds.
         */
        public final void bind(final TagResource tagResource) {
            f.i0.d.n.g(tagResource, "data");
            // First tag: no arrow, left-rounded background; last tag: right-rounded background
            switch (getLayoutPosition()) {
                // Position 0 always takes this branch, even when totalTags is 1. A single tag
                // therefore gets only the left-rounded background.
                case 0:
                    TextView textView = this.binding.arrow;
                    f.i0.d.n.f(textView, "binding.arrow");
                    f0.r(textView);
                    this.binding.parent.setBackground(f0.h(R.drawable.gray_bg_l));
                    break;
                default:
                    // Middle tags get f0.y on the arrow and the plain background.
                    if (getLayoutPosition() != TagAdapter.this.getTotalTags() - 1) {
                        TextView textView2 = this.binding.arrow;
                        f.i0.d.n.f(textView2, "binding.arrow");
                        f0.y(textView2);
                        this.binding.parent.setBackground(f0.h(R.drawable.gray_bg_color));
                        break;
                    } else {
                        TextView textView3 = this.binding.arrow;
                        f.i0.d.n.f(textView3, "binding.arrow");
                        f0.y(textView3);
                        this.binding.parent.setBackground(f0.h(R.drawable.gray_bg_r));
                        break;
                    }
            }
            this.binding.name.setText(tagResource.getContentTagName());
            // Selected state only changes the text color. The click handler does not change the
            // selection itself.
            if (tagResource.getSelect()) {
                this.binding.name.setTextColor(f0.f(R.color.accent_color));
            } else {
                this.binding.name.setTextColor(f0.f(R.color.main_text_color));
            }
            LinearLayout root = this.binding.getRoot();
            TagAdapter tagAdapter = TagAdapter.this;
            root.setOnClickListener(view -> bind$lambda_0(tagAdapter, tagResource, view));
            // Like the series list, the log context is built and m() is called only on the first
            // bind of each TagResource. The position recorded in it is the position at that bind.
            if (tagResource.getLogContext() == null) {
                tagResource.setLogContext(new c_2(String.valueOf(tagResource.getContentId()), tagResource.getContentTagName(), (tagResource.getContentCategory() == null || tagResource.getContentCategory().intValue() != com.renmerel.tiktik.models.n.DRAMA.ordinal()) ? "电影" : "剧集", "详情播放页", "资源版本", Integer.valueOf(getLayoutPosition()), null, null, null, 448, null));
                c_2 logContext = tagResource.getLogContext();
                if (logContext != null) {
                    logContext.m();
                }
            }
        }
    }
}
