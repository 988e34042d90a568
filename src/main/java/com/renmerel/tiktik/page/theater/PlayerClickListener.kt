/*
 * Handles a click on the player. While it is playing, the click leaves full screen, hides the
 * toolbar and stops playback. Otherwise it launches a coroutine in the activity's scope that exits
 * the room.
 */
package com.renmerel.tiktik.page.theater

import android.view.View
import com.renmerel.tiktik.video.VideoPlayer
import com.renmerel.tiktik.video.listener.ClickCallback
import kotlinx.coroutines.launch

class PlayerClickListener internal constructor(
    private val player: VideoPlayer,
    private val activity: TheaterActivity,
) : ClickCallback {
    override fun onClick(view: View) {
        if (player.isPlaying()) {
            activity.setFullScreen(false)
            player.setToolBarShow(false)
            player.setPlaying(false)
        } else {
            activity.launch {
                BackPressCoroutine(activity).run()
            }
        }
    }
}
