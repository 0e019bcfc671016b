/*
 * Builds parts of the story bottom sheet by kind: 0 a ProductView wired to the sheet, 1 a close
 * button, 2 the title, and any other kind a variant selector whose picks go to
 * VariantSelectedHandler kind 1. Each call returns a new view.
 */
package ui.product

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import ui.handler.ActionHandler
import ui.variant.ProductVariantSelector
import java.util.Locale

internal class ProductViewFactory(
    private val context: Context,
    private val input: StoryBottomSheetView,
    private val kind: Int
) : () -> View {
    override fun invoke(): View {
        return when (kind) {
            0 -> ProductView(context, input.config, input.layer).apply {
                onBuyNowClick = ActionHandler(15, input, this)
                // Wishlist events from the product view pass on to the sheet's own
                // onWishlistUpdate.
                onWishlistUpdate = WishlistEventForwarder(input, 0)
            }
            // close button
            1 -> AppCompatImageView(context, null).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageResource(2131231425)
                // A click returns the sheet's mode to ActionConsumer.Default.
                setOnClickListener(ResetClickListener(input, 1))
            }
            // title
            2 -> AppCompatTextView(context, null).apply {
                setSingleLine(true)
                setTextColor(Color.parseColor("#616161"))
                // Locale.ROOT keeps the uppercasing the same on every device language.
                text = input.layer.headerText.uppercase(Locale.ROOT)
                ellipsize = TextUtils.TruncateAt.END
                includeFontPadding = false
                setHorizontallyScrolling(false)
            }
            else -> ProductVariantSelector(context, input.config, VariantSelectedHandler(input, 1))
        }
    }
}
