/*
 * Shows a recharge amount that a ChargeViewModel loads after the dialog opens. initData first
 * shows the template with "--", wires both buttons, observes the amount and then requests it, and
 * each non-empty value that arrives replaces the text. Both buttons always dismiss the dialog
 * before calling their optional listener.
 */
package com.renmerel.tiktik.widget

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels

import com.isicristob.mirror.R
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.RechargeBinding
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.viewmodels.ChargeViewModel

class RechargeDialog(
    private var cancelListener: View.OnClickListener? = null,
    private var confirmListener: View.OnClickListener? = null,
) : BaseDialogFragment<RechargeBinding>() {

    /**
     * viewModels() scopes the ViewModel to this fragment, so it lives only as long as the fragment
     * does.
     */
    private val viewModel: ChargeViewModel by viewModels()

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        group: ViewGroup?
    ): RechargeBinding = RechargeBinding.inflate(layoutInflater, group, false)

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setWindowAnimations(R.style.DialogAnimation)
        }

        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        // Only the width is set, to the shorter window side minus 64dp; for example, 1080 px wide
        // at density 3 gives 888 px. Nothing is applied while the fragment is detached from its
        // activity.
        activity?.let {
            val ww = ViewUtils.getWindowWidth(it)
            val wh = ViewUtils.getWindowHeight(it)
            val margin = ViewUtils.dp2px(64F).toInt()
            if (ww < wh) {
                layoutParams?.width = ww - margin
            } else {
                layoutParams?.width = wh - margin
            }
            window?.attributes = layoutParams
        }

    }

    override suspend fun initData() {
        dialog?.setCanceledOnTouchOutside(false)
        binding.amount.text =
            ViewUtils.formatString(R.string.recharge_any_amount, "num", "--")
        binding.confirm.setOnClickListener {
            onConfirmClick(this, it)
        }
        binding.cancel.setOnClickListener {
            onCancelClick(this, it)
        }
        // Observing with the fragment as owner delivers amounts only while the fragment is
        // started, and the observer is removed when the fragment is destroyed.
        viewModel.amountLiveData().observe(this) {
            onAmountChanged(this, it)
        }
        viewModel.requestAmount()
    }

    private fun onConfirmClick(rechargeDialog: RechargeDialog, view: View) {
        rechargeDialog.dismiss()
        rechargeDialog.confirmListener?.onClick(view)
    }

    private fun onCancelClick(rechargeDialog: RechargeDialog, view: View) {
        rechargeDialog.dismiss()
        rechargeDialog.cancelListener?.onClick(view)
    }

    /**
     * A null or empty amount is ignored, so the text keeps "--" or the last amount shown.
     */
    private fun onAmountChanged(rechargeDialog: RechargeDialog, s: String?) {
        if (s.isNullOrEmpty()) {
            return
        }
        rechargeDialog.binding.amount.text =
            ViewUtils.formatString(R.string.recharge_any_amount, "num", s)
    }
}
