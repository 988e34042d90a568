/*
 * Robolectric tests that drive a watch-together room's VideoPlayer through the same inputs a user
 * gives: routes entered through RoomSession, fractional touches, rotation and button clicks. Each
 * test enters a route, then reaches the player's layers by type and checks what they show against
 * the player's state, the window, system services, prefs and the stub server's records. Small
 * helpers turn gestures into MotionEvents and advance the main looper by set times, so tap,
 * double-tap, drag and long-press timing is fixed. Every helper reads `player`, which `enter`
 * sets, so a test calls a helper that enters before using the others.
 */
package com.renmerel.tiktik.video

import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.isicristob.mirror.R
import com.renmerel.tiktik.dev.AppHost
import com.renmerel.tiktik.page.theater.RoomSession
import android.media.AudioManager
import com.renmerel.tiktik.util.log.EventLogger
import com.hyphenate.chat.ChatServer
import com.renmerel.tiktik.video.layer.ActionButtonLayer
import com.renmerel.tiktik.video.layer.AdLayer
import com.renmerel.tiktik.video.layer.VideoCoverLayer
import com.renmerel.tiktik.video.layer.ShareLayer
import com.renmerel.tiktik.video.layer.TogetherLayer
import com.renmerel.tiktik.video.layer.LockLayer
import com.renmerel.tiktik.video.layer.MoreOptionsLayer
import com.renmerel.tiktik.video.layer.DefinitionLayer
import com.renmerel.tiktik.video.layer.EpisodeListLayer
import com.renmerel.tiktik.video.layer.SubtitleLayer
import com.renmerel.tiktik.video.layer.CaptionStyleLayer
import com.renmerel.tiktik.video.layer.SubtitleFeedBackLayer
import com.renmerel.tiktik.page.theater.RoomHolder
import android.widget.EditText
import com.renmerel.tiktik.video.layer.SpeedLayer
import com.renmerel.tiktik.video.layer.TextTipLayer
import com.renmerel.tiktik.video.layer.SurfaceLayer
import com.renmerel.tiktik.video.layer.TopBarLayer
import com.renmerel.tiktik.video.layer.AdRewardLayer
import com.renmerel.tiktik.video.layer.BackLayer
import com.renmerel.tiktik.video.layer.CommentLayer
import com.renmerel.tiktik.video.layer.BottomBarLayer
import com.renmerel.tiktik.video.layer.GuideLayer
import com.renmerel.tiktik.video.layer.BrightnessLayer
import com.renmerel.tiktik.video.layer.ControlBarLayer
import com.renmerel.tiktik.video.layer.PosterLayer
import com.renmerel.tiktik.video.layer.PressSpeedLayer
import com.renmerel.tiktik.video.layer.SeekHintLayer
import com.renmerel.tiktik.video.layer.SeekProgressLayer
import com.renmerel.tiktik.video.layer.VolumeSeekLayer
import com.renmerel.tiktik.video.layer.ErrorLayer
import com.renmerel.tiktik.video.layer.PlayPauseLayer
import com.renmerel.tiktik.video.layer.TogetherTopBarLayer
import com.renmerel.tiktik.video.layer.base.Layer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/** P1–P28: the room's player, driven the way the user drives it, from `/together`. */
@RunWith(RobolectricTestRunner::class)
class RoomPlayerJobsTest {
    /**
     * Owns the room activity, stub server and chat members for one test; tearDown stops it after
     * each test.
     */
    private val session = RoomSession()
    /**
     * Reassigned on every enter because each route builds a new room activity with its own player
     * view.
     */
    private lateinit var player: VideoPlayer

    @After
    fun tearDown() = session.stop()

    /** A guest in Leo's room-7001. */
    private fun guest() = enter("/together?roomId=room-7001")

    /** The owner of a new room for title 2001, past the poster the owner's player opens with. */
    private fun owner() {
        enter(OWNER)
        click(layer<PosterLayer>(), R.id.poster)
        assertTrue(AppHost.idleUntil { player.isPlaying })
    }

    /**
     * Enters the route, binds the player view, and waits until it is prepared and laid out,
     * because touch coordinates scale by the player's width and height. The wait's result is not
     * asserted, so tests that need a failing or slow start call session.enter directly.
     */
    private fun enter(route: String) {
        session.enter(route)
        player = session.room.findViewById(R.id.video_player)
        AppHost.idleUntil { player.isPrepared && player.width > 0 }
    }

