/*
 * Robolectric tests of VideoPlayer on its own inside VideoPreviewActivity, playing a 600,000 ms
 * ShadowMediaPlayer source with the theater layers plus a RecordingLayer that logs every event the
 * player sends. setUp registers the media, launches the activity, installs the layers, then starts
 * and plays one item with two episodes, and forces a 1000x600 layout when the activity leaves the
 * player unsized. Tests either make gestures in pixel coordinates or show layers and click their
 * rows, then assert on recorded events, player state, window attributes, AudioManager and prefs.
 * Each test gets a fresh activity and recorder.
 */
package com.renmerel.tiktik.video

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.mirror.R
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.ad.AdManager2
import com.renmerel.tiktik.ad.AdType
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoSubtitling
import com.renmerel.tiktik.page.video.VideoPreviewActivity
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.video.controller.PlayController
import com.renmerel.tiktik.video.event.LayerEventType
import com.renmerel.tiktik.video.event.VideoEvent
import com.renmerel.tiktik.video.layer.AdLayer
import com.renmerel.tiktik.video.layer.AdRewardLayer
import com.renmerel.tiktik.video.layer.BrightnessBarLayer
import com.renmerel.tiktik.video.layer.CaptionStyleLayer
import com.renmerel.tiktik.video.layer.CommentLayer
import com.renmerel.tiktik.video.layer.MoreOptionsLayer
import com.renmerel.tiktik.video.layer.TopBarLayer
import com.renmerel.tiktik.page.detail.im.ImMessageType
import com.renmerel.tiktik.video.layer.DefinitionLayer
import com.renmerel.tiktik.video.layer.EpisodeListLayer
import com.renmerel.tiktik.video.layer.LockLayer
import com.renmerel.tiktik.video.layer.PlayPauseLayer
import com.renmerel.tiktik.video.layer.PressSpeedLayer
import com.renmerel.tiktik.video.layer.SeekHintLayer
import com.renmerel.tiktik.video.layer.SpeedLayer
import com.renmerel.tiktik.video.layer.TextTipLayer
import com.renmerel.tiktik.video.layer.base.Layer
import com.renmerel.tiktik.video.layer.base.LayerHost
import com.renmerel.tiktik.video.page.VideoLayerConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit

/** Records every event the player sends. */
class RecordingLayer : Layer {
    /**
     * Grows for the whole test; setUp's play and earlier steps stay in it, so tests read counts or
     * last() of one type.
     */
    val events = mutableListOf<VideoEvent>()
    /**
     * A bare View; this layer only records and draws nothing.
     */
    override val view: View by lazy { View(RuntimeEnvironment.getApplication()) }
    override fun getPriority() = 1
    override fun isCancelable() = true
    override fun onAttach(context: Context, host: LayerHost) {}
    override fun onDetach(host: LayerHost) {}
    override fun ensureInitialized() {}
    override fun show() {}
    override fun hide() {}
    override fun onVideoEvent(event: VideoEvent) {
        events += event
    }

    /**
     * Subscribes to every type by reading LayerEventType's public fields whose type is
     * LayerEventType, so types added later are recorded too. get(null) reads them as static
     * fields.
     */
    override fun getSubscribedEvents(): List<LayerEventType> = LayerEventType::class.java.fields
        .filter { it.type == LayerEventType::class.java }
        .map { it.get(null) as LayerEventType }

