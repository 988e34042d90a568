/*
 * Checks what rows the detail page shows for titles served by the host's StubServer, and where
 * each tap leads. The outcomes are flutter routes recorded by FlutterBoost, activities started
 * through Robolectric's shadow, toasts, and the server's reserve and favourite state. Every test
 * goes through open(), which seeds the user and audit flag before DetailTestHost builds the
 * activity and waits until its list has rows. stop() shuts the server down after each test. The
 * 400dp by 2400dp qualifier gives a tall window, so more of the list is on screen when on-screen
 * texts are collected.
 */
package com.renmerel.tiktik.page.detail

import android.view.View
import com.isicristob.mirror.R
import com.renmerel.tiktik.page.detail.DetailTestHost.Companion.DRAMA
import com.renmerel.tiktik.page.detail.DetailTestHost.Companion.MOVIE
import com.renmerel.tiktik.page.detail.DetailTestHost.Companion.USER
import com.renmerel.tiktik.page.theater.TheaterActivity
import com.renmerel.tiktik.util.log.EventLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** D1–D8 and D10: the detail page's rows and what their taps do. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class DetailActivityTest {
    private val host = DetailTestHost()

    @After
    fun stop() = host.stop()

    private fun open(id: String = "2001", category: Int = DRAMA, user: String? = USER, auditPassed: Boolean = false): DetailActivity {
        // start must run before open, because it writes the API host, user info and audit state
        // into the prefs the activity reads while it is built. With user null, no user info JSON
        // is built, which gives the logged-out case.
        host.start(user, auditPassed)
        return host.open(id, category)
    }

    @Test
    fun dramaShowsItsRows() {
        val root = open().binding.root
        val texts = host.texts(root)
        listOf("Tides of the Harbor", "2 rooms are watching together", "Harbor Studio", "Episodes", "6",
            "Original", "Dubbed", "Han Seo-yeon", "You may also like", "Night Market Detectives", "The Last Lighthouse")
            .forEach { assertTrue("$it in $texts", it in texts) }
        assertTrue(texts.any { it.startsWith("A fisherman's daughter") })
    }

    @Test
    fun movieShowsItsSeriesAndNoEpisodes() {
        val texts = host.texts(open("3001", MOVIE).binding.root)
        assertTrue("The Last Lighthouse II" in texts)
        assertTrue("Owen Hale" in texts)
        assertFalse("Episodes" in texts)
    }

    @Test
    fun auditPassedHidesWatchTogether() {
        val texts = host.texts(open(auditPassed = true).binding.root)
        assertFalse(texts.any { it.contains("watching together") || it == "Watch together" })
    }

    @Test
    fun loggedOutReminderAndFavouriteGoToLogin() {
        val root = open(user = null).binding.root
        // With no user, neither tap acts on the title; each routes to login, so exactly two
        // identical login records appear.
        host.click(root, "Remind me")
        host.click(root, "Favourite")
        assertEquals(listOf("open:login {}", "open:login {}"), host.flutterPages())
    }

    @Test
    fun reminderTurnsOnAndOff() {
        val root = open().binding.root
        host.click(root, "Remind me")
        // The reservation reaches the server asynchronously, so waitFor runs the main looper until
        // the server reports it, for up to 10 s.
        host.waitFor(root, "reserve") { host.server.isReserved(USER, "2001") }
        host.waitFor(root, "toast") { ShadowToast.getTextOfLatestToast() == "You will be reminded when it airs" }
        root.findViewById<View>(R.id.remind_button)!!.performClick()
        host.waitFor(root, "toast off") { ShadowToast.getTextOfLatestToast() == "Air reminder turned off" }
        assertFalse(host.server.isReserved(USER, "2001"))
    }

    @Test
    fun favouriteAddsAndRemoves() {
        val root = open().binding.root
        host.click(root, "Favourite")
        host.waitFor(root, "added") { ShadowToast.getTextOfLatestToast() == "Added to favourites" }
        assertTrue(host.server.isFavorite(USER, "2001"))
        // The flag logged with each collect event is the opposite of the new favourite state:
        // false after adding and true after removing.
        assertTrue(EventLogger.events.last { it.startsWith("collect:") }.endsWith(",false"))
        host.click(root, "Favourite")
        host.waitFor(root, "removed") { ShadowToast.getTextOfLatestToast() == "Removed from favourites" }
        assertFalse(host.server.isFavorite(USER, "2001"))
        assertTrue(EventLogger.events.last { it.startsWith("collect:") }.endsWith(",true"))
    }

    @Test
    fun shareReportAndProfileGoToTheFlutterHost() {
        val root = open().binding.root
        host.click(root, "Share")
        host.click(root, "Report")
        host.click(root, "Harbor Studio")
        val pages = host.flutterPages()
        assertEquals(3, pages.size)
        // The share URL is the server URL plus the title id, category 1 (the DRAMA value) and the
        // current episode, which starts at 2001-01.
        assertTrue(pages[0], pages[0].startsWith("open:share ") &&
                pages[0].contains("url=${host.server.url()}/cms/web/share/detail?id=2001&category=1&episodeId=2001-01"))
        assertTrue(pages[1], pages[1].startsWith("open:report ") && pages[1].contains("id=2001"))
        assertTrue(pages[2], pages[2].startsWith("open:userProfile ") && pages[2].contains("upId=501"))
    }

    @Test
    fun watchTogetherOpensTheRoomOrANewOne() {
        val activity = open()
        // The row that counts rooms opens the existing room-7001 in TheaterActivity. The plain
        // Watch together entry starts a new room for this title and its current episode.
        host.click(activity.binding.root, "2 rooms are watching together")
        val room = shadowOf(activity).nextStartedActivity
        assertEquals(TheaterActivity::class.java.name, room.component?.className)
        assertEquals("room-7001", room.getStringExtra("roomId"))
        host.click(activity.binding.root, "Watch together")
        val create = shadowOf(activity).nextStartedActivity
        assertEquals("2001", create.getStringExtra("seasonId"))
        assertEquals("2001-01", create.getStringExtra("episodeId"))
    }

    @Test
    fun tagStripSwitchesToTheOtherVersion() {
        val activity = open()
        host.click(activity.binding.root, "Dubbed")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, next.component?.className)
        assertEquals("2002", next.getStringExtra("id"))
        // Switching version starts a fresh DetailActivity for title 2002 and finishes this one,
        // rather than reloading in place.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun episodePickerChangesTheCurrentEpisode() {
        val activity = open()
        val root = activity.binding.root
        host.click(root, "More")
        val panel = activity.supportFragmentManager.findFragmentById(R.id.panel_container) as EpisodeListFragment
        // The test waits until the panel is shown and its episode numbers are listed, because
        // clicking needs the text "3" to be on screen.
        host.waitFor(root, "episode panel") { panel.view?.isShown == true && host.texts(panel.requireView()).contains("3") }
        host.click(panel.requireView(), "3")
        host.waitFor(root, "panel closed") { activity.supportFragmentManager.findFragmentById(R.id.panel_container) == null }
        host.click(root, "Share")
        // Share is used to read back the current episode: after picking 3 the URL carries 2001-03,
        // and single() also asserts that no other flutter page was opened.
        assertTrue(host.flutterPages().single().contains("episodeId=2001-03"))
    }
}
