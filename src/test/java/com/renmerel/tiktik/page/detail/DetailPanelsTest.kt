/*
 * Covers the detail page's info panel and download panels against StubServer. Each test opens a
 * title, taps a row, waits until the fragment in R.id.panel_container is shown, and then acts
 * inside it. A download counts only when DownloadHelper holds a COMPLETE task for that episode and
 * definition whose file bytes equal StubServer.mediaPayload, so the stored content is checked
 * along with the status. Tasks store GROOT_ definition names, while the panel shows labels; these
 * tests pair 480P with GROOT_LD, 720P with GROOT_SD and 1080P with GROOT_HD.
 */
package com.renmerel.tiktik.page.detail

import android.os.Looper
import com.isicristob.mirror.R
import com.renmerel.tiktik.flutterdownloader.DownloadHelper
import com.renmerel.tiktik.flutterdownloader.DownloadStatus
import com.renmerel.tiktik.page.detail.DetailTestHost.Companion.DRAMA
import com.renmerel.tiktik.page.detail.DetailTestHost.Companion.MOVIE
import com.renmerel.tiktik.stubserver.StubServer
import com.renmerel.tiktik.widget.sheet.DefinitionSheet
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** D9, D11, D12: the info panel and the download panels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class DetailPanelsTest {
    private val host = DetailTestHost()

    @After
    fun stop() = host.stop()

    private fun openPanel(id: String, category: Int, tap: String): DetailActivity {
        host.start()
        val activity = host.open(id, category)
        // The introduction is matched by its prefix because its full text is long; every other tap
        // is matched by its exact label.
        if (tap.startsWith("A fisherman")) host.find(activity.binding.root, host.texts(activity.binding.root).first { it.startsWith(tap) }).performClick()
        else host.click(activity.binding.root, tap)
        host.waitFor(activity.binding.root, "panel") { activity.supportFragmentManager.findFragmentById(R.id.panel_container)?.view?.isShown == true }
        // Runs the main looper for another 50 ms after the panel shows, so content posted after
        // that point is in place before the test reads it.
        host.idle()
        return activity
    }

    private fun panel(activity: DetailActivity) = activity.supportFragmentManager.findFragmentById(R.id.panel_container)!!.requireView()

    private fun assertDownloaded(activity: DetailActivity, episodeId: String, definition: String) {
        host.waitFor(activity.binding.root, "$episodeId $definition downloaded") {
            DownloadHelper.getAllTasks().any { it.movieEpisodeId == episodeId && it.definition == definition && it.status == DownloadStatus.COMPLETE }
        }
        val task = DownloadHelper.getAllTasks().single { it.movieEpisodeId == episodeId && it.definition == definition }
        // Compares the file on disk with the bytes the server serves for that episode and
        // definition, so a short or wrong file fails even when the status says COMPLETE.
        assertArrayEquals(StubServer.mediaPayload(episodeId, definition), File(task.filePath).readBytes())
    }

    /** The user taps [tap], leaves the panel while the task is being stored, comes back and taps [again]; both download. */
    private fun leaveMidRequestThenDownload(id: String, category: Int, tap: String, again: String, episodeId: String, definition: String) {
        val activity = openPanel(id, category, "Download")
        // An episode label may sit in a view with no click listener of its own; in that case only
        // its direct parent is clicked, one level up, unlike host.click, which climbs further.
        host.find(panel(activity), tap).let { if (it.hasOnClickListeners()) it else it.parent as android.view.View }.performClick()
        // One main-thread task at a time, until the app has stored the task and before it hears so.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        // Sleeps 1 ms whenever the looper is idle, so work from other threads can post. The loop
        // gives up silently after 10 s, and then the later assertions are what fail.
        while (DownloadHelper.getAllTasks().isEmpty() && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(1) else looper.runOneTask()
        // popBackStackImmediate removes the panel synchronously, before any remaining main-looper
        // task can run.
        activity.supportFragmentManager.popBackStackImmediate()
        host.idle()
        host.click(activity.binding.root, "Download")
        host.waitFor(activity.binding.root, "panel") { activity.supportFragmentManager.findFragmentById(R.id.panel_container)?.view?.isShown == true }
        host.click(panel(activity), again)
        assertDownloaded(activity, episodeId, definition)
        // The task stored while the user left was not left behind unstarted.
        host.waitFor(activity.binding.root, "every task started") { DownloadHelper.getAllTasks().none { it.status == DownloadStatus.ENQUEUED } }
    }

    @Test
    fun dramaDownloadsAfterLeavingMidRequest() = leaveMidRequestThenDownload("2001", DRAMA, "2", "3", "2001-03", "GROOT_LD")

    @Test
    fun introductionOpensTheInfoPanel() {
        val activity = openPanel("2001", DRAMA, "A fisherman")
        val texts = host.texts(panel(activity))
        assertTrue(texts.toString(), "Harbor Tides" in texts && "8.7" in texts && "2023" in texts && "6 episodes, complete" in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("Area: Korea\nCategory: Romance · Family · Slice of life\nA fisherman's") })
        host.click(panel(activity), "Harbor Studio")
        assertTrue(host.flutterPages().toString(), host.flutterPages().single().startsWith("open:upSpace ") && host.flutterPages().single().contains("upId=501"))
    }

    @Test
    fun dramaDownloadsOneEpisodeInTheChosenDefinition() {
        val activity = openPanel("2001", DRAMA, "Download")
        val view = panel(activity)
        // Only the prefix and the trailing B are checked, since the number depends on the
        // machine's free space.
        assertTrue(host.texts(view).any { it.startsWith("Free space: ") && it.endsWith("B") })
        // The definition button is matched by its exact label, including the two spaces and its
        // trailing character. Finding it again as 720P after the sheet closes shows the choice
        // took effect.
        host.click(view, "480P  \ue6b8")
        val sheet = activity.supportFragmentManager.findFragmentByTag("DD") as DefinitionSheet
        // The sheet tagged DD is a dialog with its own window, so its decor view is searched
        // instead of the panel.
        host.click(sheet.dialog!!.window!!.decorView, "720P")
        host.find(view, "720P  \ue6b8")
        host.click(view, "2")
        // Episode 2 is downloaded in the chosen 720P, which the task records as GROOT_SD.
        assertDownloaded(activity, "2001-02", "GROOT_SD")
        host.waitFor(view, "done mark") { host.texts(view).contains("✓") }
        host.click(view, "My downloads  ")
        assertEquals("open:downloadManager {}", host.flutterPages().last())
    }

    @Test
    fun dramaDownloadsAllEpisodes() {
        val activity = openPanel("2001", DRAMA, "Download")
        host.click(panel(activity), "Download all")
        (1..6).forEach { assertDownloaded(activity, "2001-0$it", "GROOT_LD") }
        host.waitFor(panel(activity), "six marks") { host.texts(panel(activity)).count { it == "✓" } == 6 }
    }

    @Test
    fun downloadThatFailsSaysSoAndKeepsNoTask() {
        val activity = openPanel("2001", DRAMA, "Download")
        // Stopping the server before the tap makes the download request fail. The test then
        // requires the failure toast, no task in DownloadHelper and no done mark.
        host.server.stop()
        host.click(panel(activity), "4")
        host.waitFor(activity.binding.root, "failure toast") { ShadowToast.getTextOfLatestToast() == "Download failed" }
        assertTrue(DownloadHelper.getAllTasks().isEmpty())
        assertTrue(host.texts(panel(activity)).none { it == "✓" })
    }

    @Test
    fun movieDownloadsInAChosenDefinition() {
        val activity = openPanel("3001", MOVIE, "Download")
        val view = panel(activity)
        assertTrue(host.texts(view).containsAll(listOf("480P", "720P", "1080P")))
        host.click(view, "1080P")
        assertDownloaded(activity, "3001-01", "GROOT_HD")
        host.waitFor(view, "done mark") { host.texts(view).contains("✓") }
    }
}
