/*
 * Builds image-processing query suffixes for fixed display sizes and hands them out through
 * accessor functions. Each suffix is computed once, when the object is first used. Sizes come from
 * dp conversions or from the screen width of FlutterBoost's current activity, so later screen
 * changes do not update them. buildUrl embeds the truncated pixel size, the webp format and the
 * number from qualityValue.
 */
package com.renmerel.tiktik.config

import com.idlefish.flutterboost.FlutterBoost
import com.renmerel.tiktik.util.ViewUtils

/**
 * 封装各种图片尺寸和质量配置
 */
object ImageUrls {

    /**
     * On a 1080 px wide screen, the width is 324 and the height 324 / 0.71428573, about 453.6,
     * which truncates to 453.
     */
    private val cover = buildUrl(ViewUtils.screenWidth(FlutterBoost.instance().currentActivity()) * .3f, ViewUtils.screenWidth(
        FlutterBoost.instance().currentActivity()) * .3f / 0.71428573f, ImageQuality.middle)

    private val thumbnail = buildUrl(ViewUtils.dp(120f), ViewUtils.dp(68f), ImageQuality.middle)
    private val thumbnailWide = buildUrl(ViewUtils.dp(167f), ViewUtils.dp(94f), ImageQuality.middle)
    /**
     * On a 1080 px screen, this is 1080 by 1080 × 210 / 375 = 604.8, which truncates to 604.
     */
    private val banner = buildUrl(ViewUtils.screenWidth(FlutterBoost.instance().currentActivity()) * 1f, ViewUtils.screenWidth(
        FlutterBoost.instance().currentActivity()) * 210f / 375f, ImageQuality.high)
    private val poster = buildUrl(ViewUtils.dp(95f), ViewUtils.dp(131f), ImageQuality.high)
    val avatar = buildUrl(ViewUtils.dp(64f), ViewUtils.dp(64f), ImageQuality.middle)

    private val icon16 = buildUrl(ViewUtils.dp(16f), ViewUtils.dp(16f), ImageQuality.middle)
    private val icon20 = buildUrl(ViewUtils.dp(20f), ViewUtils.dp(20f), ImageQuality.middle)
    private val icon24 = buildUrl(ViewUtils.dp(24f), ViewUtils.dp(24f), ImageQuality.middle)
    private val icon32 = buildUrl(ViewUtils.dp(32f), ViewUtils.dp(32f), ImageQuality.middle)
    private val icon72 = buildUrl(ViewUtils.dp(72f), ViewUtils.dp(72f), ImageQuality.middle)
    private val icon96 = buildUrl(ViewUtils.dp(96f), ViewUtils.dp(96f), ImageQuality.middle)

    fun cover() = cover
    fun thumbnail() = thumbnail
    fun thumbnailWide() = thumbnailWide
    fun banner() = banner
    fun poster() = poster
    fun avatar() = avatar

    fun icon16() = icon16
    fun icon20() = icon20
    fun icon24() = icon24
    fun icon32() = icon32
    fun icon72() = icon72
    fun icon96() = icon96

    fun buildUrl(width: Float, height: Float, imageQuality: ImageQuality): String {
        // For example, buildUrl(120f, 68f, middle) yields a suffix containing "/w/120/h/68/" and
        // ending in "/q/90!".
        return "?imageView2/1/w/${width.toInt()}/h/${height.toInt()}/format/webp/interlace/1/ignore-error/1/q/${qualityValue(imageQuality)}!"
    }

    fun qualityValue(imageQuality: ImageQuality): Int {
        return when (imageQuality) {
            ImageQuality.low -> 85
            ImageQuality.middle -> 90
            ImageQuality.high -> 96
        }
    }
}
