package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.page.detail.im.OnPanelVisibilityListener

/**
 * Panels over the room (the change-room page, the chat input panels) tell the room when they
 * show and hide.
 */
class VisibilityWatcher {
    interface Listener : OnPanelVisibilityListener
}
