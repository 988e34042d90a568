/*
 * Checks that VideoPreviewActivity plays the url and title passed in its intent extras. The url is
 * registered with ShadowMediaPlayer before the activity starts, so the shadow player prepares it
 * without any network. The test then advances the main looper and reads the player's state, its
 * item name and its surface layer.
 */
package com.renmerel.tiktik.page.video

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

@RunWith(RobolectricTestRunner::class)
class VideoPreviewActivityTest {

    @Test
    fun playsThePreviewUrl() {
        val url = "http://localhost:18080/media/preview.mp4"
        // MediaInfo(60_000, 100) gives a 60000 ms duration, which player.duration later reports,
        // and a 100 ms preparation delay, which the 200 ms idle below covers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 100))
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity::class.java)
            .putExtra("url", url)
            .putExtra("title", "Trailer")
        val activity = Robolectric.buildActivity(VideoPreviewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val player = activity.binding.videoPlayer

        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)

        assertTrue(player.isPrepared)
        assertTrue(player.isPlaying)
        assertEquals(false, player.isLoading)
        assertEquals(60_000L, player.duration)
        assertEquals("Trailer", player.videoItem?.name)
        // Exactly one SurfaceLayer exists, and its view is a direct child of the player and
        // visible.
        val surface = player.layers.filterIsInstance<SurfaceLayer>().single()
        assertSame(player, surface.view.parent)
        assertEquals(View.VISIBLE, surface.view.visibility)
    }
}
