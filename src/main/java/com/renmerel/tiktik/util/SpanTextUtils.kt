/*
 * Builds styled text on a SpannableStringBuilder by appending segments and spanning each segment's
 * range with an absolute size. In the two-part form, each segment also gets a foreground colour
 * resolved through ViewUtils. twoColorText and build delegate to buildSpannable.
 */
package com.renmerel.tiktik.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes

/**
 * Builds styled text.
 */
object SpanTextUtils {
    /** [first] then [second], each in its own size (sp) and colour. */
    fun buildSpannable(
        first: String, second: String, firstSp: Int, secondSp: Int,
        @ColorRes firstColor: Int, @ColorRes secondColor: Int, context: Context?
    ): CharSequence {
        val builder = SpannableStringBuilder()
        // Segments are appended in order, so the second segment's spans start where the first one
        // ends.
        append(builder, first, firstSp, firstColor)
        append(builder, second, secondSp, secondColor)
        return builder
    }

    private fun append(builder: SpannableStringBuilder, text: String, sp: Int, @ColorRes color: Int) {
        // The start is taken before appending, so the spans cover only the new text: with "12"
        // already present, appending "abc" spans 2..5.
        val start = builder.length
        builder.append(text)
        // The true flag makes the size device-independent pixels rather than raw pixels;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the span.
        builder.setSpan(AbsoluteSizeSpan(sp, true), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ViewUtils.getColor(color)), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun twoColorText(
        first: String, second: String, firstSp: Int, secondSp: Int,
        @ColorRes firstColor: Int, @ColorRes secondColor: Int, context: Context?
    ): CharSequence = buildSpannable(first, second, firstSp, secondSp, firstColor, secondColor, context)

    fun build(
        first: String, second: String, firstSp: Int, secondSp: Int,
        @ColorRes firstColor: Int, @ColorRes secondColor: Int, context: Context?
    ): CharSequence = buildSpannable(first, second, firstSp, secondSp, firstColor, secondColor, context)

    /** [text] in [textSp] followed by the icon-font glyph [icon] in [iconSp]. */
    fun appendIcon(text: String, icon: String, textSp: Int, iconSp: Int): CharSequence {
        val builder = SpannableStringBuilder(text)
        // This span covers 0 to the text's length before the icon is appended, so the icon gets
        // only its own size.
        builder.setSpan(AbsoluteSizeSpan(textSp, true), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val start = builder.length
        builder.append(icon)
        builder.setSpan(AbsoluteSizeSpan(iconSp, true), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
}
