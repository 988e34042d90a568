/*
 * Feeds a ViewPager2 with gift pages built by factory functions keyed by position; the page count
 * is the map's size, and only positions 0 and 1 have titles.
 */
package com.renmerel.tiktik.page.detail.im.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

internal class GiftPagerAdapter(activity: FragmentActivity, private val pageFactories: Map<Int, () -> Fragment>): FragmentStateAdapter(activity) {

    fun getPageTitle(position: Int): String? {
        return when(position) {
            0 -> ViewUtils.getString(R.string.im_gift_title)
            1 -> ViewUtils.getString(R.string.im_backpack_title)
            else -> null
        }
    }
    override fun  createFragment(position: Int): Fragment {
        // Keys must run from 0 to size - 1. With keys {0, 2}, the count is 2, but position 1 has
        // no factory and throws IndexOutOfBoundsException. Each call runs the factory again.
        return pageFactories[position]?.invoke() ?: throw IndexOutOfBoundsException()
    }

    override fun getItemCount(): Int {
        return pageFactories.size
    }
}
