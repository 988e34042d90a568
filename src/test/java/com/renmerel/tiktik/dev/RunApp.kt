/*
 * Runs the Session test class through JUnitCore from a plain main, so Robolectric sets up the
 * Android environment. Session opens the route with a fresh AppHost and runs the looper for about
 * three seconds. It then prints either the refusal toast or the resumed activity's visible texts,
 * including any dialogs with views. Last, it optionally renders the window to a PNG.
 */
package com.renmerel.tiktik.dev

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * The start: runs the app in Robolectric (the Android host here) against the stub server. Opens
 * the route of -Droute through the launcher, lets the looper run, prints the resumed activity and
 * the texts on screen (dialogs included) and writes a PNG of the activity to -Drunapp.png.
 * Not a test (surefire runs *Test classes). `mvn -q test-compile exec:exec@run-app -Droute=/charge?type=0`
 */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // A test failure anywhere gives exit code 1, after its trace is printed to stderr.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Session {
        @Test
        fun run() {
            // Without -Droute, the gold tab of the charge page is opened.
            val route = System.getProperty("route") ?: "/charge?type=0"
            val host = AppHost()
            println("route $route")
            val activity = host.launch(route)
            // The condition never holds, so the looper runs in 10 ms turns for the whole 3000 ms
            // and the false result is ignored.
            AppHost.idleUntil(3000) { false }
            if (activity == null) {
                // launch returned null because no activity was started, so the latest toast gives
                // the reason.
                println("refused: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            } else {
                show(activity)
            }
            host.stop()
        }

        private fun show(activity: Activity) {
            println("resumed ${activity.javaClass.name}")
            val root = activity.window.decorView
            dump(root, "  ")
            if (activity is FragmentActivity) dialogs(activity.supportFragmentManager)
            // The PNG is written only when -Drunapp.png is set.
            val out = System.getProperty("runapp.png") ?: return
            // The window is laid out at a fixed 480x800 px before drawing, whatever size it had.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 480, 800)
            val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("wrote $out")
        }

        private fun dialogs(fm: FragmentManager) {
            fm.fragments.forEach {
                // Only dialogs that have a view are printed, but the child fragments of every
                // fragment are searched.
                if (it is DialogFragment && it.view != null) {
                    println("dialog ${it.javaClass.simpleName}")
                    dump(it.requireView(), "  ")
                }
                dialogs(it.childFragmentManager)
            }
        }

        private fun dump(v: View, indent: String) {
            // A view that is GONE or INVISIBLE is skipped along with all of its children.
            if (v.visibility != View.VISIBLE) return
            // Every level uses the same indent, so the output is flat.
            if (v is TextView && v.text.isNotEmpty()) println("$indent\"${v.text}\"")
            if (v is ViewGroup) (0 until v.childCount).forEach { dump(v.getChildAt(it), indent) }
        }
    }
}
