/*
 * Whether an ExpandTextView shows its text clipped or in full.
 */
package com.renmerel.tiktik.widget.expandtext

enum class ExpandState {
    COLLAPSED,
    EXPANDED
}
