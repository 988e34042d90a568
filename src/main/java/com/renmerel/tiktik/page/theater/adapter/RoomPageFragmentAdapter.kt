package com.renmerel.tiktik.page.theater.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.isicristob.mirror.R
import com.renmerel.tiktik.util.ViewUtils

/**
 * The room's tabs: [pages] maps a page key (0 chat, 1 episodes, 2 rooms) to the maker of its
 * fragment, in tab order. The keys are the item ids, so adding or removing the episodes page keeps
 * the other pages' fragments.
 */
class RoomPageFragmentAdapter(
    activity: FragmentActivity,
    private val pages: MutableMap<Int, () -> Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = pages.values.toList()[position]()

    override fun getItemId(position: Int): Long = pages.keys.toList()[position].toLong()

    override fun containsItem(itemId: Long): Boolean = pages.containsKey(itemId.toInt())

    fun getTitle(key: Int): CharSequence = ViewUtils.getString(
        when (key) {
            0 -> R.string.room_tab_chat
            1 -> R.string.room_tab_episodes
            else -> R.string.room_tab_rooms
        }
    )
}
