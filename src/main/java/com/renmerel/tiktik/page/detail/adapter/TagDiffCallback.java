package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.video.TagResource;

/**
 * Drives ListAdapter diffing for tags.
 */
public final class TagDiffCallback extends DiffUtil.ItemCallback<TagResource> {
    @Override
    public boolean areContentsTheSame(TagResource oldItem, TagResource newItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Contents are compared as whole objects with Intrinsics.areEqual, so any change in a field
        // that takes part in this comparison causes a rebind.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(TagResource oldItem, TagResource newItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Identity is the content tag id alone. Two tags with equal ids count as the same item
        // even if other fields differ.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem.getContentTagId(), newItem.getContentTagId());
    }
}
