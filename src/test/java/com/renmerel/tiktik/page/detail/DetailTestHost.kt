package com.renmerel.tiktik.page.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.stubserver.StubServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the detail tests share: the stub server, the host's seeded settings (API host, signed-in
 * user), opening /detail, waiting for the app, and finding what is on screen by its text.
 */
class DetailTestHost {
    val server = StubServer()

    fun start(userToken: String? = USER, auditPassed: Boolean = false) {
        server.start()
        val prefs = GrootApplication.appServices.prefs()
        prefs.putString("flutter.np_apiHost", server.url())
        prefs.putString("flutter.np_userInfo", userToken?.let { server.userInfoJson(it) })
        prefs.putBoolean("flutter.np_auditState", auditPassed)
        FlutterBoost.instance().records.clear()
    }

    fun stop() = server.stop()

    /** Opens the detail page of title [id] and waits for its rows. */
    fun open(id: String, category: Int): DetailActivity {
        val intent = Intent(GrootApplication.globalContext, DetailActivity::class.java)
            .putExtra("id", id).putExtra("category", category.toString())
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        waitFor(activity.window.decorView, "rows of $id") { (activity.binding.detailList.adapter?.itemCount ?: 0) > 0 }
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the main looper until [done], for at most 10 s. */
    fun waitFor(root: View, what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; on screen: ${texts(root)}")
            idle()
            Thread.sleep(10)
        }
    }

    fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>()
        .filter { it.isShown }.map { it.text.toString() }.filter { it.isNotEmpty() }

    /** The shown view whose text is [text]. */
    fun find(root: View, text: String): TextView = views(root).filterIsInstance<TextView>()
        .firstOrNull { it.isShown && it.text.toString() == text } ?: throw AssertionError("no \"$text\" on screen: ${texts(root)}")

    /** Clicks the shown text [text] (or its nearest clickable parent). */
    fun click(root: View, text: String) {
        var view: View = find(root, text)
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    fun flutterPages(): List<String> = FlutterBoost.instance().records.filter { it.startsWith("open:") }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf()

    companion object {
        const val USER = "token-mia"
        const val DRAMA = 1
        const val MOVIE = 0
    }
}
