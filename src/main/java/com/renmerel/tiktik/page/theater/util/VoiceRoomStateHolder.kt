package com.renmerel.tiktik.page.theater.util

/**
 * Whether the voice room stays active while the user is away from the room (e.g. charging coins).
 */
class VoiceRoomStateHolder {
    private var active = false

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun isActive() = active

    companion object {
        val instance = VoiceRoomStateHolder()
    }
}
