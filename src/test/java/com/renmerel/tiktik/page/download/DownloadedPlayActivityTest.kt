/*
 * Plays a downloaded file end to end under Robolectric. A 1 KB file in filesDir is registered with
 * ShadowMediaPlayer, and DownloadedPlayActivity is started with its path and title. The test
 * checks that the player prepared, started and took the registered duration, that it holds exactly
 * one SurfaceLayer attached and visible, and that it stops playing on pause.
 */
package com.renmerel.tiktik.page.download

import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.renmerel.tiktik.video.layer.SurfaceLayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadedPlayActivityTest {

    @Test
    fun playsTheDownloadedFile() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.filesDir, "downloads/42/1.mp4")
        file.parentFile!!.mkdirs()
        // The bytes are all zeros; the file only has to exist at the path.
        file.writeBytes(ByteArray(1024))
        // MediaInfo takes a duration and a preparation delay: 1,200,000 ms with no delay, so
        // preparing finishes in the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(1_200_000, 0))
        val intent = Intent(context, DownloadedPlayActivity::class.java)
            .putExtra("path", file.absolutePath)
            .putExtra("title", "Episode 1")
        val activity = Robolectric.buildActivity(DownloadedPlayActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        val player = activity.binding.videoPlayer
        assertTrue(player.isPrepared)
        assertTrue(player.isPlaying)
        assertEquals(1_200_000L, player.duration)
        val surface = player.layers.filterIsInstance<SurfaceLayer>().single()
        assertSame(player, surface.view.parent)
        assertEquals(View.VISIBLE, surface.view.visibility)

        activity.binding.videoPlayer.pause()
        assertEquals(false, player.isPlaying)
    }
}
