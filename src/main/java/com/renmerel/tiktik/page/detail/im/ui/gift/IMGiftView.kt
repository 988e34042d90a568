package com.renmerel.tiktik.page.detail.im.ui.gift

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.im.adapter.GiftPagerAdapter
import com.renmerel.tiktik.page.detail.im.event.OnRoomMemberListener
import com.renmerel.tiktik.page.detail.im.event.OnVoiceListener

/**
 * The chat's gift panel (R.id.im_gift): two tabs, the gifts on sale (GiftFragment) and the
 * backpack (GiftPanelFragment), under the titles GiftPagerAdapter names. Sends go to the room
 * through the OnRoomMemberListener set with setOnGiftListener.
 */
class IMGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var giftListener: OnRoomMemberListener? = null
    private var giftFragment: GiftFragment? = null
    private var backpackFragment: GiftPanelFragment? = null
    private val pager: ViewPager2
    private val tabs: List<TextView>

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_im_gift, this)
        pager = findViewById(R.id.gift_pager)
        tabs = listOf(findViewById(R.id.tab_gift), findViewById(R.id.tab_backpack))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { pager.currentItem = index } }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
            }
        })
    }

    fun setOnGiftListener(listener: OnRoomMemberListener?) {
        giftListener = listener
        giftFragment?.setEventListener(listener)
        backpackFragment?.setEventListener(listener)
    }

    /** Builds the two tabs in [activity]; [listener] (the chat) hears the count picker's events. */
    fun attach(activity: FragmentActivity, listener: OnVoiceListener) {
        val adapter = GiftPagerAdapter(activity, mapOf(
            0 to {
                GiftFragment().also {
                    it.setEventListener(giftListener)
                    it.setAnchor(this, listener)
                    giftFragment = it
                }
            },
            1 to {
                GiftPanelFragment().also {
                    it.setEventListener(giftListener)
                    it.setPopupAnchor(this, listener)
                    backpackFragment = it
                }
            }
        ))
        pager.adapter = adapter
        tabs.forEachIndexed { index, tab -> tab.text = adapter.getPageTitle(index) }
        tabs[pager.currentItem].isSelected = true
    }

    /** Back to the gift tab, as the panel closes. */
    fun reset() {
        pager.setCurrentItem(0, false)
    }
}
