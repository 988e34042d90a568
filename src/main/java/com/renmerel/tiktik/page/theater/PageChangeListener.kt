/*
 * Sends one log event per ViewPager2 page selection and names the tab by its position: 0 is Chat,
 * 1 is Detail, 2 is RoomStar, and any other position gives null. The shared flag lets the activity
 * suppress a single report.
 */
package com.renmerel.tiktik.page.theater

import androidx.viewpager2.widget.ViewPager2
import com.renmerel.tiktik.util.log.context.LogEvent
import kotlin.jvm.internal.Ref

/**
 * skipNext is a Ref so the activity and this listener read and clear the same mutable flag.
 */
class PageChangeListener internal constructor(
    private val skipNext: Ref.BooleanRef,
    private val activity: TheaterActivity,
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // When the flag is set, one selection goes unreported and the flag is cleared.
        if (skipNext.element) {
            skipNext.element = false
            return
        }
        val eventName =
            when (position) {
                0 -> "Chat"
                1 -> "Detail"
                2 -> "RoomStar"
                else -> null
            }
        // Positions past 2 still send an event, with a null name. The page detail is the room id
        // from RoomHolder.
        LogEvent(
            eventName = eventName,
            page = activity.getPageName(),
            pageDetail = RoomHolder.roomId,
        ).send()
    }
}
