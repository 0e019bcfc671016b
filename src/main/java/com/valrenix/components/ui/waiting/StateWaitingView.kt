/*
 * Shows a loader layout whose single text view carries a styled title and message, and shows or
 * hides itself from a visibility stream. Styling and the text are set once at construction. The
 * visibility subscription is added to the shared disposables on each resume.
 */
package com.valrenix.components.ui.waiting

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.waiting.StateWaitingComponentViewModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.payments.R
internal class StateWaitingView(
    context: Context,
    val model: StateWaitingComponentViewModel
) : LinearLayout(context), StateViewLifecycleObserver {

    /**
     * Inflating with this as the root attaches the layout to this LinearLayout, so findViewById
     * below searches the inflated children.
     */
    private val view: View = inflate(context, R.layout.view_loader_progress, this)
    private val loaderText = view.findViewById<TextView>(R.id.textView_loader_title)

    override val disposables: CompositeDisposable = CompositeDisposable()

    init {
        setUpStyle(model)
        setLoaderText()
    }

    private fun setLoaderText() {
        // A null title or message becomes empty, so its spans cover a zero-length range.
        val title = model.title ?: ""
        val message = model.message ?: ""

        this.loaderText.text = this.setLoaderText(title, message)
    }

    private fun setLoaderText(title: String, subTitle: String): SpannableStringBuilder {

        val builder = SpannableStringBuilder()

        val spannableBold = StyleSpan(Typeface.BOLD)
        // The builder is still empty, so bold, title size and title colour all start at offset 0
        // and end at the title's length.
        val bold = builder.length

        val spannableSizeH3 =
            AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.yuno_font_h3))

        val initialSizeH3 = builder.length

        val spannableColorTitle = ForegroundColorSpan(this.context.getColor(R.color.neutral_b))
        val initialColorTitle = builder.length
        // Spans are set after the append so they can end at the new builder.length.
        // INCLUSIVE_EXCLUSIVE stretches a span over text inserted at its start but not at its end.
        builder.append(title)
        builder.setSpan(
            spannableColorTitle,
            initialColorTitle,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            spannableSizeH3,
            initialSizeH3,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(spannableBold, bold, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val spannableSizeBody = AbsoluteSizeSpan(
            this.context.resources.getDimensionPixelSize(R.dimen.yuno_font_body)
        )

        // The message spans start where the title ends. For title "Paying" and message "Wait", the
        // text is "PayingWait\n": bold, H3 size and neutral colour cover 0..6, and body size and
        // grey cover 6..11, newline included.
        val initialSizeBody = builder.length
        val spannableColorSubTitle = ForegroundColorSpan(this.context.getColor(R.color.grey_5))

        val initialColorSubTitle = builder.length
        builder.append("$subTitle\n")
        builder.setSpan(
            spannableColorSubTitle,
            initialColorSubTitle,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            spannableSizeBody,
            initialSizeBody,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return builder
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // With no stream the view keeps its initial visibility. false maps to GONE, so the view
        // also gives up its layout space.
        model.visibility?.let {
            disposables.add(
                it
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { visible ->
                        this@StateWaitingView.visibility = if (visible) View.VISIBLE else View.GONE
                    }
            )
        }
    }
}
