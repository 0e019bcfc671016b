/*
 * Builds one new child view per call, chosen by the integer viewType given at construction, and
 * sets fixed display properties on it. The result is typed Any, so callers cast it for their type.
 * Type 9 is a UserAgent object and type 10 is a Boolean rather than a view. Every call makes a new
 * instance, so nothing is shared between calls.
 */
package app.peltedor.cover

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Build
import android.text.Layout
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import app.peltedor.video.VideoCache as UserAgent

internal class CoverChildViewFactory(
    private val context: Context,
    private val viewType: Int,
) : () -> Any {

    override fun invoke(): Any = when (viewType) {
        0 -> FrameLayout(context)

        1 -> AppCompatImageView(context)

        // Video containers start GONE and take no layout space until the caller makes them
        // visible; type 8 starts the same way.
        2 -> VideoContainerView(context).apply { visibility = View.GONE }

        // MATRIX scaling draws the image through the view's image matrix, so the caller sets
        // position and zoom; types 6 and 7 share this setup.
        3 -> AppCompatImageView(context).apply { scaleType = ImageView.ScaleType.MATRIX }

        4 -> FrameLayout(context)

        5 -> AppCompatImageView(context)

        6 -> AppCompatImageView(context).apply { scaleType = ImageView.ScaleType.MATRIX }

        7 -> AppCompatImageView(context).apply { scaleType = ImageView.ScaleType.MATRIX }

        8 -> VideoContainerView(context).apply { visibility = View.GONE }

        9 -> {
            // The user-agent string includes the device's Android release, read at call time from
            // Build.VERSION.RELEASE.
            val userAgent = "Peltedor/4.16.3 (Linux;Android ${Build.VERSION.RELEASE}) Player/2.18.1"
            UserAgent(context, userAgent)
        }

        // Whether the hosting activity's window has a display cutout
        10 -> {
            // Display cutouts exist only from API 28 (P), so older devices always report false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Any null along this chain gives false: a context that is not an Activity, or a
                // decor view not yet attached, whose rootWindowInsets is null.
                val displayCutout = (context as? Activity)?.window?.decorView?.rootWindowInsets?.displayCutout
                displayCutout != null
            } else {
                false
            }
        }

        11 -> View(context)

        // generateViewId gives each instance a fresh id that does not clash with resource ids; the
        // other views given ids get them the same way.
        12 -> FrameLayout(context).apply { id = View.generateViewId() }

        13 -> ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

        14 -> LinearLayout(context).apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
        }

        15 -> AppCompatTextView(context).apply {
            id = View.generateViewId()
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            setLineSpacing(0f, 0f)
            // OR-ing keeps the paint flags already set and adds strike-through.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            setTextColor(Color.parseColor("#757575"))
            setHorizontallyScrolling(false)
        }

        16 -> LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }

        17 -> AppCompatTextView(context).apply {
            id = View.generateViewId()
            setSingleLine(true)

            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            setTextColor(Color.parseColor("#212121"))
            setHorizontallyScrolling(false)
        }

        18 -> AppCompatTextView(context).apply {
            id = View.generateViewId()
            ellipsize = TextUtils.TruncateAt.END
            setSingleLine(true)
            includeFontPadding = false
            setTextColor(Color.parseColor("#212121"))
            setHorizontallyScrolling(false)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }

        19 -> AppCompatTextView(context).apply {
            id = View.generateViewId()
            ellipsize = TextUtils.TruncateAt.END
            setSingleLine(true)
            includeFontPadding = false
            setTextColor(Color.parseColor("#616161"))
            setHorizontallyScrolling(false)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }

        20 -> LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        21 -> LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.END
        }

        22 -> FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor("#EEEEEE"))
        }

        23 -> LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            visibility = View.GONE
        }

        24 -> AppCompatImageView(context).apply {
            // The drawable is a fixed resource id; FIT_XY stretches it to fill the view's bounds
            // whatever its aspect ratio.
            setImageResource(2131231488)
            scaleType = ImageView.ScaleType.FIT_XY
        }

        25 -> AppCompatTextView(context).apply {
            ellipsize = TextUtils.TruncateAt.END
            // Text wraps up to three lines, and anything longer is cut with an ellipsis at the
            // end.
            maxLines = 3
            includeFontPadding = false
            setHorizontallyScrolling(false)
            gravity = Gravity.START
            setTextColor(Color.parseColor("#212121"))
            textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            // Simple breaking fills each line greedily instead of balancing line lengths.
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }

        26 -> NestedScrollView(context)

        27 -> LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        28 -> AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(2131231487)
            // SRC_IN keeps the drawable's shape and alpha but paints every visible pixel white.
            setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }

        else -> LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.FILL_HORIZONTAL or Gravity.CLIP_HORIZONTAL
        }
    }
}
