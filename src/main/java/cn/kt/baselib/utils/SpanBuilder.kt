/*
 * Collects spans on one SpannableStringBuilder; each method returns this so calls chain, and build
 * returns that same builder, not a copy.
 */
package cn.kt.baselib.utils

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan

/**
 * 富文本构建：对 [start, end) 区间设置字号（dp）和字体样式
 */
class SpanBuilder(text: CharSequence) {
    private val builder = SpannableStringBuilder(text)

    fun size(start: Int, end: Int, size: Int): SpanBuilder {
        // The true flag sets the size in dp; exclusive bounds leave text typed at either edge
        // unstyled.
        builder.setSpan(AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun style(start: Int, end: Int, style: Int = Typeface.BOLD): SpanBuilder {
        builder.setSpan(StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): SpannableStringBuilder = builder
}
