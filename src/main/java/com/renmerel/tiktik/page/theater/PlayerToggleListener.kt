/*
 * Marks the voice room state as toggled before routing, so the flag is already set when
 * route(2002) runs.
 */
package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.page.theater.util.VoiceRoomStateHolder
import com.renmerel.tiktik.routes.AppRouter
import com.renmerel.tiktik.video.listener.ToggleCallback

class PlayerToggleListener internal constructor() : ToggleCallback {
    override fun toggle() {
        VoiceRoomStateHolder.markToggled(true)
        AppRouter.route(2002)
    }
}
