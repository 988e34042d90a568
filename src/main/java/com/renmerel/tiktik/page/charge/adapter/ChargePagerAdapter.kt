/*
 * Feeds ViewPager2 one fragment per entry of pages, keyed by position, and gives tab titles for
 * positions 0 and 1.
 */
package com.renmerel.tiktik.page.charge.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class ChargePagerAdapter(activity: FragmentActivity, private val pages: Map<Int, () -> Fragment>) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment {
        // Each call invokes the factory again. A position with no key throws instead of returning
        // a fragment.
        return pages[position]?.invoke() ?: throw IndexOutOfBoundsException()
    }

    fun getTitle(i: Int): String? = when (i) {
        0 -> ViewUtils.getString(R.string.gold_fish)
        1 -> ViewUtils.getString(R.string.sliver_fish)
        else -> null
    }
}
