package com.renmerel.tiktik.video.page

import com.renmerel.tiktik.video.layer.ActionButtonLayer
import com.renmerel.tiktik.video.layer.AdLayer
import com.renmerel.tiktik.video.layer.AdRewardLayer
import com.renmerel.tiktik.video.layer.BackLayer
import com.renmerel.tiktik.video.layer.BottomBarLayer
import com.renmerel.tiktik.video.layer.BrightnessBarLayer
import com.renmerel.tiktik.video.layer.BrightnessLayer
import com.renmerel.tiktik.video.layer.CommentLayer
import com.renmerel.tiktik.video.layer.ControlBarLayer
import com.renmerel.tiktik.video.layer.ErrorLayer
import com.renmerel.tiktik.video.layer.GestureLayer
import com.renmerel.tiktik.video.layer.GuideLayer
import com.renmerel.tiktik.video.layer.LockLayer
import com.renmerel.tiktik.video.layer.PlayPauseLayer
import com.renmerel.tiktik.video.layer.PosterLayer
import com.renmerel.tiktik.video.layer.PressSpeedLayer
import com.renmerel.tiktik.video.layer.SeekHintLayer
import com.renmerel.tiktik.video.layer.SeekProgressLayer
import com.renmerel.tiktik.video.layer.SurfaceLayer
import com.renmerel.tiktik.video.layer.TogetherTopBarLayer
import com.renmerel.tiktik.video.layer.TopBarLayer
import com.renmerel.tiktik.video.layer.VideoCoverLayer
import com.renmerel.tiktik.video.layer.VolumeSeekLayer
import com.renmerel.tiktik.video.layer.base.Layer

/**
 * The layer lists of the players. Panels (more options, speed, definition, episodes, subtitles,
 * share, together) are opened on demand by the layers themselves.
 */
object VideoLayerConfig {

    /** The watch-together room's player. */
    @JvmStatic
    fun theaterLayers(): List<Layer> = listOf(
        SurfaceLayer(),
        BackLayer(),
        PlayPauseLayer(),
        AdLayer(),
        PosterLayer(),
        TogetherTopBarLayer(),
        TopBarLayer(showShareButton = true, showTogetherButton = true, shareWithTitle = true),
        ActionButtonLayer(),
        LockLayer(),
        CommentLayer(),
        BrightnessBarLayer(),
        BrightnessLayer(),
        ControlBarLayer(),
        VolumeSeekLayer(),
        PressSpeedLayer(),
        SeekProgressLayer(),
        SeekHintLayer(true),
        SeekHintLayer(false),
        BottomBarLayer(),
        ErrorLayer(),
        VideoCoverLayer(showToggle = true),
        AdRewardLayer(),
        GuideLayer(),
        GestureLayer()
    )

    /** A plain player (preview, downloaded file). */
    @JvmStatic
    fun playerLayers(): List<Layer> = listOf(
        SurfaceLayer(),
        BackLayer(),
        PlayPauseLayer(),
        TopBarLayer(),
        LockLayer(),
        BrightnessLayer(),
        VolumeSeekLayer(),
        PressSpeedLayer(),
        SeekProgressLayer(),
        SeekHintLayer(true),
        SeekHintLayer(false),
        BottomBarLayer(),
        ErrorLayer()
    )
}
