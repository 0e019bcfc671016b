/*
 * Builds one buy-now or quantity widget for a ProductView, chosen by kind, and returns a new view
 * on every call. Colors, text, icon and visibility are read from the view's layer and quantity
 * once, when the widget is built. The clickable widgets use ProductClickListener with kind 0 for
 * buy now, 1 for decrease and 2 for increase, which change the ProductView's state or quantity.
 */
package ui.product

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

internal class ItemViewFactory(
    private val context: Context,
    private val input: ProductView,
    private val kind: Int
) : () -> View {
    override fun invoke(): View {
        val view = when (kind) {
            // buy now container
            0 -> LinearLayout(context).apply {
                // A generated id cannot clash with ids that come from layout resources.
                id = View.generateViewId()
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                setOnClickListener(ProductClickListener(input, 0))
            }
            // buy now icon
            1 -> AppCompatImageView(context, null).apply {
                setImageResource(input.layer.iconResource(input.layer.cartButtonIconType))
                scaleType = ImageView.ScaleType.FIT_XY
                // SRC_IN replaces the icon's colors with the button text color, so the icon and
                // the label below share one color.
                setColorFilter(input.layer.cartButtonTextColor.value, PorterDuff.Mode.SRC_IN)
                // GONE rather than INVISIBLE, so a hidden icon takes no space in the container.
                visibility = if (!input.layer.cartButtonIconVisible) View.GONE else View.VISIBLE
            }
            // buy now label
            2 -> AppCompatTextView(context, null).apply {
                ellipsize = TextUtils.TruncateAt.END
                setSingleLine(true)
                text = input.layer.cartButtonText
                includeFontPadding = false
                setHorizontallyScrolling(false)
                gravity = Gravity.CENTER
                setTextColor(input.layer.cartButtonTextColor.value)
                textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            }
            // decrease quantity button
            3 -> AppCompatImageView(context, null).apply {
                setImageResource(2131231423)
                scaleType = ImageView.ScaleType.FIT_XY
                // Starts disabled at 30% opacity; while it stays disabled, Android does not
                // deliver its clicks to the listener set below.
                isEnabled = false
                alpha = 0.3f
                setOnClickListener(ProductClickListener(input, 1))
            }
            // increase quantity button
            4 -> AppCompatImageView(context, null).apply {
                setImageResource(2131231439)
                scaleType = ImageView.ScaleType.FIT_XY
                setOnClickListener(ProductClickListener(input, 2))
            }
            // quantity container
            5 -> LinearLayout(context).apply {
                id = View.generateViewId()
                gravity = Gravity.CENTER
                orientation = LinearLayout.HORIZONTAL
                visibility = if (!input.layer.quantityVisibility) View.GONE else View.VISIBLE
            }
            // quantity label
            else -> AppCompatTextView(context, null).apply {
                setSingleLine(true)
                // Shows the quantity at build time; this label does not follow later changes by
                // itself.
                text = input.quantity.toString()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.END
                includeFontPadding = false
                setHorizontallyScrolling(false)
                setTextColor(Color.BLACK)
            }
        }

        return view
    }
}