    /**
     * Finds a layer by its class; first() throws if the player has no layer of that type.
     */
    private inline fun <reified T : Layer> layer(): T = player.layers.filterIsInstance<T>().first()

    /**
     * A layer counts as shown only when its view is attached directly to the player and it and
     * every ancestor are visible, so a visible view that was removed from the player counts as
     * hidden.
     */
    private fun shown(layer: Layer) = layer.view.parent === player && layer.view.isShown

    /**
     * The !! turns a missing id into an immediate NullPointerException instead of a later, less
     * clear failure.
     */
    private fun <T : View> view(layer: Layer, id: Int): T = layer.view.findViewById(id)!!

    private fun pass(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * x and y are fractions of the player, scaled here to pixels; for example 0.25 on a player
     * 1000 wide lands at x = 250.
     */
    private fun touch(action: Int, x: Float, y: Float, down: Long) {
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x * player.width, y * player.height, 0)
        player.dispatchTouchEvent(event)
        event.recycle()
    }

    /** A single tap at (x, y), fractions of the player; confirmed once the double-tap time passes. */
    private fun tap(x: Float = 0.5f, y: Float = 0.5f, confirm: Boolean = true) {
        // Down and up share one down time, so the player's gesture handling reads them as a single
        // gesture.
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, x, y, down)
        // Holding 30 ms keeps the touch well short of the 800 ms that p12 holds for a long press.
        pass(30)
        touch(MotionEvent.ACTION_UP, x, y, down)
        // The 400 ms wait lets the double-tap window lapse so the tap is handled as a single tap;
        // with confirm = false, a second tap that follows soon after reads as a double tap.
        if (confirm) pass(400)
    }

    private fun drag(x0: Float, y0: Float, x1: Float, y1: Float) {
        // Sends five evenly spaced moves 10 ms apart, so the path is straight and the player sees
        // a scroll. From (0.2, 0.5) to (0.7, 0.5) the moves land at x = 0.3, 0.4, 0.5, 0.6 and
        // 0.7.
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, x0, y0, down)
        for (i in 1..5) {
            pass(10)
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, down)
        }
        touch(MotionEvent.ACTION_UP, x1, y1, down)
        pass(10)
    }

    /** The user turns the phone to landscape (the window is resized and the activity told, as the system does):
     *  the room's player goes full screen; the first-time guide is tapped away unless [passGuide] is false. */
    private fun rotate(passGuide: Boolean = true) {
        // Order matters: resources switch to landscape first, then the window is resized, then the
        // activity gets the new configuration, then everything pending runs. Only after these
        // steps can full screen be asserted.
        RuntimeEnvironment.setQualifiers("+land")
        Shadow.extract<ShadowViewRootImpl>(session.room.window.decorView.parent).callDispatchResized()
        session.room.onConfigurationChanged(Configuration(session.room.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        session.idle()
        assertTrue(player.isFullScreen)
        val guide = layer<GuideLayer>()
        // The guide appears only while its pref is unset, so it is clicked away only when it is
        // actually shown.
        if (passGuide && shown(guide)) guide.view.performClick().also { session.idle() }
    }

    /** What MediaPlayer finds at the stub server's media URLs from now on. */
    private fun media(info: () -> ShadowMediaPlayer.MediaInfo) =
        session.host.server.mediaUrls().forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), info()) }

    /** Clicks the list row of [layer] that shows [text]. */
    private fun clickRow(layer: Layer, text: String) {
        // first() throws if no TextView has exactly this text. The click goes to the label's
        // parent, which the code treats as the clickable row.
        val label = RoomSession.views(layer.view).first { it is TextView && it.text.toString() == text }
        (label.parent as View).performClick()
        session.idle()
    }

    /** In full screen: the top bar's More, then the More layer's row [row]. */
    private fun more(row: Int) {
        // The top bar is reached only after a tap, because it shows only while the controls menu
        // is showing.
        tap()
        click(layer<TopBarLayer>(), R.id.more)
        click(layer<MoreOptionsLayer>(), row)
    }

    private fun click(layer: Layer, id: Int) {
        val target = view<View>(layer, id)
        // A hidden button fails here with the layer's class name, instead of performClick quietly
        // firing a listener the user could not reach.
        assertTrue("${layer.javaClass.simpleName} button shown", target.isShown)
        target.performClick()
        session.idle()
    }

    @Test
    fun p1PausedRoomShowsPlayAndATapPlays() {
        // The room's progress is posted as paused at 30,000 ms before the guest joins, so the
        // guest's player opens paused.
        session.call("token-leo", "POST", "/room/progress", """{"roomId":"room-7001","episodeId":"2001-01","playing":false,"process":30000}""")
        guest()
        assertFalse(player.isPlaying)
        val playPause = layer<PlayPauseLayer>()
        assertTrue(shown(playPause))
        click(playPause, R.id.icon)
        assertTrue(player.isPlaying)
        assertFalse(shown(playPause))
    }

    @Test
    fun p2TapShowsAndHidesTheControls() {
        owner()
        val bar = layer<TogetherTopBarLayer>()
        // Each confirmed tap flips the menu: shown, hidden, shown again.
        tap()
        assertTrue(player.isMenuShowing)
        assertTrue(shown(bar))
        tap()
        assertFalse(player.isMenuShowing)
        assertFalse(shown(bar))
        tap()
        assertTrue(shown(bar))
    }

    @Test
    fun p3LoadingSpinnerAndBack() {
        // MediaInfo takes the duration (1,200,000 ms) and a 60,000 ms preparation delay, so the
        // player stays loading for the whole test.
        media { ShadowMediaPlayer.MediaInfo(1_200_000, 60_000) }
        // Calls session.enter directly, because enter() would wait for a preparation that the
        // 60,000 ms delay holds back.
        session.enter("/together?roomId=room-7001")
        player = session.room.findViewById(R.id.video_player)
        val loading = layer<BackLayer>()
        assertTrue(player.isLoading)
        assertTrue(shown(loading))
        click(loading, R.id.back)
        assertTrue(session.texts().toString(), "Leave the room?" in session.texts())
    }

    @Test
    fun p4ErrorAndRetry() {
        // Each media URL fails 1,000 ms into playback.
        media { ShadowMediaPlayer.MediaInfo(1_200_000, 0).apply { scheduleErrorAtOffset(1000, 1, 0) } }
        session.enter("/together?roomId=room-7001")
        player = session.room.findViewById(R.id.video_player)
        val error = layer<ErrorLayer>()
        assertTrue(AppHost.idleUntil { shown(error) })
        assertTrue(session.texts().toString(), session.room.getString(R.string.playerPlayErrorRetryToast) in session.texts())
        // Working media is registered before the retry click, so the retry prepares and plays.
        media { ShadowMediaPlayer.MediaInfo(1_200_000, 0) }
        click(error, R.id.button)
        AppHost.idleUntil { player.isPlaying }
        assertTrue(player.isPlaying)
        assertFalse(shown(error))
    }

    @Test
    fun p21PosterBeforePlay() {
        enter(OWNER)
        val poster = layer<PosterLayer>()
        assertTrue(shown(poster))
        assertFalse(player.isPlaying)
        click(poster, R.id.poster)
        assertTrue(player.isPlaying)
        assertFalse(shown(poster))
    }

    @Test
    fun p6TogetherTopBarForTheOwner() {
        owner()
        tap()
        val bar = layer<TogetherTopBarLayer>()
        assertTrue(shown(bar))
        // The owner's bar title comes from the title and episode of the room it created.
        assertEquals("Now playing: Tides of the Harbor 1", view<TextView>(bar, R.id.title).text.toString())
        assertTrue(view<View>(bar, R.id.toggle).isShown)
        click(bar, R.id.back)
        assertTrue(session.texts().toString(), "Leave the room?" in session.texts())
    }

    @Test
    fun p8VerticalDragOnTheLeftSetsTheBrightness() {
        guest()
        // Drags on the left quarter from 0.8 to 0.4 of the height, upward by 0.4 of it, which sets
        // brightness to about 0.9.
        drag(0.25f, 0.8f, 0.25f, 0.4f)
        assertEquals(0.9f, session.room.window.attributes.screenBrightness, 0.05f)
        assertTrue(shown(layer<BrightnessLayer>()))
    }

    @Test
    fun p9VerticalDragOnTheRightSetsTheVolume() {
        guest()
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Volume starts at half of the maximum, so the upward drag of half the height is expected
        // to reach the maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0)
        drag(0.75f, 0.8f, 0.75f, 0.3f)
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertTrue(shown(layer<VolumeSeekLayer>()))
        assertTrue(shown(layer<ControlBarLayer>()))
    }

    @Test
    fun p10HorizontalDragSeeks() {
        guest()
        val start = player.currentPosition
        // A half-width drag from 0.2 to 0.7 is expected to move the position about 60,000 ms, with
        // 2,000 ms of tolerance for the play that goes on during the drag.
        drag(0.2f, 0.5f, 0.7f, 0.5f)
        assertEquals(start + 60_000.0, player.currentPosition.toDouble(), 2_000.0)
        val seek = layer<SeekProgressLayer>()
        assertTrue(shown(seek))
        assertTrue(view<TextView>(seek, R.id.text).text.toString(), view<TextView>(seek, R.id.text).text.contains("20:00"))
    }

    @Test
    fun p11DoubleTapSkipsTenSeconds() {
        guest()
        val start = player.currentPosition
        // Two taps on the right 50 ms apart form a double tap; only the second waits the 400 ms
        // confirm.
        tap(0.8f, confirm = false)
        pass(50)
        tap(0.8f)
        assertEquals(start + 10_000.0, player.currentPosition.toDouble(), 1_000.0)
        // The two SeekHintLayers are told apart by their priority values; the one with 701 is the
        // one expected to show "+10" here.
        val forward = player.layers.filterIsInstance<SeekHintLayer>().first { it.getPriority() == 701 }
        assertTrue(shown(forward))
        assertEquals("+10", view<TextView>(forward, R.id.text).text.toString())
    }

    @Test
    fun p12LongPressPlaysFastWhileHeld() {
        guest()
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f, down)
        // The touch is held 800 ms with no move and no up, which triggers fast play at 2x until
        // the finger lifts.
        pass(800)
        assertEquals(2f, player.speed, 0.01f)
        assertTrue(shown(layer<PressSpeedLayer>()))
        touch(MotionEvent.ACTION_UP, 0.5f, 0.5f, down)
        session.idle()
        assertEquals(1f, player.speed, 0.01f)
        assertFalse(shown(layer<PressSpeedLayer>()))
    }

    @Test
    fun p25EndOfPlayBar() {
        // Paused at 1,195,000 ms, 5,000 ms before 1,200,000. The bar is hidden at first and shows
        // after 6,000 ms of play.
        session.call("token-leo", "POST", "/room/progress", """{"roomId":"room-7001","episodeId":"2001-01","playing":false,"process":1195000}""")
        guest()
        click(layer<PlayPauseLayer>(), R.id.icon)
        val bar = layer<BottomBarLayer>()
        assertFalse(shown(bar))
        pass(6000)
        assertTrue(shown(bar))
        click(bar, R.id.close_button)
        assertTrue(session.texts().toString(), "Leave the room?" in session.texts())
    }

    @Test
    fun p26FullScreenGuideIsTappedAway() {
        guest()
        rotate(passGuide = false)
        val guide = layer<GuideLayer>()
        assertTrue(shown(guide))
        guide.view.performClick()
        session.idle()
        assertFalse(shown(guide))
        // Dismissing the guide stores this pref as true, which keeps the guide from being shown
        // again.
        assertTrue(com.renmerel.tiktik.GrootApplication.appServices.prefs().getBoolean("flutter.np_playerGuideState", false))
    }

    @Test
    fun p20ChatToggleWithUnreadBadge() {
        guest()
        rotate()
        val comment = layer<CommentLayer>()
        assertTrue(shown(comment))
        val badge = view<TextView>(comment, R.id.comment_count)
        assertFalse(badge.isShown)
        val ava = session.member("token-ava")
        // Two texts from another member's account are sent to the room's chat room id, so the
        // badge is expected to read 2.
        ava.sendText(session.model.roomDetail.value!!.chatRoomVo!!.roomId, "hello")
        ava.sendText(session.model.roomDetail.value!!.chatRoomVo!!.roomId, "again")
        assertTrue(AppHost.idleUntil { badge.isShown })
        assertEquals("2", badge.text.toString())
        click(comment, R.id.toggle)
        assertFalse(badge.isShown)
        // the landscape chat beside the player shows the latest text (M1, landscape)
        val chat = session.room.findViewById<View>(R.id.im_chat_land)
        assertTrue(AppHost.idleUntil { chat.isShown && "again" in RoomSession.texts(chat) })
    }

    @Test
    fun p23PauseAdNeverFillsSoThePlayIconShows() {
        session.call("token-leo", "POST", "/room/progress", """{"roomId":"room-7001","episodeId":"2001-01","playing":false,"process":30000}""")
        guest()
        assertFalse(shown(layer<AdLayer>()))
        assertTrue(shown(layer<PlayPauseLayer>()))
    }

    @Test
    fun p24RewardAdGateNeverFillsSoPlayGoesOn() {
        guest()
        // After 1,000 ms the reward ad layer has still not shown and play goes on, because no ad
        // fills.
        pass(1000)
        assertFalse(shown(layer<AdRewardLayer>()))
        assertTrue(player.isPlaying)
    }

    @Test
    fun p5TopBarInFullScreen() {
        guest()
        // The portrait height is kept so that back press can be checked to restore it.
        val portrait = player.height
        rotate()
        // the player and its wrap parent fill the window; nothing of the portrait page shows
        val window = session.room.window.decorView
        // Width, height and wrap height are compared as one list, so a failure shows all three
        // values at once.
        assertEquals(listOf(window.width, window.height, window.height), listOf(player.width, player.height, session.room.findViewById<View>(R.id.video_wrap).height))
        assertFalse("Change room" in session.texts())
        tap()
        val bar = layer<TopBarLayer>()
        assertTrue(shown(bar))
        assertEquals("Tides of the Harbor 1", view<TextView>(bar, R.id.title).text.toString())
        assertTrue(view<TextView>(bar, R.id.network).text.toString() in listOf("WIFI", session.room.getString(R.string.cellular), session.room.getString(R.string.noNetwork_short)))
        for (id in listOf(R.id.time, R.id.battery, R.id.more, R.id.share, R.id.together)) assertTrue(view<View>(bar, id).isShown)
        click(bar, R.id.more)
        assertTrue(shown(layer<MoreOptionsLayer>()))
        assertFalse(shown(bar))
        // Back in full screen leaves full screen and returns the portrait page.
        session.room.onBackPressed()
        session.idle()
        assertEquals(portrait, player.height)
        assertTrue("Change room" in session.texts())
    }

    @Test
    fun p7LockStopsGesturesUntilUnlocked() {
        guest()
        rotate()
        tap()
        val lock = layer<LockLayer>()
        click(lock, R.id.lock)
        assertTrue(player.isLocked)
        assertFalse(shown(layer<TopBarLayer>()))
        // Brightness is read before the drag, so the drag can be shown to change nothing while the
        // player is locked.
        val brightness = session.room.window.attributes.screenBrightness
        drag(0.25f, 0.8f, 0.25f, 0.3f)
        assertEquals(brightness, session.room.window.attributes.screenBrightness)
        // After the menu's auto-hide time, even the lock button hides; the next tap brings it back
        // so the player can be unlocked.
        pass(VideoPlayer.MENU_AUTO_HIDE_MS)
        assertFalse(shown(lock))
        tap()
        click(lock, R.id.lock)
        assertFalse(player.isLocked)
    }

    @Test
    fun p13SpeedList() {
        guest()
        rotate()
        tap()
        click(layer<TopBarLayer>(), R.id.more)
        click(layer<MoreOptionsLayer>(), R.id.speed)
        assertTrue(shown(layer<SpeedLayer>()))
        // Row text is "1.5" without the X; the tip that follows adds it.
        clickRow(layer<SpeedLayer>(), "1.5")
        assertEquals(1.5f, player.speed)
        assertTrue(session.texts().toString(), "Speed changed to 1.5X" in session.texts())
    }

    @Test
    fun p14MoreOptionsFillAndBackgroundPlay() {
        guest()
        rotate()
        tap()
        click(layer<TopBarLayer>(), R.id.more)
        val more = layer<MoreOptionsLayer>()
        click(more, R.id.fullscreen_switch)
        // The full-screen switch is expected to set the surface's displayMode to 4.
        assertEquals(4, layer<SurfaceLayer>().displayMode)
        click(more, R.id.backstage_switch)
        assertTrue(player.isBackgroundPlay)
    }

    @Test
    fun p27TextTipShowsThenGoes() {
        guest()
        rotate()
        tap()
        click(layer<TopBarLayer>(), R.id.more)
        click(layer<MoreOptionsLayer>(), R.id.backstage_switch)
        val tip = layer<TextTipLayer>()
        assertTrue(shown(tip))
        assertEquals("Background play on", view<TextView>(tip, R.id.text).text.toString())
        // The tip must be gone 2,100 ms after it showed.
        pass(2100)
        assertFalse(shown(tip))
    }

    @Test
    fun p18ShareLayer() {
        guest()
        rotate()
        tap()
        click(layer<TopBarLayer>(), R.id.share)
        val share = layer<ShareLayer>()
        assertTrue(AppHost.idleUntil { shown(share) })
        // Cleared right before the click, so the check sees only events that this share produced.
        EventLogger.events.clear()
        click(share, R.id.share_whats_app)
        assertTrue(EventLogger.events.toString(), EventLogger.events.any { it.startsWith("share:") && "WhatsApp" in it && "room-7001" in it })
        assertFalse(shown(share))
        // WhatsApp gets the room's text through the system share; Copy link puts the room's link on the clipboard
        val sent = shadowOf(session.room).nextStartedActivity
        // Started activities are read from the activity's shadow; the share goes out as
        // ACTION_SEND aimed at the package that follows.
        assertEquals(listOf(Intent.ACTION_SEND, "com.whatsapp"), listOf(sent.action, sent.`package`))
        // The shared link carries the room id, an empty roomKey and fromShare=1.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/together?roomId=room-7001&roomKey=&fromShare=1"))
        tap()
        click(layer<TopBarLayer>(), R.id.share)
        click(layer<ShareLayer>(), R.id.share_link)
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.endsWith("/together?roomId=room-7001&roomKey=&fromShare=1"))
    }

    /** In full screen: the top bar's together button; answers the together layer's room grid. */
    private fun togetherGrid(): androidx.recyclerview.widget.RecyclerView {
        // Joins as a guest, goes full screen and opens the together layer; the returned grid may
        // still be empty, so callers wait for rows.
        guest()
        rotate()
        tap()
        click(layer<TopBarLayer>(), R.id.together)
        assertTrue(shown(layer<TogetherLayer>()))
        return view(layer<TogetherLayer>(), R.id.list)
    }

    @Test
    fun p19TogetherLayerRoomGrid() {
        val grid = togetherGrid()
        assertTrue(AppHost.idleUntil { (grid.adapter?.itemCount ?: 0) > 0 })
        click(layer<TogetherLayer>(), R.id.create_room)
        // Creating a room from the grid leaves full screen.
        assertFalse(player.isFullScreen)
    }

    @Test
    fun p19RoomCardOpensItsRoom() {
        // Kai's room-7002 plays the same title; made public, it shows after the busier room-7001
        session.call("token-kai", "POST", "/room/privacy", """{"roomId":"room-7002","privacy":1}""")
        val grid = togetherGrid()
        assertTrue(AppHost.idleUntil { grid.childCount == 2 })
        session.pickLastRoom(grid)
        assertEquals("room-7002", RoomHolder.roomId)
    }

    @Test
    fun p28ActionButtonPausesThenLeaves() {
        guest()
        rotate()
        val action = layer<ActionButtonLayer>()
        // In full screen, the first press leaves full screen and pauses; the second press finishes
        // the activity and takes this guest out of the chat room's members.
        click(action, R.id.action_button)
        assertFalse(player.isFullScreen)
        assertFalse(player.isPlaying)
        click(action, R.id.action_button)
        assertTrue(session.room.isFinishing)
        assertFalse(ChatServer.get().members("room-7001").contains("10001"))
    }

    @Test
    fun p15DefinitionListReplaysInTheChosenDefinition() {
        guest()
        rotate()
        more(R.id.definition)
        val definitions = layer<DefinitionLayer>()
        assertTrue(shown(definitions))
        clickRow(definitions, "1080P")
        // Picking 1080P is expected to restart on the episode's URL ending in GROOT_HD.mp4.
        assertTrue(AppHost.idleUntil { player.isPlaying && player.videoItem?.mediaUrl?.endsWith("/media/2001-01/GROOT_HD.mp4") == true })
        assertEquals("1080P", player.videoItem!!.currentDefinition!!.description)
        assertFalse(shown(definitions))
    }

    @Test
    fun p16EpisodeListLayerPlaysTheChosenEpisode() {
        owner()
        rotate()
        more(R.id.episodes)
        val episodes = layer<EpisodeListLayer>()
        assertTrue(shown(episodes))
        clickRow(episodes, "3")
        assertTrue(AppHost.idleUntil { player.isPlaying && player.videoItem?.mediaUrl?.contains("/media/2001-03/") == true })
        assertEquals("2001-03", player.videoItem!!.currentEpisode!!.id)
        // The episode change must reach the server's room state, so other members follow it.
        assertTrue(AppHost.idleUntil { session.host.server.roomState(RoomHolder.roomId!!)!!.get("episodeId").asString == "2001-03" })
    }

    @Test
    fun p17SubtitleLanguageCaptionStyleAndFeedback() {
        guest()
        rotate()
        more(R.id.subtitle)
        clickRow(layer<SubtitleLayer>(), "Español")
        assertEquals("es", player.videoItem!!.currentEpisode!!.currentSubtitle!!.languageAbbr)
        more(R.id.subtitle)
        click(layer<SubtitleLayer>(), R.id.setting_button)
        // One size_plus step stores a caption size of 2.
        click(layer<CaptionStyleLayer>(), R.id.size_plus)
        assertEquals(2, com.renmerel.tiktik.GrootApplication.appServices.prefs().getInt("flutter.np_captionSize", -1))
        click(layer<CaptionStyleLayer>(), R.id.select_subtitle)
        click(layer<SubtitleLayer>(), R.id.feedback_button)
        val feedback = layer<SubtitleFeedBackLayer>()
        val server = session.host.server
        view<EditText>(feedback, R.id.edit).setText("no reason picked")
        click(feedback, R.id.button)
        // With text but no reason picked, the server counts one POST and the button is enabled
        // again; that POST does not land in subtitleFeedback, which later holds a single entry.
        assertTrue(AppHost.idleUntil { server.served("POST /feedback/subtitle") == 1 && view<View>(feedback, R.id.button).isEnabled })
        view<EditText>(feedback, R.id.edit).setText("")
        click(feedback, R.id.subTitleFeedback_outOfSync)
        // With the text cleared, picking a reason alone keeps the button disabled.
        assertFalse(view<View>(feedback, R.id.button).isEnabled)
        view<EditText>(feedback, R.id.edit).setText("a second late")
        click(feedback, R.id.button)
        assertTrue(AppHost.idleUntil { server.subtitleFeedback().isNotEmpty() })
        val sent = server.subtitleFeedback().single()
        // The stored feedback carries the reason, the text, the playing episode and the subtitle
        // language picked earlier.
        assertEquals(listOf("outOfSync", "a second late", "2001-01", "es"), listOf("reason", "content", "episodeId", "subtitleLanguageAbbr").map { sent.get(it).asString })
        assertTrue(AppHost.idleUntil { !shown(feedback) })
    }

    @Test
    fun p22EmptyStateCoverWhenNothingCanPlay() {
        // Season 5001 has nothing the player can prepare, so the empty-state cover shows in place
        // of the player.
        session.enter("/together?type=1&seasonId=5001&episodeId=5001-01")
        player = session.room.findViewById(R.id.video_player)
        val cover = layer<VideoCoverLayer>()
        assertTrue(shown(cover))
        assertFalse(player.isPrepared)
        click(cover, R.id.back)
        assertTrue(session.texts().toString(), "Leave the room?" in session.texts())
    }

    companion object {
        /**
         * The route that creates a new room for season 2001, episode 2001-01; owner() and p21
         * enter it.
         */
        const val OWNER = "/together?type=1&seasonId=2001&episodeId=2001-01"
    }
}


