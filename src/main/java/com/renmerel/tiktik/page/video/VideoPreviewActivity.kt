/*
 * A full-screen preview player. initData builds a VideoItem from the intent's "title" extra and
 * from the address extra whose key is sourceExtra, which a subclass may override to read another
 * key. It then installs the player layers, starts the item and calls play. onDestroy releases the
 * player before the base teardown runs.
 */
package com.renmerel.tiktik.page.video

import android.os.Bundle
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.databinding.ActivityVideoPreviewBinding
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.video.controller.PlayController
import com.renmerel.tiktik.video.page.VideoLayerConfig

/**
 * Plays a video for preview: extras "url" (the video's address) and "title".
 */
open class VideoPreviewActivity : BaseActivity<ActivityVideoPreviewBinding>() {

    /** The extra that holds the video's address. */
    protected open val sourceExtra = "url"

    override fun inflateBinding() = ActivityVideoPreviewBinding.inflate(layoutInflater)

    override fun getPageName() = "videoPreview"

    override suspend fun initData(savedInstanceState: Bundle?) {
        val item = VideoItem(name = intent.getStringExtra("title"))
        // getStringExtra returns null for an absent key, so a missing address leaves mediaUrl
        // null.
        item.mediaUrl = intent.getStringExtra(sourceExtra)
        binding.videoPlayer.setVideoLayers(VideoLayerConfig.playerLayers())
        binding.videoPlayer.startPlay(item, PlayController(), 0)
        binding.videoPlayer.play()
    }

    override fun onDestroy() {
        binding.videoPlayer.release()
        super.onDestroy()
    }
}
