/*
 * Shows a recharge screen with a gold tab and a silver tab, each a ChargeFragment, above a header
 * with the user's name, avatar and coin balances. initData reads the "type" and "targetCount"
 * extras, registers for EventBus, builds the pager and then fills the header. Each tab's fragment
 * is built lazily by a factory keyed by tab position and cached in a field, so repeated factory
 * calls return the same instance. A UserInfo event delivered on the main thread redraws the header
 * from UserStore.
 */
package com.renmerel.tiktik.page.charge

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.config.ImageUrls
import com.renmerel.tiktik.databinding.ActivityChargeBinding
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.models.UserInfo
import com.renmerel.tiktik.page.charge.adapter.ChargePagerAdapter
import com.renmerel.tiktik.store.user.UserStore
import com.renmerel.tiktik.util.ImageLoader
import com.renmerel.tiktik.util.ViewUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChargeActivity : BaseActivity<ActivityChargeBinding>() {

    override fun inflateBinding(): ActivityChargeBinding {
        return ActivityChargeBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return "充值页"
    }

    override fun getTitleText(): String {
        return ViewUtils.getString(R.string.charge)
    }

    private var type = "0"
    private var targetCount = 0
    private var goldFragment: ChargeFragment? = null
    private var silverFragment: ChargeFragment? = null
    /**
     * linkedMapOf keeps insertion order, so key 0 (gold) comes before key 1 (silver), matching the
     * tab positions.
     */
    private val fragmentFactories: MutableMap<Int, () -> Fragment> = linkedMapOf()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoEvent(userInfo: UserInfo) {
        refreshUserInfo()
    }

    override suspend fun initData(b: Bundle?) {
        EventBus.getDefault().register(this)
        type = intent.getStringExtra("type") ?: "0"
        // A missing or non-numeric extra, such as "abc", becomes 0.
        targetCount = intent.getStringExtra("targetCount")?.toIntOrNull() ?: 0
        setupPager()
        refreshUserInfo()
    }

    private fun setupPager() {
        // The null check keeps an already registered factory if setupPager runs again.
        if (fragmentFactories[0] == null) {
            fragmentFactories[0] = {
                if (goldFragment == null) {
                    goldFragment = ChargeFragment().apply {
                        orderNo = this@ChargeActivity.getPageName()
                        fishType = FishTier.GOLD_FISH
                        // Only the tab whose tier id string equals type gets the requested count.
                        // For example, if type is the gold id, gold gets targetCount and silver
                        // gets 0.
                        targetCount =
                            if (this@ChargeActivity.type == FishTier.GOLD_FISH.id.toString()) {
                                this@ChargeActivity.targetCount
                            } else {
                                0
                            }
                    }
                }
                goldFragment!!
            }
        }
        if (fragmentFactories[1] == null) {
            fragmentFactories[1] = {
                if (silverFragment == null) {
                    silverFragment = ChargeFragment().apply {
                        orderNo = this@ChargeActivity.getPageName()
                        fishType = FishTier.SILVER_FISH
                        targetCount =
                            if (this@ChargeActivity.type == FishTier.SILVER_FISH.id.toString()) {
                                this@ChargeActivity.targetCount
                            } else {
                                0
                            }
                    }
                }
                silverFragment!!
            }
        }
        // The adapter receives the factory map and supplies the tab titles that bindTabTitle
        // reads.
        binding.viewPager.adapter = ChargePagerAdapter(this, fragmentFactories)
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab: TabLayout.Tab, position ->
            bindTabTitle(tab, position)
        }.attach()
        // If type matches neither tier id, no item is selected here and the pager keeps its
        // default page; false jumps there without a scroll animation.
        when (type) {
            FishTier.GOLD_FISH.id.toString() -> binding.viewPager.setCurrentItem(0, false)
            FishTier.SILVER_FISH.id.toString() -> binding.viewPager.setCurrentItem(1, false)
        }
    }

    private fun bindTabTitle(tab: TabLayout.Tab, position: Int) {
        val adapter = binding.viewPager.adapter
        if (adapter is ChargePagerAdapter) {
            tab.text = adapter.getTitle(position)
        }
    }

    private fun refreshUserInfo() {
        val userInfo = UserStore.getUserInfo()
        binding.nameView.text = userInfo?.nickname
        // The ImageUrls.avatar suffix is appended to whatever avatar value the user has.
        ImageLoader.load(binding.avatarView, "${userInfo?.avatar}${ImageUrls.avatar}")
        // A missing user or wallet shows 0 for both balances.
        binding.goldView.text = (userInfo?.wallet?.goldCoins ?: 0).toString()
        binding.silverView.text = (userInfo?.wallet?.silverCoins ?: 0).toString()
    }
}
