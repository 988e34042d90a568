package com.renmerel.tiktik.page.download

import com.renmerel.tiktik.page.video.VideoPreviewActivity

/**
 * Plays a downloaded episode from its file: extras "path" (the file in app storage) and "title".
 */
class DownloadedPlayActivity : VideoPreviewActivity() {

    override val sourceExtra = "path"

    override fun getPageName() = "downloadedPlay"
}
