package com.dranebex.ui.utils.extensions

import android.text.Layout
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Once the view has been laid out, cuts the text to [TextView.getMaxLines] lines
 * and appends "..." while keeping the text spannable.
 */
internal fun TextView.ellipsizeSpannableTextView() {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the cut runs only once, since setting the text triggers another
            // layout pass.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            val maxLines = maxLines
            val layout: Layout = layout
            if (layout.lineCount > maxLines) {
                val lineEndIndex = layout.getLineEnd(maxLines - 1)
                // Three characters are dropped so the appended "..." stays within the last allowed
                // line.
                val finalText = text.subSequence(0, lineEndIndex - 3)
                setText(finalText, TextView.BufferType.SPANNABLE)
                append("...")
            }
        }
    })
}
