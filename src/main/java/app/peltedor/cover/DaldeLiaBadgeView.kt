/*
 * Renders a single-line text badge on a rounded background and places it inside a FrameLayout
 * parent using a nine-cell position grid plus x/y offsets from the settings. `applyStyle` always
 * starts with `hide()`, then stores the style, sets the layout and background, and re-adds the
 * text view with text that is either a countdown to `endTime` or the static text. When an end time
 * exists, a CountDownTimer refreshes the countdown text every second and hides the badge when it
 * finishes. Attaching to a window re-applies the stored style, and detaching hides the badge,
 * which cancels the timer.
 */
package app.peltedor.cover

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.fentavio.peltedor.DaldeLiaBadgeStyle
import countdown.BadgeCountdown
import util.backgroundDrawable
import app.peltedor.cover.DaldeLiaViewSettings as CoverSettings
import java.util.Date

internal class DaldeLiaBadgeView(
    context: Context,
    private val settings: CoverSettings
) : RelativeLayout(context) {
    private val badgeTextLazy = lazy {
        TextView(context).apply {
            isSingleLine = true
        }
    }
    private val badgeTextView: TextView by badgeTextLazy
    /**
     * Full glyph height from the text paint's metrics; all padding, height and corner sizes below
     * scale from it.
     */
    private val fontLineHeight: Float
        get() = badgeTextView.paint.fontMetrics.let { it.descent - it.ascent }

    fun hide() {
        hideTimer?.cancel()
        hideTimer = null

        // The text view is removed so that `applyStyle` can add it again; Android throws if a view
        // that already has a parent is added.
        removeView(badgeTextView)
        visibility = View.INVISIBLE
    }

    fun applyStyle(style: DaldeLiaBadgeStyle?) {
        hide()
        badgeStyle = style

        if (style == null) {
            return
        }
        val textColor = style.textColor ?: Color.WHITE
        val backgroundColor = style.backgroundColor ?: Color.BLACK

        // Example: with a line height of 30, padding is 9.9, the badge height is 39.9, the corner
        // radius is about 10, and the inset set below is 4.
        val horizontalPadding = 0.33f * fontLineHeight
        val textViewHeight = fontLineHeight + horizontalPadding
        val cornerRadius = textViewHeight * .25f

        layoutParams = (layoutParams as? FrameLayout.LayoutParams)?.apply {
            // Margins are reset first so offsets from an earlier style don't remain on sides the
            // new position doesn't set.
            setMargins(0, 0, 0, 0)
            val badgeStyle = settings.badgeStyleSettings
            // Position ordinals run row by row: top, center, bottom
            when (badgeStyle.position.ordinal) {
                0, 1, 2 -> {
                    gravity = Gravity.TOP
                    topMargin = badgeStyle.offset.y.toInt()
                }
                3, 4, 5 -> {
                    gravity = Gravity.CENTER_VERTICAL
                }
                6, 7, 8 -> {
                    gravity = Gravity.BOTTOM
                    bottomMargin = badgeStyle.offset.y.toInt()
                }
            }
            // Columns within each row: left, center, right
            when (badgeStyle.position.ordinal) {
                0, 3, 6 -> {
                    gravity = gravity or Gravity.LEFT
                    leftMargin = badgeStyle.offset.x.toInt()
                }
                1, 4, 7 -> gravity = gravity or Gravity.CENTER_HORIZONTAL
                2, 5, 8 -> {
                    gravity = gravity or Gravity.RIGHT
                    rightMargin = badgeStyle.offset.x.toInt()
                }
            }
        }

        background = backgroundDrawable(backgroundColor, cornerRadius)
        visibility = View.VISIBLE

        val endTime = style.endTime
        val badgeText = when {
            endTime != null -> {
                val endTimeSeconds = endTime.toLong()

                // Set text emitter
                expiry = BadgeCountdown(style.template, endTimeSeconds)

                // Set hide timer
                val diffMs = endTimeSeconds * 1000L - Date().time
                // Ticks every second and rewrites the text from the countdown; when it finishes,
                // the badge hides itself through `hide()`.
                hideTimer = object : CountDownTimer(diffMs, 1000L) {
                    override fun onFinish() = hide()
                    override fun onTick(millisUntilFinished: Long) {
                        badgeTextView.text = expiry?.format() ?: ""
                    }
                }.start()

                // Formats once now so the badge has text right away instead of waiting for the
                // first tick.
                expiry?.format() ?: ""
            }
            style.text != null -> style.text
            else -> ""
        }

        // Height is fixed to the computed badge height, truncated to whole pixels; the width wraps
        // the text.
        val param = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, textViewHeight.toInt())

        // Set padding
        val padding = (horizontalPadding * .5f).toInt()
        setPadding(padding, padding, padding, padding)

        // Add badge text
        addView(badgeTextView, param)
        badgeTextView.apply {
            // Set text
            text = badgeText

            // Set max width
            maxWidth = settings.badgeStyleSettings.width - horizontalPadding.toInt()

            // Set text color
            setTextColor(textColor)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebuilds the badge, including the countdown timer that detaching cancelled.
        applyStyle(badgeStyle)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hide()
    }

    /**
     * Kept across detach and attach so the same style can be restored.
     */
    private var badgeStyle: DaldeLiaBadgeStyle? = null
    private var hideTimer: CountDownTimer? = null
    private var expiry: BadgeCountdown? = null
}
