/*
 * Every property is read once from the wrapped binding at construction, so all of them point into
 * the single tree that inflate produced. No bind method is offered, so an existing tree cannot be
 * wrapped afterwards.
 */
package com.renmerel.tiktik.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/** AlertManager's binding: the message dialog's layout (dialog_message.xml), its container as the card. */
class DialogAlertBinding private constructor(binding: DialogMessageBinding) : ViewBinding {
    private val rootView = binding.root
    val card = binding.container
    val title = binding.title
    val content = binding.content
    val cancel = binding.cancel
    val confirm = binding.confirm
    val icon = binding.icon
    val close = binding.close

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflation and optional attachment are left to DialogMessageBinding.inflate, so the root
         * here is that layout's FrameLayout.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DialogAlertBinding(DialogMessageBinding.inflate(inflater, parent, attachToParent))
    }
}
