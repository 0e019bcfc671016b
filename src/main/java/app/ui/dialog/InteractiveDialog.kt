/*
 * Builds a modal card with an image, a localized info text and a rounded action button, sizing
 * every part as a fraction of the screen width. The init block creates the views, derives their
 * pixel sizes from ScreenDimensions, nests the image and text in the card, adds the card and
 * button to the root layout, styles them and finally sets the root as content view. A button click
 * goes through the overridden dismiss, which closes the dialog, runs the caller's onDismiss
 * callback and detaches every child view.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import base.BaseDialog
import com.fentavio.peltedor.R
import com.fentavio.peltedor.config.STRConfig
import drawable.ShapeBackground
import localization.LocalizationManager
import screen.ScreenDimensions

internal class InteractiveDialog(
    context: Context,
    config: STRConfig,
    buttonText: String,
    private val onDismiss: () -> Unit,
    localizationManager: LocalizationManager
) : BaseDialog(context, R.style.str_interactive_media_tag_theme) {

    /**
     * Root container passed to setContentView; it holds the card and the action button and is
     * emptied again in dismiss.
     */
    private val rootLayout by lazy {
        LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.VERTICAL
        }
    }
    /**
     * Vertical card that stacks the image above the description text.
     */
    private val cardLayout by lazy {
        LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }
    }

    init {
        val imageView by lazy { AppCompatImageView(context) }
        val descriptionTextView by lazy { AppCompatTextView(context) }
        val actionButton by lazy {
            AppCompatButton(context).apply {
                // Calls the overridden dismiss below, so a click also triggers onDismiss and the
                // view cleanup.
                setOnClickListener {
                    dismiss()
                }
            }
        }

        // Sizes scale with screen width, not density; for a 1080 px wide screen this gives
        // dialogWidth 419, leftMargin 48 and topMargin 75.
        val dialogWidth = (0.388 * ScreenDimensions.screenBounds().width()).toInt()
        val leftMargin = (0.0445 * ScreenDimensions.screenBounds().width()).toInt()
        val topMargin = (0.07 * ScreenDimensions.screenBounds().width()).toInt()
        // Card radius, text line height and image size are derived from dialogWidth, so with 419
        // px the radius is 41.9 and the image is 117 px square.
        val cornerRadius = (0.1 * dialogWidth).toFloat()
        val textLineHeight = 0.135 * dialogWidth
        val imageWidth = (0.28 * dialogWidth).toInt()
        val imageTopMargin = (0.3 * imageWidth).toInt()
        rootLayout.addView(cardLayout, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dialogWidth
        ).apply {
            setMargins(leftMargin, topMargin, leftMargin, topMargin)
        })

        val dialogBottomMargin = (0.07 * ScreenDimensions.screenBounds().width()).toInt()
        val buttonLeftMargin = (0.0445 * ScreenDimensions.screenBounds().width()).toInt()
        // toInt truncates, so a 1080 px width yields a 122 px button height, not 123.
        val buttonHeight = (0.11388888888 * ScreenDimensions.screenBounds().width()).toInt()
        rootLayout.addView(actionButton, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            buttonHeight
        ).apply {
            setMargins(
                buttonLeftMargin,
                (0.027265 * ScreenDimensions.screenBounds().width()).toInt(),
                buttonLeftMargin,
                dialogBottomMargin
            )
        })

        cardLayout.addView(imageView, LinearLayout.LayoutParams(imageWidth, imageWidth).apply {
            setMargins(0, imageTopMargin, 0, 0)
        })
        cardLayout.addView(descriptionTextView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
            rightMargin = leftMargin * 2
            this.leftMargin = leftMargin * 2
        })

        // Fill and border use the same colour and the border width is 0, so the card shows only
        // its rounded fill.
        cardLayout.background =
            ShapeBackground.create(cardLayout, Color.parseColor("#F5F5F5"), cornerRadius, cornerRadius, cornerRadius, cornerRadius, Color.parseColor("#F5F5F5"), 0)
        descriptionTextView.apply {
            text = localizationManager.getString(R.string.str_tag_modal_info)
            typeface = config.story.interactiveTypeface
            lineHeight = textLineHeight.toInt()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.85 * textLineHeight).toFloat())
        }
        actionButton.apply {
            text = buttonText
            typeface = config.story.interactiveTypeface
            // With a 122 px button the text size is about 42.9 px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (0.414 * buttonHeight * 0.85).toFloat())
            // A corner radius of half the button height gives the button fully rounded ends.
            background =
                ShapeBackground.create(this, Color.BLACK, (buttonHeight / 2).toFloat(), (buttonHeight / 2).toFloat(), (buttonHeight / 2).toFloat(), (buttonHeight / 2).toFloat(), Color.parseColor("#E0E0E0"), (0.024 * buttonHeight).toInt())
        }
        setContentView(
            rootLayout,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Anchors the content at the bottom of the dialog window.
                gravity = Gravity.BOTTOM
            }
        )
    }

    /**
     * Closes the window first, then notifies the caller, then removes the child views from the
     * card and the root.
     */
    override fun dismiss() {
        super.dismiss()
        onDismiss()
        cardLayout.removeAllViews()
        rootLayout.removeAllViews()
    }
}
