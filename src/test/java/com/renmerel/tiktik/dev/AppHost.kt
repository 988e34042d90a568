package com.renmerel.tiktik.dev

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.renmerel.tiktik.MainActivity
import com.renmerel.tiktik.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/**
 * The host's part, as the Flutter side plays it in the full app: starts the stub server, stores
 * what Flutter would have stored (API host, signed-in user, language), and opens a route through
 * the launcher.
 */
class AppHost(userToken: String? = "token-mia", language: String? = null) {
    val server = StubServer()

    init {
        server.start()
        val prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
        prefs.putString("flutter.np_apiHost", server.url())
        prefs.putString("flutter.np_userInfo", userToken?.let { server.userInfoJson(it) })
        prefs.putString("flutter.np_language", language)
        prefs.commit()
        // MediaPlayer plays what the host describes: each media file runs as long as the server says.
        server.mediaUrls().forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(StubServer.MEDIA_SECONDS * 1000, 0))
        }
    }

    /** Opens [route] with the launcher; returns the resumed activity it started (null if refused). */
    fun launch(route: String): Activity? {
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("route", route)).setup()
        return startNext()
    }

    /** Builds and resumes the activity most recently started, as the system would. */
    fun startNext(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    fun stop() = server.stop()

    companion object {
        /** Runs the main looper until [done] holds (server answers arrive on other threads), the
         *  main looper's clock going on 10 ms a turn, or [timeoutMillis] pass. */
        fun idleUntil(timeoutMillis: Long = 20000, done: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + if (done()) 0 else timeoutMillis
            do {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
                if (done()) return true
                Thread.sleep(10)
            } while (System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            return done()
        }
    }
}
