package com.renmerel.tiktik.page.theater

import com.renmerel.tiktik.util.log.ClickEventSource
import com.renmerel.tiktik.util.log.context.LogEvent

internal class SwitchPublicLambda(private val activity: TheaterActivity) : () -> Unit {
    override fun invoke() {
        // The switch runs first, so the click event is sent only after showPublicRoomDialog returns.
        activity.showPublicRoomDialog()
        LogEvent(
            "切换公开(文字)",
            ClickEventSource.together,
            "详情页",
            RoomHolder.roomId,
        ).send()
    }
}
