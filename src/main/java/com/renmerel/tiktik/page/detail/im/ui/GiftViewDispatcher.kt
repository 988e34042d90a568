/*
 * A process-wide listener list; dispatchBind passes the view and the gift item, which may be null,
 * to each listener in the order they were added.
 */
package com.renmerel.tiktik.page.detail.im.ui

import com.renmerel.tiktik.models.GiftItem

object GiftViewDispatcher {
    val listeners: MutableList<OnGiftRecipientSelectedListener> = ArrayList<OnGiftRecipientSelectedListener>()


    fun dispatchBind(view: GiftRecipientView, giftItem: GiftItem?) {
        for (l in listeners) {
            l.onGiftRecipientSelected(view, giftItem)
        }
    }
}
