package com.renmerel.tiktik.flutterdownloader

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.isicristob.mirror.R
import com.renmerel.tiktik.GrootApplication
import com.renmerel.tiktik.api.ApiManager
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoDetail
import com.renmerel.tiktik.util.DownloadUpdateEvent
import com.renmerel.tiktik.util.Logger
import com.renmerel.tiktik.util.QueryBuilder
import com.renmerel.tiktik.util.StorageUtils
import com.renmerel.tiktik.util.ToastUtil2
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.toQueryParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Downloads episodes into the app's storage (files/downloads/<title>/<episode>_<definition>.mp4).
 * A download asks the server where the episode's file is, keeps a task for it in [TaskStore],
 * and transfers the files one at a time; every change of a task posts [DownloadUpdateEvent].
 * A transfer that fails drops its task and partial file, and says so in a toast.
 */
object DownloadHelper {
    /** Below this much free space no download starts. */
    const val MIN_FREE_SPACE = 100L * 1024 * 1024

    private var taskStore: TaskStore? = null
    private val store: TaskStore
        get() = taskStore?.takeIf { it.context === GrootApplication.globalContext }
            ?: TaskStore(GrootApplication.globalContext).also { taskStore = it }
    private val transfers = CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    private val http by lazy { OkHttpClient() }

    fun getAllTasks(): List<DownloadTask> = store.all()

    /** True when storage is too short to download: a dialog then tells the user. */
    fun downloadBeforeVerifySDDialog(activity: Activity?): Boolean {
        if (StorageUtils.availableSpace() >= MIN_FREE_SPACE) return false
        if (activity != null && !activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.detail_storage_low_title)
                .setMessage(R.string.detail_storage_low)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        return true
    }

    /**
     * Starts downloading [episode] of the title [id] in [definition] (its first one when null),
     * unless a task for it exists. Returns once the task is queued.
     */
    suspend fun downloadEpisode(
        activity: FragmentActivity?, episode: EpisodeVo?, definition: VideoDefinition?, name: String?,
        id: String?, coverUrl: String?, detail: VideoDetail?
    ) {
        episode ?: return
        val code = definition?.code ?: episode.definitionList?.firstOrNull()?.code
        if (store.find(episode.id, code) != null) return
        val url = try {
            val category = detail?.category?.toString()
            val signed = QueryBuilder.build(mapOf("category" to category, "contentId" to id, "episodeId" to episode.id, "definition" to code))
            ApiManager.getApiService().fetchPlayInfo(
                "playInfo", signed?.query.toQueryParam(), signed?.sign, signed?.timestamp, category, id, episode.id, code
            )?.url
        } catch (e: Exception) {
            Logger.log("download info error ${e.message}")
            null
        }
        if (url == null) {
            ToastUtil2.show(ViewUtils.getString(R.string.detail_download_failed))
            return
        }
        val dir = File(GrootApplication.globalContext.filesDir, "downloads/$id")
        val task = DownloadTask(
            UUID.randomUUID().toString(), id, episode.id, code, url, File(dir, "${episode.id}_$code.mp4").path,
            name, episode.name ?: episode.seriesNo?.toString(), coverUrl, DownloadStatus.ENQUEUED
        )
        withContext(Dispatchers.IO) { store.insert(task) }
        EventBus.getDefault().post(DownloadUpdateEvent())
        transfers.launch { transfer(task) }
    }

    private fun transfer(task: DownloadTask) {
        store.setStatus(task.taskId, DownloadStatus.RUNNING)
        EventBus.getDefault().post(DownloadUpdateEvent())
        val file = File(task.filePath)
        val part = File(task.filePath + ".part")
        try {
            file.parentFile?.mkdirs()
            http.newCall(Request.Builder().url(task.url).build()).execute().use { response ->
                if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code()}")
                part.outputStream().use { out -> response.body()!!.byteStream().copyTo(out) }
            }
            if (!part.renameTo(file)) throw java.io.IOException("cannot save ${file.path}")
            store.setStatus(task.taskId, DownloadStatus.COMPLETE)
        } catch (e: Exception) {
            Logger.log("download failed ${task.url}: ${e.message}")
            part.delete()
            store.delete(task.taskId)
            Handler(Looper.getMainLooper()).post {
                ToastUtil2.show(ViewUtils.getString(R.string.detail_download_failed))
            }
        }
        EventBus.getDefault().post(DownloadUpdateEvent())
    }
}
