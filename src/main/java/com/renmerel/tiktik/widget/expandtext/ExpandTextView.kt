/*
 * Limits the text to three lines and lifts the limit on a tap. Both the tap and setOnExpandToggle
 * go through apply, which keeps state, maxLines and the spoken description in step. Only a tap
 * calls the listener.
 */
package com.renmerel.tiktik.widget.expandtext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.isicristob.mirror.R

/**
 * Text shown in [COLLAPSED_LINES] lines until tapped; each tap toggles between collapsed and
 * expanded and tells the toggle listener.
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    var state = ExpandState.COLLAPSED
        private set

    var content: String? = null
        set(value) {
            field = value
            text = value
        }

    private var onToggle: ((ExpandState) -> Unit)? = null

    init {
        maxLines = COLLAPSED_LINES
        setOnClickListener { toggle() }
    }

    /** [expanded] is the state to start in. */
    fun setOnExpandToggle(listener: (ExpandState) -> Unit, expanded: Boolean) {
        onToggle = listener
        // Setting the starting state does not call the listener.
        apply(if (expanded) ExpandState.EXPANDED else ExpandState.COLLAPSED)
    }

    private fun toggle() {
        apply(if (state == ExpandState.COLLAPSED) ExpandState.EXPANDED else ExpandState.COLLAPSED)
        // The listener runs after apply, so it sees the new state.
        onToggle?.invoke(state)
    }

    private fun apply(newState: ExpandState) {
        state = newState
        // Int.MAX_VALUE lifts the limit, so the whole text shows.
        maxLines = if (newState == ExpandState.EXPANDED) Int.MAX_VALUE else COLLAPSED_LINES
        contentDescription = context.getString(if (newState == ExpandState.EXPANDED) R.string.detail_collapse else R.string.detail_expand)
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
