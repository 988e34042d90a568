package com.renmerel.tiktik.page.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.c.c_2;
import com.renmerel.tiktik.databinding.ItemDetailSeriesChildBinding;
import com.renmerel.tiktik.models.video.VideoRefInfo;
import com.renmerel.tiktik.util.f0;
import com.renmerel.tiktik.util.q;

/**
 * List of related series entries. Item identity and contents are decided by SeriesDiffCallback.
 */
public final class SeriesAdapter extends ListAdapter<VideoRefInfo, SeriesAdapter.SeriesViewHolder> {
    private SeriesClickListener seriesItemClick;

    public SeriesAdapter() {
        super(new SeriesDiffCallback());
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        f.i0.d.n.g(parent, "parent");
        // attachToRoot is false because RecyclerView adds the item view itself.
        ItemDetailSeriesChildBinding inflate = ItemDetailSeriesChildBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        f.i0.d.n.f(inflate, "inflate(LayoutInflater.f….context), parent, false)");
        return new SeriesViewHolder(inflate);
    }

    public final SeriesClickListener getSeriesItemClick() {
        return this.seriesItemClick;
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        f.i0.d.n.g(holder, "holder");
        VideoRefInfo item = getItem(position);
        f.i0.d.n.f(item, "getItem(position)");
        holder.bind(item);
    }

    /**
     * The listener is read from the adapter at click time, so changing it takes effect without
     * rebinding.
     */
    public final void setSeriesItemClick(SeriesClickListener seriesClickListener) {
        this.seriesItemClick = seriesClickListener;
    }

    public interface SeriesClickListener {
        void onClick(VideoRefInfo videoRefInfo);
    }

    public final class SeriesViewHolder extends RecyclerView.ViewHolder {
        private final ItemDetailSeriesChildBinding binding;

        public SeriesViewHolder(ItemDetailSeriesChildBinding binding) {
            super(binding.getRoot());
            f.i0.d.n.g(binding, "binding");
            this.binding = binding;
        }

        /**
         * Captures the adapter, not the holder, so the adapter's current listener is used.
         */
        private static final void bind$lambda_0(SeriesAdapter this$0, VideoRefInfo $data, View view) {
            f.i0.d.n.g(this$0, "this$0");
            f.i0.d.n.g($data, "$data");
            SeriesClickListener seriesItemClick = this$0.getSeriesItemClick();
            if (seriesItemClick != null) {
                seriesItemClick.onClick($data);
            }
        }

        public final ItemDetailSeriesChildBinding getBinding() {
            return this.binding;
        }

        public final void bind(final VideoRefInfo videoRefInfo) {
            f.i0.d.n.g(videoRefInfo, "data");
            ItemDetailSeriesChildBinding itemBinding = this.binding;
            ImageView imageView = itemBinding.img;
            f.i0.d.n.f(imageView, "binding.img");
            // The 8.0f value is passed to every cover image in this list.
            q.j(imageView, f.i0.d.n.p(videoRefInfo.getCoverHorizontalUrl(), c_2.e()), 8.0f);
            TextView textView = itemBinding.name;
            f.i0.d.n.f(textView, "binding.name");
            f0.x(textView, videoRefInfo.getName());
            itemBinding.getRoot().setOnClickListener(view -> bind$lambda_0(SeriesAdapter.this, videoRefInfo, view));
            // The log context is created only once per item. After that, m() runs only when the
            // context is created, not on every rebind. The position stored in it is the layout
            // position at the first bind, and it does not follow later moves. The category label
            // depends only on whether the category equals the DRAMA ordinal. A null category takes
            // the non-drama label.
            if (videoRefInfo.getLogContext() == null) {
                videoRefInfo.setLogContext(new com.renmerel.tiktik.util.l0.g.c_2(String.valueOf(videoRefInfo.getId()), videoRefInfo.getName(), (videoRefInfo.getCategory() == null || videoRefInfo.getCategory().intValue() != com.renmerel.tiktik.models.n.DRAMA.ordinal()) ? "电影" : "剧集", "详情播放页", "系列电影", Integer.valueOf(getLayoutPosition()), null, null, null, 448, null));
                com.renmerel.tiktik.util.l0.g.c_2 logContext = videoRefInfo.getLogContext();
                if (logContext != null) {
                    logContext.m();
                }
            }
        }
    }
}
