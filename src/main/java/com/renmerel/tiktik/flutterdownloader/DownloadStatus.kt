package com.renmerel.tiktik.flutterdownloader

/**
 * State of a download task. A task whose transfer fails is dropped, so a kept task is waiting,
 * running or complete.
 */
enum class DownloadStatus { ENQUEUED, RUNNING, COMPLETE }
