/*
 * Shows series entries as cards with a cover and a name through a ListAdapter, and
 * SeriesDiffCallback decides how list updates turn into changes. onCreateViewHolder inflates one
 * binding per holder, and onBindViewHolder hands the item at the given position to the holder's
 * bind. bind loads the cover, sets the name and wires the tap. The first time an item is bound,
 * bind also creates a log context and reports it. Taps go to the adapter's seriesItemClick, which
 * is read at tap time, so it can be set after items are already bound.
 */
package com.renmerel.tiktik.page.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renmerel.tiktik.config.ImageUrls;
import com.renmerel.tiktik.databinding.ItemDetailSeriesChildBinding;
import com.renmerel.tiktik.models.video.VideoRefInfo;
import com.renmerel.tiktik.util.ViewUtils;
import com.renmerel.tiktik.util.ImageLoader;

public final class SeriesAdapter extends ListAdapter<VideoRefInfo, SeriesAdapter.SeriesViewHolder> {
    /**
     * Null until setSeriesItemClick is called, and while it is null, taps are ignored.
     */
    private SeriesClickListener seriesItemClick;

    public SeriesAdapter() {
        super(new SeriesDiffCallback());
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the view itself, and parent is passed
        // only so the layout params resolve against it.
        ItemDetailSeriesChildBinding inflate = ItemDetailSeriesChildBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f….context), parent, false)");
        return new SeriesViewHolder(inflate);
    }

    public final SeriesClickListener getSeriesItemClick() {
        return this.seriesItemClick;
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
        // getItem reads from the list last submitted to the ListAdapter.
        VideoRefInfo item = getItem(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "getItem(position)");
        holder.bind(item);
    }

    public final void setSeriesItemClick(SeriesClickListener seriesClickListener) {
        this.seriesItemClick = seriesClickListener;
    }

    public interface SeriesClickListener {
        void onClick(VideoRefInfo videoRefInfo);
    }

    /**
     * This is an inner class so that bind can reach the enclosing adapter through
     * SeriesAdapter.this for the click listener.
     */
    public final class SeriesViewHolder extends RecyclerView.ViewHolder {
        private final ItemDetailSeriesChildBinding binding;

        public SeriesViewHolder(ItemDetailSeriesChildBinding binding) {
            super(binding.getRoot());
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        private static final void onItemClick(SeriesAdapter adapter, VideoRefInfo data, View view) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "adapter");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
            SeriesClickListener seriesItemClick = adapter.getSeriesItemClick();
            if (seriesItemClick != null) {
                seriesItemClick.onClick(data);
            }
        }

        public final ItemDetailSeriesChildBinding getBinding() {
            return this.binding;
        }

        public final void bind(final VideoRefInfo videoRefInfo) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoRefInfo, "data");
            ItemDetailSeriesChildBinding itemBinding = this.binding;
            ImageView imageView = itemBinding.img;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageView, "binding.img");
            // The cover URL gets the wide thumbnail suffix appended, and the image is loaded with
            // corners rounded by 8f, the same as the recommended rows.
            ImageLoader.loadRounded(imageView, kotlin.jvm.internal.Intrinsics.stringPlus(videoRefInfo.getCoverHorizontalUrl(), ImageUrls.INSTANCE.thumbnailWide()), 8.0f);
            TextView textView = itemBinding.name;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "binding.name");
            ViewUtils.setText(textView, videoRefInfo.getName());
            // The listener is replaced on every bind, and it captures this item, so a recycled
            // holder reports the entry it currently shows.
            itemBinding.getRoot().setOnClickListener(view -> onItemClick(SeriesAdapter.this, videoRefInfo, view));
            // The log context is created only once per item. After that, report() runs only when
            // the context is created, not on every rebind. The position stored in it is the layout
            // position at the first bind, and it does not follow later moves. The category label
            // depends only on whether the category equals the DRAMA ordinal. A null category takes
            // the non-drama label.
            if (videoRefInfo.getLogContext() == null) {
                videoRefInfo.setLogContext(new com.renmerel.tiktik.util.log.context.LogContext2(String.valueOf(videoRefInfo.getId()), videoRefInfo.getName(), (videoRefInfo.getCategory() == null || videoRefInfo.getCategory().intValue() != com.renmerel.tiktik.models.ContentType.DRAMA.ordinal()) ? "电影" : "剧集", "详情播放页", "系列电影", Integer.valueOf(getLayoutPosition())));
                // The context is read back through the getter, and report is called only if the
                // getter returns non-null.
                com.renmerel.tiktik.util.log.context.LogContext2 logContext = videoRefInfo.getLogContext();
                if (logContext != null) {
                    logContext.report();
                }
            }
        }
    }
}
