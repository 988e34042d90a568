package com.renmerel.tiktik.page.detail.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renmerel.tiktik.models.video.TagResource;

/**
 * Drives ListAdapter diffing for tags.
 */
public final class TagDiffCallback extends DiffUtil.ItemCallback<TagResource> {
    @Override
    public boolean areContentsTheSame(TagResource oldItem, TagResource newItem) {
        f.i0.d.n.g(oldItem, "oldItem");
        f.i0.d.n.g(newItem, "newItem");
        // Contents are compared as whole objects with n.c, so any change in a field that takes
        // part in this comparison causes a rebind.
        return f.i0.d.n.c(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(TagResource oldItem, TagResource newItem) {
        f.i0.d.n.g(oldItem, "oldItem");
        f.i0.d.n.g(newItem, "newItem");
        // Identity is the content tag id alone. Two tags with equal ids count as the same item
        // even if other fields differ.
        return f.i0.d.n.c(oldItem.getContentTagId(), newItem.getContentTagId());
    }
}
