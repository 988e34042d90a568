/*
 * Stores download tasks in one SQLite table named task, one row per task, keyed by task_id. Every
 * public method is synchronized on the store, so calls from different threads run one at a time.
 * read turns a cursor row back into a DownloadTask and parses status from its enum name.
 */
package com.renmerel.tiktik.flutterdownloader

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The download tasks, kept in the app's database "download_tasks.db" so that they outlive the
 * process.
 */
class TaskStore(val context: Context) : SQLiteOpenHelper(context, "download_tasks.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE task (task_id TEXT PRIMARY KEY, movie_id TEXT, episode_id TEXT, definition TEXT, " +
                    "url TEXT, file_path TEXT, name TEXT, episode_name TEXT, cover_url TEXT, status TEXT)"
        )
    }

    /**
     * The schema version is 1, so this is not called yet. If the version is raised, the existing
     * table is kept exactly as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Rows come back ordered by rowid, so tasks still stored appear in the order they were
     * inserted. The sequence ends when moveToNext returns false, and toList runs before use closes
     * the cursor. An empty table gives an empty list.
     */
    @Synchronized
    fun all(): List<DownloadTask> = readableDatabase.query("task", null, null, null, null, null, "rowid").use { c ->
        generateSequence { if (c.moveToNext()) read(c) else null }.toList()
    }

    /**
     * Scans every row in Kotlin. Two nulls compare equal here, so a null definition matches a
     * stored null. Calling the synchronized all() from inside this method works because the lock
     * is reentrant.
     */
    @Synchronized
    fun find(episodeId: String?, definition: String?): DownloadTask? =
        all().firstOrNull { it.movieEpisodeId == episodeId && it.definition == definition }

    @Synchronized
    fun insert(task: DownloadTask) {
        val values = ContentValues()
        values.put("task_id", task.taskId)
        values.put("movie_id", task.movieId)
        values.put("episode_id", task.movieEpisodeId)
        values.put("definition", task.definition)
        values.put("url", task.url)
        values.put("file_path", task.filePath)
        values.put("name", task.name)
        values.put("episode_name", task.episodeName)
        values.put("cover_url", task.coverUrl)
        values.put("status", task.status.name)
        // task_id is the primary key, so inserting a repeated taskId throws SQLException instead
        // of replacing the row.
        writableDatabase.insertOrThrow("task", null, values)
    }

    @Synchronized
    fun setStatus(taskId: String, status: DownloadStatus) {
        val values = ContentValues()
        values.put("status", status.name)
        // An unknown taskId updates no rows and raises no error.
        writableDatabase.update("task", values, "task_id = ?", arrayOf(taskId))
    }

    @Synchronized
    fun delete(taskId: String) {
        writableDatabase.delete("task", "task_id = ?", arrayOf(taskId))
    }

    private fun read(c: Cursor) = DownloadTask(
        c.getString(c.getColumnIndexOrThrow("task_id")),
        c.getString(c.getColumnIndexOrThrow("movie_id")),
        c.getString(c.getColumnIndexOrThrow("episode_id")),
        c.getString(c.getColumnIndexOrThrow("definition")),
        c.getString(c.getColumnIndexOrThrow("url")),
        c.getString(c.getColumnIndexOrThrow("file_path")),
        c.getString(c.getColumnIndexOrThrow("name")),
        c.getString(c.getColumnIndexOrThrow("episode_name")),
        c.getString(c.getColumnIndexOrThrow("cover_url")),
        DownloadStatus.valueOf(c.getString(c.getColumnIndexOrThrow("status")))
    )
}
