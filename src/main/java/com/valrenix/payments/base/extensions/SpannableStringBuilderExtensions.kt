/*
 * Builds styled text by appending into a SpannableStringBuilder and then spanning what was
 * appended. Each wrapper records the current length, runs its builder block, and attaches its span
 * from that start to the new end. It then returns the builder so calls can chain and nest.
 * getYunoTag uses the same record-append-span steps to build a two-part secure payment label.
 */
package com.valrenix.payments.base.extensions

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import com.valrenix.payments.R

internal fun SpannableStringBuilder.appendSpace(text: String): SpannableStringBuilder =
    append("$text ")

internal fun SpannableStringBuilder.clickableText(
    onClickAction: () -> Unit,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) = onClickAction()

        override fun updateDrawState(ds: TextPaint) {
            // Uses the paint's link color but turns off the default underline.
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }
    // If the builder already holds 9 characters and the block appends "Pay", the span covers 9 to
    // 12, which is only the new text.
    val start = length
    builderAction()
    // INCLUSIVE_EXCLUSIVE lets text inserted at the start take the span, while text appended after
    // the end does not.
    setSpan(clickableSpan, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

internal fun SpannableStringBuilder.fontSize(
    context: Context,
    fontSizeRes: Int,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder {
    val fontSizeSpan = AbsoluteSizeSpan(context.resources.getDimensionPixelSize(fontSizeRes))
    val start = length
    builderAction()
    setSpan(fontSizeSpan, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * JvmName keeps this from clashing on the JVM with the top-level getYunoTag(Context), which would
 * compile to the same static signature.
 */
@JvmName("getYunoTagTwin") internal fun Context.getYunoTag(): SpannableStringBuilder = getYunoTag(this)

internal fun getYunoTag(context: Context): SpannableStringBuilder {
    return SpannableStringBuilder().apply {
        val securePaySpan: TextAppearanceSpan =
            TextAppearanceSpan(context, R.style.TextSmall_Grey4)
        val securePayStart: Int = length
        append(context.getString(R.string.secure_payment))
        setSpan(
            securePaySpan,
            securePayStart,
            length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val yunoSpan: TextAppearanceSpan =
            TextAppearanceSpan(context, R.style.TextSmall_Grey4_Bold)
        val yunoStart: Int = length
        // appendSpace adds a trailing space, so the bold span covers that space too.
        appendSpace(context.getString(R.string.payment_name_YUNO))
        setSpan(
            yunoSpan,
            yunoStart,
            length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
}

internal fun SpannableStringBuilder.style(
    context: Context,
    styleRes: Int,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder {
    val textStyle = TextAppearanceSpan(context, styleRes)
    val start = length
    builderAction()
    setSpan(textStyle, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}
