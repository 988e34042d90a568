package com.renmerel.tiktik.page.download

import android.os.Bundle
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.databinding.ActivityDownloadedPlayBinding
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.video.controller.PlayController
import com.renmerel.tiktik.video.page.VideoLayerConfig

/**
 * Plays a downloaded episode from its file: extras "path" (the file in app storage) and "title".
 */
class DownloadedPlayActivity : BaseActivity<ActivityDownloadedPlayBinding>() {

    override fun inflateBinding() = ActivityDownloadedPlayBinding.inflate(layoutInflater)

    override fun getPageName() = "downloadedPlay"

    override suspend fun initData(savedInstanceState: Bundle?) {
        val item = VideoItem(name = intent.getStringExtra("title"))
        item.mediaUrl = intent.getStringExtra("path")
        binding.videoPlayer.setVideoLayers(VideoLayerConfig.playerLayers())
        binding.videoPlayer.startPlay(item, PlayController(), 0)
        binding.videoPlayer.play()
    }

    override fun onDestroy() {
        binding.videoPlayer.release()
        super.onDestroy()
    }
}
