/*
 * Renders a list of styled text items as one spannable string in a single text view. Init applies
 * the base style, then wraps each item's append in three nested span setters: colour, size and
 * decorator. Items with a url are appended through clickableText with an action that opens a web
 * view. The finished builder is set as the text once every item is in, and the alignment is
 * applied last.
 */
package com.valrenix.components.ui.spanText

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.appcompat.widget.AppCompatTextView
import com.valrenix.components.extensions.findResource
import com.valrenix.components.extensions.getResourceIdentifier
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.extensions.toSpDimension
import com.valrenix.components.models.spanText.SpanTextItem
import com.valrenix.components.models.spanText.StatelessSpanTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.payments.base.extensions.clickableText
import com.valrenix.payments.features.base.startWebViewActivity

@SuppressLint("ViewConstructor")
class StatelessSpanTextView(
    context: Context,
    model: StatelessSpanTextComponentViewModelModel
) : AppCompatTextView(context, null) {

    private val spannable = SpannableStringBuilder()

    init {
        setUpStyle(this, model)
        // LinkMovementMethod lets taps reach clickable spans inside the text; without it they stay
        // inert.
        movementMethod = LinkMovementMethod.getInstance()

        // Each wrapper records the length before calling the next, so all of an item's spans share
        // one range. With "Pay " already present (length 4) and item text "now", the decorator,
        // size and colour spans each cover 4 to 7, set in that order.
        model.textList.forEach { item ->
            setColorSpan(item) {
                setFontSize(item) {
                    setTextDecorator(item) {
                        // With a url, clickableText gets a click action that opens the url in a
                        // web view activity; without one, the text is appended plainly.
                        item.url?.let { url ->
                            clickableText(
                                { context.startWebViewActivity(url, "") },
                                { append(item.text.findResource(context)) }
                            )
                        } ?: append(item.text.findResource(context))
                    }
                }
            }
        }

        setText(spannable)
        textAlignment = getTextAlignment(model)
    }

    private fun getTextAlignment(model: StatelessSpanTextComponentViewModelModel) = when (model.textAlign) {
        TextAlign.center -> TEXT_ALIGNMENT_CENTER
        // These are view start and end, not absolute sides, so left and right swap in
        // right-to-left layouts.
        TextAlign.left -> TEXT_ALIGNMENT_VIEW_START
        TextAlign.right -> TEXT_ALIGNMENT_VIEW_END
    }

    // Each span covers the text that builderAction appends.
    private fun setColorSpan(item: SpanTextItem, builderAction: SpannableStringBuilder.() -> Unit) {
        item.textStyle.colorRes?.let { colorRes ->
            val color = context.resources.getColor(context.getResourceIdentifier(colorRes, "color"))
            val span = ForegroundColorSpan(color)
            val start = spannable.length
            spannable.builderAction()
            // The exclusive end keeps text appended by later items outside this span.
            spannable.setSpan(span, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // The let must return non-null here so that the run branch is skipped.
            spannable
        } ?: run {
            val span = ForegroundColorSpan(Color.parseColor(item.textStyle.color))
            val start = spannable.length
            spannable.builderAction()
            spannable.setSpan(span, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    private fun setFontSize(item: SpanTextItem, builderAction: SpannableStringBuilder.() -> Unit) {
        // The single-argument AbsoluteSizeSpan reads its size as pixels.
        val span = AbsoluteSizeSpan(item.textStyle.fontSize.toSpDimension(context))
        val start = spannable.length
        spannable.builderAction()
        spannable.setSpan(span, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    private fun setTextDecorator(item: SpanTextItem, builderAction: SpannableStringBuilder.() -> Unit) {
        // Items with no recognised decorator still get a normal StyleSpan, so each item carries
        // one decorator span.
        val span: Any = when (item.textStyle.textDecorator) {
            TextDecorator.underline -> UnderlineSpan()
            TextDecorator.italic -> StyleSpan(Typeface.ITALIC)
            else -> StyleSpan(Typeface.NORMAL)
        }
        val start = spannable.length
        spannable.builderAction()
        spannable.setSpan(span, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}
