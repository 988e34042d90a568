/*
 * Supplies a span whose updateDrawState replaces the TextPaint's shader and style, so the paint's
 * own color no longer decides the glyph colors.
 */
package com.renmerel.tiktik.page.detail.im.ui.gift;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import com.renmerel.tiktik.util.ViewUtils;

/**
 * 渐变文字样式（线性渐变从紫色到粉色）。
 *
 * <ul>
 *   <li>使用 [LinearGradient] 把画笔设置为垂直渐变。</li>
 *   <li>仅在绘制时生效，不修改文本内容本身。</li>
 * </ul>
 *
 * 使用示例：
 * ```
 * SpannableString sp = new SpannableString("渐变文字");
 * sp.setSpan(new GradientTextStyle(), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 * ```
 */
public final class GradientTextStyle extends CharacterStyle implements UpdateAppearance {
    @Override
    public void updateDrawState(TextPaint tp) {
        if (tp != null) {
            // Drawing both fill and stroke makes glyphs slightly bolder, by the paint's stroke
            // width.
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        // The gradient runs from canvas y 0 to 10dp, and CLAMP keeps the end color beyond that; a
        // new shader is built on every call, even when tp is null.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, 0f, ViewUtils.dpToPx(10f), Color.parseColor("#FF995AFF"), Color.parseColor("#FFE85AFF"), Shader.TileMode.CLAMP);
        if (tp != null) {
            tp.setShader(linearGradient);
        }
    }
}
