package com.renmerel.tiktik.page.detail.im

/**
 * Whether the chat input's copy/paste menu is open (the keyboard panel leaves it alone then).
 */
object ContextMenuState {
    var showingContextMenu: Boolean = false
}
