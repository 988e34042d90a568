package com.renmerel.tiktik.page.theater

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.hyphenate.chat.ChatServer
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.dev.AppHost
import com.renmerel.tiktik.page.detail.im.IMChatSdk
import com.renmerel.tiktik.viewmodels.TheaterViewModel
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/**
 * A room opened the way a user opens it: the launcher with a `/together` route, against the stub
 * server; other members act through the server's API with their own token and through the chat
 * server's host side.
 */
class RoomSession(user: String? = "token-mia", guideSeen: Boolean = true) {
    val host: AppHost

    init {
        RoomHolder.roomId = null
        ChatServer.get().reset()
        IMChatSdk.getInstance().reset()
        host = AppHost(user)
        GrootApplication.appServices.prefs().putBoolean("flutter.np_theaterGuide", guideSeen)
    }

    lateinit var room: TheaterActivity

    val model get() = ViewModelProvider(room).get(TheaterViewModel::class.java)

    /** Opens [route] and waits until the room's detail has come from the server. */
    fun enter(route: String): TheaterActivity {
        room = host.launch(route) as TheaterActivity
        assertTrue("room detail for $route", AppHost.idleUntil { model.roomDetail.value != null })
        AppHost.idleUntil(300) { false }
        return room
    }

    /** [token]'s user signed in to the chat and in the room's chat room, acting from the host side. */
    fun member(token: String): ChatServer.Member {
        val user = com.google.gson.JsonParser.parseString(host.server.userInfoJson(token)).asJsonObject
        return ChatServer.get().member(user["userId"].asString)
            .login(user["nickname"].asString, null).join(model.roomDetail.value!!.chatRoomVo!!.roomId)
    }

    /** Calls the stub server as [token]'s user (another member's app); answers the response body. */
    fun call(token: String, method: String, path: String, json: String? = null): String {
        val connection = URL(host.server.url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("token", token)
        if (json != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(json.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Texts shown on the room's window and in its dialogs. */
    fun texts(): List<String> = texts(room.window.decorView) + dialogs(room.supportFragmentManager)

    private fun dialogs(fm: FragmentManager): List<String> = fm.fragments.flatMap {
        (if (it is DialogFragment && it.dialog?.isShowing == true) texts(it.dialog!!.window!!.decorView) else listOf()) +
            dialogs(it.childFragmentManager)
    }

    /** Clicks the shown view whose text is [text], in the room or its dialogs. */
    fun click(text: String) {
        val roots = listOf(room.window.decorView) + dialogRoots(room.supportFragmentManager)
        val view = roots.flatMap { views(it) }.firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        assertTrue("no \"$text\" in ${texts()}", view != null)
        view!!.performClick()
        idle()
    }

    private fun dialogRoots(fm: FragmentManager): List<View> = fm.fragments.flatMap {
        (if (it is DialogFragment && it.dialog?.isShowing == true) listOf(it.dialog!!.window!!.decorView) else listOf()) +
            dialogRoots(it.childFragmentManager)
    }

    /** Taps the last room card in [list]: this room finishes and the room picked opens (the new [room]). */
    fun pickLastRoom(list: View) {
        views(list).last { it.hasOnClickListeners() }.performClick()
        idle()
        assertTrue(room.isFinishing)
        room = host.startNext() as TheaterActivity
        assertTrue(AppHost.idleUntil { model.roomDetail.value != null })
    }

    fun idle() {
        ShadowLooper.idleMainLooper()
        AppHost.idleUntil(200) { false }
    }

    /** Ends the room as the system does (finish, then destroy, so it leaves its chat and listeners) and stops the server. */
    fun stop() {
        if (::room.isInitialized && !room.isDestroyed) {
            room.finish()
            destroy(room)
            ShadowLooper.idleMainLooper()
        }
        host.stop()
    }

    companion object {
        /** Destroys the activity as the system does: its window goes first, so no late layout reaches its fragments. */
        fun destroy(activity: android.app.Activity) {
            activity.windowManager.removeViewImmediate(activity.window.decorView)
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity)
        }

        fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>()
            .filter { it.isShown }.map { it.text.toString() }.filter { it.isNotEmpty() }

        fun views(root: View): List<View> =
            listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf()
    }
}