    /**
     * Keeps the order events arrived in, so last() is the most recent event of that type.
     */
    fun of(type: LayerEventType) = events.filter { it.type == type }
}

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val url = "http://localhost:18080/media/episode1.mp4"
    private lateinit var activity: VideoPreviewActivity
    private lateinit var player: VideoPlayer
    private val recorder = RecordingLayer()
    private val definitions = listOf(VideoDefinition("480", "480P"), VideoDefinition("720", "720P"))
    private val episodes = listOf(EpisodeVo("e1", "Episode 1", 1, definitions), EpisodeVo("e2", "Episode 2", 2, definitions))

    @Before
    fun setUp() {
        // Duration 600,000 ms and no preparation delay, so the player can prepare right after the
        // looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600_000, 0))
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity::class.java).putExtra("url", url)
        activity = Robolectric.buildActivity(VideoPreviewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        player = activity.binding.videoPlayer
        // The recorder goes in with the layers before startPlay, so it sees the play, prepared and
        // playing events.
        player.setVideoLayers(VideoLayerConfig.theaterLayers() + recorder)
        val item = VideoItem(id = "42", category = 1, name = "Title", episodeVo = episodes, currentEpisode = episodes[0])
        item.mediaUrl = url
        item.currentDefinition = definitions[0]
        player.startPlay(item, PlayController(), 0)
        player.play()
        ShadowLooper.idleMainLooper()
        // Must follow play and idling; gestures and list rows need a non-zero size.
        layout()
    }

    private fun layout() {
        ShadowLooper.idleMainLooper()
        // Lays out only when the activity did not give a size. At 1000x600, a tap at (0.5, 0.5)
        // lands at (500, 300).
        if (player.width == 0) {
            player.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            player.layout(0, 0, 1000, 600)
        }
    }

    private fun touch(action: Int, x: Float, y: Float, downTime: Long) {
        // x and y are pixels here; callers scale fractions by the player's size.
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        player.dispatchTouchEvent(event)
        event.recycle()
    }

    private fun drag(x0: Float, y0: Float, x1: Float, y1: Float) {
        val w = player.width
        val h = player.height
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, x0 * w, y0 * h, down)
        for (i in 1..5) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            touch(MotionEvent.ACTION_MOVE, (x0 + (x1 - x0) * i / 5) * w, (y0 + (y1 - y0) * i / 5) * h, down)
        }
        touch(MotionEvent.ACTION_UP, x1 * w, y1 * h, down)
        // Idles with no time limit after the up, so seeks and end events posted by the gesture are
        // delivered before asserts.
        ShadowLooper.idleMainLooper()
    }

    private fun tap(x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, x * player.width, y * player.height, down)
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS)
        // No wait for the double-tap timeout here; callers idle 400 ms to confirm a single tap or
        // 50 ms before a second tap.
        touch(MotionEvent.ACTION_UP, x * player.width, y * player.height, down)
    }

    /**
     * Checks only the view's own visibility, not its ancestors', unlike isShown.
     */
    private fun shown(layer: Layer) = layer.view.parent === player && layer.view.visibility == View.VISIBLE

    private inline fun <reified T : Layer> layer(): T = player.layers.filterIsInstance<T>().first()

    private fun rows(layer: Layer): RecyclerView {
        layout()
        val list = layer.view.findViewById<RecyclerView>(R.id.list)!!
        // Forces a 600x600 measure and layout so the RecyclerView binds view holders;
        // findViewHolderForAdapterPosition returns null for rows never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 600)
        return list
    }

    @Test
    fun playsAndShowsTheSurface() {
        assertTrue(player.isPlaying)
        assertTrue(recorder.of(LayerEventType.VIDEO_LAYER_EVENT_CALL_PLAY).isNotEmpty())
        assertTrue(recorder.of(LayerEventType.VIDEO_LAYER_EVENT_PLAY_PREPARED).isNotEmpty())
        assertTrue(recorder.of(LayerEventType.VIDEO_LAYER_EVENT_PLAY_PLAYING).isNotEmpty())
    }

    @Test
    fun tapTogglesTheControls() {
        tap(0.5f, 0.5f)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertTrue(player.isMenuShowing)
        assertEquals(true, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU).last().params["show"])
        tap(0.5f, 0.5f)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertFalse(player.isMenuShowing)
        assertEquals(false, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SHOW_HIDE_MENU).last().params["show"])
    }

    @Test
    fun verticalDragOnTheLeftSetsTheBrightness() {
        drag(0.25f, 0.8f, 0.25f, 0.4f)
        val changes = recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE)
        assertTrue(changes.isNotEmpty())
        val brightness = changes.last().params["brightness"] as Float
        assertEquals(0.9f, brightness, 0.05f)
        assertEquals(brightness, activity.window.attributes.screenBrightness, 0.001f)
        assertEquals(1, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE_END).size)
        assertTrue(recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE).isEmpty())
    }

    @Test
    fun verticalDragOnTheRightSetsTheVolume() {
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0)
        drag(0.75f, 0.8f, 0.75f, 0.3f)
        val volume = recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE).last().params["volume"] as Float
        assertTrue(volume > 0.9f)
        assertEquals(Math.round(volume * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(1, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_VOLUME_CHANGE_END).size)
        assertTrue(recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE).isEmpty())
    }

    @Test
    fun horizontalDragSeeks() {
        drag(0.2f, 0.5f, 0.7f, 0.5f)
        val target = recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE).last().params["position"] as Long
        // A half-width drag from 0.2 to 0.7 lands near 60,000 ms; the player then sits within
        // 1,000 ms of that target.
        assertEquals(60_000.0, target.toDouble(), 2_000.0)
        assertEquals(target.toDouble(), player.currentPosition.toDouble(), 1_000.0)
    }

    @Test
    fun seekIsKeptInsideTheVideo() {
        // Worked cases: 5,000 − 60,000 clamps to 0; 590,000 + 60,000 clamps to 600,000; 90,000 −
        // 60,000 gives 30,000. Half a width is worth 60,000 ms, and the result stays in
        // 0..duration.
        assertEquals(0L, VideoPlayer.seekTarget(5_000, -0.5f, 600_000))
        assertEquals(600_000L, VideoPlayer.seekTarget(590_000, 0.5f, 600_000))
        assertEquals(30_000L, VideoPlayer.seekTarget(90_000, -0.5f, 600_000))
        // A leftward drag of 0.7 width from near the start clamps to 0.
        drag(0.8f, 0.5f, 0.1f, 0.5f)
        assertEquals(0L, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_PROGRESS_CHANGE).last().params["position"])
        // seekTo past the end is expected to leave the position at the duration, 600,000.
        player.seekTo(10_000_000)
        ShadowLooper.idleMainLooper()
        assertEquals(600_000L, player.currentPosition)
    }

    @Test
    fun doubleTapSkipsTenSeconds() {
        // Starting at 100,000 ms, a double tap on the right should land near 110,000.
        player.seekTo(100_000)
        ShadowLooper.idleMainLooper()
        tap(0.8f, 0.5f)
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        tap(0.8f, 0.5f)
        ShadowLooper.idleMainLooper()
        assertEquals(10, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_FORWARD_BACKWARD).last().params["seconds"])
        val forward = player.layers.filterIsInstance<SeekHintLayer>().first { it.getPriority() == 701 }
        assertTrue(shown(forward))
        assertEquals("+10", forward.view.findViewById<TextView>(R.id.text)!!.text.toString())
        assertEquals(110_000.0, player.currentPosition.toDouble(), 1_000.0)

        // The 500 ms pause keeps the left-side taps from being read as part of the previous
        // gesture.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        tap(0.2f, 0.5f)
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        tap(0.2f, 0.5f)
        ShadowLooper.idleMainLooper()
        assertEquals(-10, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_FORWARD_BACKWARD).last().params["seconds"])
    }

    @Test
    fun longPressPlaysFastWhileHeld() {
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, 0.5f * player.width, 0.5f * player.height, down)
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS)
        // Exactly one speed-change event while held and one end event after release; speed returns
        // to 1.
        assertEquals(1, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE).size)
        assertTrue(shown(layer<PressSpeedLayer>()))
        touch(MotionEvent.ACTION_UP, 0.5f * player.width, 0.5f * player.height, down)
        ShadowLooper.idleMainLooper()
        assertEquals(1, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_PRESS_SPEED_CHANGE_END).size)
        assertFalse(shown(layer<PressSpeedLayer>()))
        assertEquals(1f, player.speed)
    }

    @Test
    fun speedListChangesTheSpeed() {
        val speedLayer = SpeedLayer()
        player.showLayer(speedLayer, true)
        val list = rows(speedLayer)
        assertEquals(listOf("0.5", "0.75", "1.0", "1.25", "1.5", "2.0"), speedLayer.items)
        // Position 4 in the items list is "1.5".
        list.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // 300 ms gives the layer time to apply the speed, show the tip and remove itself.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(1.5f, player.speed)
        val tip = layer<TextTipLayer>()
        assertTrue((tip.view as TextView).text.contains("1.5"))
        assertFalse(player.layers.contains(speedLayer))
    }

    @Test
    fun lockHidesTheControlsAndStopsGestures() {
        // Full screen plus a shown toolbar makes the lock and brightness bar visible before
        // locking.
        player.setFullScreen(true)
        player.setToolBarShow(true)
        ShadowLooper.idleMainLooper()
        val lock = layer<LockLayer>()
        assertTrue(shown(lock))
        assertTrue(shown(layer<BrightnessBarLayer>()))
        lock.view.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(player.isLocked)
        assertEquals(1, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_LOCK_SCREEN).size)
        assertFalse(shown(layer<BrightnessBarLayer>()))
        // The same drag that sets brightness when unlocked must record no brightness event while
        // locked.
        drag(0.25f, 0.8f, 0.25f, 0.3f)
        assertTrue(recorder.of(LayerEventType.VIDEO_LAYER_EVENT_SEEK_BRIGHTNESS_CHANGE).isEmpty())
    }

    @Test
    fun definitionPickReachesTheListener() {
        var picked: VideoDefinition? = null
        player.setCurrentDefinitionChangeListener { picked = it }
        val definitionLayer = DefinitionLayer(definitions)
        player.showLayer(definitionLayer, true)
        // Position 1 is 720P; one click gives exactly one definition-change event and a call to
        // the listener.
        rows(definitionLayer).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(definitions[1], picked)
        assertEquals(1, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_CURRENT_DEFINITION_CHANGE).size)
    }

    @Test
    fun episodePickReachesTheListener() {
        var picked: EpisodeVo? = null
        player.setCurrentEpisodeChangeListener { picked = it }
        val episodeLayer = EpisodeListLayer(8f, 8f, episodes)
        player.showLayer(episodeLayer, true)
        // Position 1 is episode e2. The listener only reports the pick, so the test switches the
        // item and restarts play itself, and two episode-change events are expected by then.
        rows(episodeLayer).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(episodes[1], picked)
        val item = player.videoItem!!
        item.currentEpisode = episodes[1]
        player.startPlay(item, PlayController(), 0)
        assertEquals(2, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_CURRENT_EPISODE_CHANGE).size)
    }

    @Test
    fun captionStyleIsSaved() {
        val captionLayer = CaptionStyleLayer(listOf(VideoSubtitling(language = "English", languageAbbr = "en")))
        player.showLayer(captionLayer, true)
        ShadowLooper.idleMainLooper()
        val prefs = GrootApplication.appServices.prefs()
        // Setting progress fires the listener directly: the pref stores 3 and the event carries a
        // caption size of 20.
        captionLayer.view.findViewById<SeekBar>(R.id.size_seek_bar)!!.progress = 3
        assertEquals(3, prefs.getInt("flutter.np_captionSize", -1))
        assertEquals(20, recorder.of(LayerEventType.VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE).last().params["event_arg_caption_size"])
        val colors = captionLayer.view.findViewById<RadioGroup>(R.id.color_group)!!
        // The third radio child stores index 2 and sends the color caption_green.
        colors.check(colors.getChildAt(2).id)
        assertEquals(2, prefs.getInt("flutter.np_captionColor", -1))
        assertEquals(ViewUtils.getColor(R.color.caption_green), recorder.of(LayerEventType.VIDEO_LAYER_EVENT_CAPTION_STYLE_CHANGE).last().params["event_arg_caption_color"])
        captionLayer.view.findViewById<CheckBox>(R.id.caption_background)!!.isChecked = false
        assertFalse(prefs.getBoolean("flutter.np_captionBgColor", true))
    }

    /**
     * No ad source fills, so play proceeds without the reward gate, and pausing shows the play
     * button where a pause ad would go.
     */
    @Test
    fun adsNeverFillSoTheNoAdPathsRun() {
        assertFalse(shown(layer<AdRewardLayer>()))
        assertTrue(player.isPlaying)
        assertFalse(runBlocking { AdManager2.shouldShowAd(AdType.adPlayPause) })
        player.pause()
        ShadowLooper.idleMainLooper()
        assertFalse(shown(layer<AdLayer>()))
        assertTrue(shown(layer<PlayPauseLayer>()))
        layer<PlayPauseLayer>().view.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(player.isPlaying)
    }

    @Test
    fun chatToggleCountsUnreadMessages() {
        var chatOpen: Boolean? = null
        player.setCommentListener { chatOpen = it }
        player.setFullScreen(true)
        ShadowLooper.idleMainLooper()
        val comment = layer<CommentLayer>()
        assertTrue(shown(comment))
        val badge = comment.view.findViewById<TextView>(R.id.comment_count)!!
        // `it` restarts at 0 on each call, so message ids repeat across calls.
        fun receive(count: Int) = repeat(count) {
            comment.onRoomJoin("m$it", "room", null, ImMessageType.IM_USER_TEXT_MSG, "hi", "u1", "User", null, null, null, null, null, null, null)
        }
        receive(3)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())
        // 3 + 120 = 123 unread, above 99, so the badge reads "99+".
        receive(120)
        ShadowLooper.idleMainLooper()
        assertEquals("99+", badge.text.toString())
        // Opening the chat passes true to the comment listener and hides the badge.
        comment.view.findViewById<TextView>(R.id.toggle)!!.performClick()
        assertEquals(true, chatOpen)
        assertEquals(View.GONE, badge.visibility)
    }

    @Test
    fun topBarOpensMoreOptions() {
        player.setFullScreen(true)
        player.setToolBarShow(true)
        ShadowLooper.idleMainLooper()
        val topBar = layer<TopBarLayer>()
        assertTrue(shown(topBar))
        val more = topBar.view.findViewById<TextView>(R.id.more)!!
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(player.isMenuShowing)
        val options = layer<MoreOptionsLayer>()
        assertTrue(shown(options))
        // Checking the full-screen switch sets the player's displayMode to 4.
        options.view.findViewById<android.widget.Switch>(R.id.fullscreen_switch)!!.isChecked = true
        assertEquals(4, player.displayMode)
    }

    @Test
    fun tapOnTheShrunkPlayerRestoresIt() {
        var restored = false
        player.setShabbyClickListener { restored = true }
        // The arguments (300, 200) give the surface a height of 300 and a width of 200, as the
        // asserts check.
        player.setShabbyMode(true, 300, 200)
        ShadowLooper.idleMainLooper()
        val surface = player.layers.filterIsInstance<com.renmerel.tiktik.video.layer.SurfaceLayer>().single()
        val params = surface.view.layoutParams as android.widget.FrameLayout.LayoutParams
        assertEquals(200, params.width)
        assertEquals(300, params.height)
        layout()
        // A single tap on the shrunk player calls the shabby click listener and does not show the
        // menu.
        tap(0.5f, 0.5f)
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertTrue(restored)
        assertFalse(player.isMenuShowing)
    }

    @Test
    fun playErrorShowsRetry() {
        // No MediaInfo is registered for this URL, so preparing it fails and the error layer
        // shows.
        val broken = "http://localhost:18080/media/missing.mp4"
        val item = VideoItem(id = "43", name = "Broken")
        item.mediaUrl = broken
        player.startPlay(item, PlayController(), 0)
        ShadowLooper.idleMainLooper()
        assertTrue(recorder.of(LayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR).isNotEmpty())
        val error = layer<com.renmerel.tiktik.video.layer.ErrorLayer>()
        assertTrue(shown(error))
        // Registered before the retry click, so the retry prepares the same URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), ShadowMediaPlayer.MediaInfo(30_000, 0))
        error.view.findViewById<View>(R.id.button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(shown(error))
        assertTrue(player.isPrepared)
    }
}
