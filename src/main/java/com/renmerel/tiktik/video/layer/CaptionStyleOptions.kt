package com.renmerel.tiktik.video.layer

import com.isicristob.mirror.R

/**
 * Caption style presets. The saved preferences hold indexes into these lists
 * (flutter.np_captionColor into colors, flutter.np_captionSize into sizes).
 */
object CaptionStyleOptions {
    /** Colour resources, in the order of the colour radio buttons; the first is the default. */
    val colors: List<Int> = listOf(
        R.color.caption_white,
        R.color.caption_yellow,
        R.color.caption_green,
        R.color.caption_blue
    )

    /** Text sizes (sp); index 1 is the default. */
    val sizes: List<Number> = listOf(14, 16, 18, 20, 22)
}
