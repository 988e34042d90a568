/*
 * Shows a bottom action sheet for a seat. The items are invite, then lock or unlock depending on
 * locked, then switch seat only for a broadcaster on an unlocked seat. Taps are forwarded to the
 * listener as the row index and then close the sheet. Callers must therefore map indexes: 0 is
 * invite, 1 is lock or unlock, 2 is switch seat when shown.
 */
package com.renmerel.tiktik.widget.sheet

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.databinding.ActionSheetBinding
import com.renmerel.tiktik.util.VoiceRoomManager
import com.renmerel.tiktik.util.UserRole
import com.renmerel.tiktik.util.ViewUtils
import com.isicristob.mirror.R

class SeatLockSheet(
    private val locked: Boolean,
    private val listener: ItemSelectedListener?
): BaseDialogFragment<ActionSheetBinding>(), ActionItemListener {

    private val menuAdapter = ActionListAdapter(this)
    private val menuItems = ArrayList<ActionItem>()

    /**
     * The broadcaster role is read from VoiceRoomManager when the items are built, not when they
     * are tapped.
     */
    private fun buildMenuItems() {
        menuItems.add(ActionItem("\ue63d", ViewUtils.getString(R.string.invite)))
        menuItems.add(
            ActionItem(
                if (locked) "\ue64a" else "\ue651",
                ViewUtils.getString(if (locked) R.string.unlock else R.string.lock)
            )
        )
        if (VoiceRoomManager.instance.role == UserRole.BROADCASTER && locked == false) {
            menuItems.add(ActionItem("\ue6e3", ViewUtils.getString(R.string.switch_seat)))
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ActionSheetBinding {
        return ActionSheetBinding.inflate(inflater, container, false)
    }

    /**
     * The listener gets the position before the dialog is dismissed.
     */
    override fun onItemSelected(position: Int) {
        listener?.onItemSelected(position)
        dialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window

        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        val windowParams = window?.attributes
        windowParams?.gravity = Gravity.BOTTOM

        // Uses screenWidth, unlike the other sheets, which use getWindowWidth.
        activity?.let {
            windowParams?.width = ViewUtils.screenWidth(it)
        }

        window?.attributes = windowParams
    }

    private fun onCloseClick(it: View?) {
        dialog?.dismiss()
    }

    override suspend fun initData() {
        buildMenuItems()

        binding.cancel.setOnClickListener {
            onCloseClick(it)
        }

        binding.recyclerView.setAdapter(menuAdapter)
        menuAdapter.submitList(menuItems)
    }
}
