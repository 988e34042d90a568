package com.renmerel.tiktik.widget.sheet

import com.renmerel.tiktik.models.GiftItem

/** Hears the member picked in GiftRecipientDialog. */
interface RecipientSelectedListener {
    fun onSelected(item: GiftItem)
}
