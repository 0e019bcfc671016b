/*
 * Creates one new object on each invoke call, chosen by the kind fixed at construction. Most kinds
 * give a preconfigured view, kind 13 gives a UserAgent, and kinds 1, 7 and 15 give named
 * preference stores. The result is typed Any, so each caller must cast it to the type its kind
 * yields. Kinds 0 through 28 each have their own branch, and any other value, negative ones
 * included, falls to the final branch.
 */
package app.ui

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.peltedor.video.VideoCache as UserAgent
import app.widget.SelectableTextView
import com.fentavio.peltedor.util.ui.STRCardView

/**
 * The context is only passed on to view constructors, the UserAgent and preference lookups, and
 * every object is built against it.
 */
internal class LayerViewFactory(
    private val context: Context,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            13 -> {
                // The agent string includes the device's OS release, which is read again on each
                // call.
                UserAgent(
                    context,
                    "Peltedor/4.16.3 (Linux;Android ${Build.VERSION.RELEASE}) Player/2.18.1"
                )
            }

            5 -> {
                val view = ImageView(context)
                view.setAdjustViewBounds(true)
                // A fixed drawable resource is set, and adjustViewBounds lets the view resize to
                // keep that image's aspect ratio.
                view.setImageResource(2131231501)
                view
            }

            12 -> {
                val view = ImageView(context)
                // This view is created disabled, and no other object here is.
                view.setEnabled(false)
                view.setScaleType(ImageView.ScaleType.FIT_CENTER)
                view
            }

            20 -> {
                val view = AppCompatImageView(context, null)
                view.setClickable(false)
                view
            }

            1 -> {
                // Repeated lookups of the same name return the same preferences instance, so kinds
                // 1, 7 and 15 each always reach one shared store rather than a fresh object.
                context.getSharedPreferences("stryly-rating-results", 0)
            }

            7 -> {
                context.getSharedPreferences("stryly-emoji-selections", 0)
            }

            15 -> {
                context.getSharedPreferences("stryly-image-quiz-results", 0)
            }

            3 -> {
                val relativeLayout = RelativeLayout(context)
                // With clipping of children and padding turned off, children may draw past this
                // layout's bounds. Background color 0 is fully transparent.
                relativeLayout.setClipChildren(false)
                relativeLayout.setClipToPadding(false)
                relativeLayout.setBackgroundColor(0)
                relativeLayout.setLayoutDirection(0)
                relativeLayout
            }

            // Kinds 18 and 14 give identical bare layouts, as kind 16 does for LinearLayout and
            // kind 22 for View.
            18 -> {
                RelativeLayout(context)
            }

            14 -> {
                RelativeLayout(context)
            }

            0 -> {
                val view = RelativeLayout(context)
                // Generated ids never clash with other generated ids, so each call gets a distinct
                // id. Kinds 28, 25, 21, 26, 2, 24 and 27 do the same.
                view.setId(View.generateViewId())
                view
            }

            6 -> {
                val layout = LinearLayout(context)
                layout.setClickable(false)
                // Kinds 6 and 25 set the same orientation value, and kind 8 sets the other one.
                layout.setOrientation(1)
                layout
            }

            16 -> {
                LinearLayout(context)
            }

            28 -> {
                val layout = LinearLayout(context)
                layout.setId(View.generateViewId())
                layout.setGravity(17)
                layout
            }

            25 -> {
                val layout = LinearLayout(context)
                layout.setId(View.generateViewId())
                layout.setOrientation(1)
                layout.setGravity(8388613)
                layout.setVerticalGravity(16)
                layout
            }

            8 -> {
                val layout = LinearLayout(context)
                layout.setOrientation(0)
                // This is the only object here made clickable. As in kind 3, clipping is off, so
                // its children may draw outside it.
                layout.setClickable(true)
                layout.setClipChildren(false)
                layout.setClipToPadding(false)
                layout
            }

            21 -> {
                val button = AppCompatButton(context, null)
                button.setId(View.generateViewId())
                button.setAllCaps(false)
                button.setClickable(false)
                // A null animator removes any state-driven animation, such as the elevation change
                // on press.
                button.setStateListAnimator(null)
                button.setEllipsize(TextUtils.TruncateAt.END)
                // A single line with an end ellipsis cuts long labels short instead of wrapping
                // them.
                button.setSingleLine(true)
                button.setTextAlignment(1)
                button
            }

            26 -> {
                val view = AppCompatTextView(context, null)
                view.setId(View.generateViewId())
                view.setSingleLine(true)
                view.setEllipsize(TextUtils.TruncateAt.END)
                view.setGravity(8388613)
                view.setIncludeFontPadding(false)
                view.setHorizontallyScrolling(false)
                view
            }

            2 -> {
                val view = TextView(context)
                view.setId(View.generateViewId())
                view.setEllipsize(TextUtils.TruncateAt.END)
                view.setMaxLines(2)
                // Equal minimum and maximum line counts keep the view two lines tall even for
                // short text, and anything longer ends in an ellipsis.
                view.setMinLines(2)
                view.setHorizontallyScrolling(false)
                view.setGravity(17)
                view.setTextAlignment(1)
                view.setBreakStrategy(0)
                view
            }

            17 -> {
                val view = AppCompatTextView(context, null)
                // Shares its accessibility importance value with kind 4's button.
                view.setMaxLines(2)
                view.setEllipsize(TextUtils.TruncateAt.END)
                view.setGravity(17)
                view.setTextAlignment(4)
                view.setIncludeFontPadding(false)
                view.setLineSpacing(0.0f, 1.0f)
                view.setImportantForAccessibility(2)
                view
            }

            24 -> {
                val view = AppCompatTextView(context, null)
                view.setId(View.generateViewId())
                view.setSingleLine(true)
                view.setEllipsize(TextUtils.TruncateAt.END)
                view.setIncludeFontPadding(false)
                view.setGravity(8388613)
                view.setLineSpacing(0.0f, 0.0f)
                // 0x10 is the strike-through paint flag
                view.setPaintFlags(view.getPaintFlags() or 0x10)
                view.setHorizontallyScrolling(false)
                view
            }

            27 -> {
                val view = AppCompatTextView(context, null)
                view.setId(View.generateViewId())
                view.setEllipsize(TextUtils.TruncateAt.END)
                view.setMaxLines(2)
                // Grows from one to two lines, unlike kind 2, which always takes two.
                view.setMinLines(1)
                view.setIncludeFontPadding(false)
                view.setHorizontallyScrolling(false)
                view.setTextAlignment(5)
                view.setBreakStrategy(0)
                view
            }

            23 -> {
                val view = AppCompatImageView(context, null)
                view.setScaleType(ImageView.ScaleType.CENTER_CROP)
                view
            }

            4 -> {
                val button = AppCompatButton(context, null)
                button.setAllCaps(false)
                button.setSingleLine(true)
                button.setGravity(17)
                button.setTextAlignment(4)
                button.setEllipsize(TextUtils.TruncateAt.END)
                button.setImportantForAccessibility(2)
                // Clears any content description alongside the accessibility setting above, and
                // zero elevation makes the button flat.
                button.setContentDescription(null)
                button.setElevation(0.0f)
                button
            }

            10 -> {
                val view = FrameLayout(context)
                view.setClickable(false)
                view
            }

            9 -> {
                val view = View(context)
                view.setClickable(false)
                view
            }

            22 -> {
                View(context)
            }

            11 -> {
                val view = SelectableTextView(context)
                // Selection, shadow, padding and background are all cleared, leaving only the text
                // settings above.
                view.setTextIsSelectable(false)
                view.setBreakStrategy(0)
                view.setHyphenationFrequency(0)
                view.setClickable(false)
                view.setBackgroundColor(0)
                view.setShadowLayer(0.0f, 0.0f, 0.0f, 0)
                view.setPadding(0, 0, 0, 0)
                view
            }

            19 -> {
                val view = STRCardView(context, null)
                // Zero elevation and background color 0 leave the card flat and transparent.
                view.setCardElevation(0.0f)
                view.setCardBackgroundColor(0)
                view.setClickable(false)
                view
            }

            else -> {
                // Any kind outside 0 through 28 lands here. FIT_XY stretches the image to fill
                // both dimensions and ignores its aspect ratio.
                val view = AppCompatImageView(context, null)
                view.setScaleType(ImageView.ScaleType.FIT_XY)
                view
            }
        }
    }
}
