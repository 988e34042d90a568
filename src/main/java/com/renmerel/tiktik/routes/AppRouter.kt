package com.renmerel.tiktik.routes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.idlefish.flutterboost.FlutterBoost
import com.isicristob.mirror.R
import com.renmerel.tiktik.models.FishTier
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils

/**
 * Opens pages: native routes through [RouteRegistry], Flutter pages through the Flutter host.
 */
object AppRouter {

    /**
     * Opens [route] ("/path?key=value&…"): the activity [RouteRegistry] names for the path, with
     * each query parameter as a String extra. A path the registry lacks is refused with a message.
     */
    fun open(context: Context, route: String): Boolean {
        val uri = Uri.parse(route)
        val page = RouteRegistry.INSTANCE.routes[uri.path]
        if (page == null) {
            ToastUtil2.show(ViewUtils.formatString(R.string.route_unknown, "route", uri.path))
            return false
        }
        val intent = Intent(context, page)
        uri.queryParameterNames.forEach { intent.putExtra(it, uri.getQueryParameter(it)) }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    /** The charge page for [type] with the coins still [requiredCount]. */
    fun navigate(activity: Activity, type: FishTier, requiredCount: Int, params: Map<String, Int>) {
        open(activity, "/charge?type=${type.id}&targetCount=$requiredCount")
        if (params["transitionType"] == RouteRegistry.PageTransition.inFromBottom.ordinal) {
            activity.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    fun openWebView(title: String, url: String) = openFlutter("webView", mapOf("title" to title, "url" to url))

    fun toLogin() = openFlutter("login", mapOf())

    private fun openFlutter(page: String, args: Map<String, Any?>) {
        FlutterBoost.instance().open(page, HashMap(args))
    }

    /** The watch-together room: [roomId] to join one, or [type] + [seasonId] (+ [episodeId]) to open one. */
    fun toTheater(
        context: Context?, roomId: String? = null, type: String? = null, seasonId: String? = null,
        episodeId: String? = null, sourcePage: String? = null, roomKey: String? = null
    ) {
        context ?: return
        val params = linkedMapOf(
            "roomId" to roomId, "type" to type, "seasonId" to seasonId, "episodeId" to episodeId,
            "sourcePage" to sourcePage, "roomKey" to roomKey
        ).filterValues { it != null }
        val route = Uri.Builder().path("/together")
        params.forEach { (key, value) -> route.appendQueryParameter(key, value) }
        open(context, route.build().toString())
    }

    /** The Flutter share page for a title: its title line, link, introduction and cover. */
    fun share(title: String, url: String, intro: String?, coverUrl: String?, source: String?, contentType: Int, id: Any?) =
        openFlutter("share", mapOf("title" to title, "url" to url, "intro" to intro, "coverUrl" to coverUrl,
            "source" to source, "contentType" to contentType, "id" to id))

    /** The Flutter report page for a title, at [episodeId] when one is playing. */
    fun report(detail: VideoDetail, episodeId: String?) =
        openFlutter("report", mapOf("id" to detail.id, "category" to detail.category, "name" to detail.name, "episodeId" to episodeId))

    fun openUserProfile(upId: Any?, category: Int?, source: String?) =
        openFlutter("userProfile", mapOf("upId" to upId, "category" to category, "source" to source))

    fun openUpSpace(upId: Any?, type: Int?, originPage: String?) =
        openFlutter("upSpace", mapOf("upId" to upId, "type" to type, "originPage" to originPage))

    fun openDownloadManager() = openFlutter("downloadManager", mapOf())
}
