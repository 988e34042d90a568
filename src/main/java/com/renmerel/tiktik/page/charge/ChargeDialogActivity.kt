/*
 * Runs the quick-charge flow as a standalone activity and finishes itself when that flow calls its
 * dismiss callback. The "type" extra "1" selects silver and any other value selects gold;
 * "sourcePage" is passed through unchanged.
 */
package com.renmerel.tiktik.page.charge

import android.os.Bundle
import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.databinding.ActivityChargeDialogBinding
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.util.ViewUtils

class ChargeDialogActivity : BaseActivity<ActivityChargeDialogBinding>() {

    override fun inflateBinding(): ActivityChargeDialogBinding {
        return ActivityChargeDialogBinding.inflate(layoutInflater)
    }

    override fun getPageName(): String {
        return ""
    }

    override fun getTitleText(): String {
        return ViewUtils.getString(R.string.charge)
    }

    private var type = "0"
    private var sourcePage: String? = null
    private var isFinishing = false

    override suspend fun initData(b: Bundle?) {
        type = intent.getStringExtra("type") ?: "0"
        sourcePage = intent.getStringExtra("sourcePage")
        val fishType = if (type == "1") FishTier.SILVER_FISH else FishTier.GOLD_FISH
        // targetCount is 0, so quickCharge computes the required amount as the negative of the
        // current balance.
        quickCharge(
            type = fishType,
            fm = supportFragmentManager,
            targetCount = 0,
            sourcePage = sourcePage
        ) {
            finish()
        }
    }

    override fun finish() {
        // The flag lets the transition override and super.finish run only once, even if finish is
        // called again later.
        if (isFinishing) return
        isFinishing = true
        // Zero animations close the activity with no visible transition.
        overridePendingTransition(0, 0)
        super.finish()
    }
}
