/*
 * Creates one of three cover views, chosen by viewType, and sizes and colours it from the owning
 * container and its settings. Type 0 is a flat background card, type 1 a badge, and every other
 * value an avatar border view.
 */
package app.peltedor.cover

import android.content.Context
import androidx.cardview.widget.CardView
import app.peltedor.ui.StoryIconBorderView
import com.fentavio.peltedor.DaldeLiaAnimation
import com.fentavio.peltedor.util.ui.STRCardView

internal class CoverViewCreator(
    private val context: Context,
    private val container: DaldeLiaItemView,
    private val viewType: Int,
) : () -> Any {

    override fun invoke(): Any = when (viewType) {
        0 -> {
            val bgCardView: CardView = STRCardView(context, null)
            bgCardView.cardElevation = 0f
            // The card's corner radius is taken from the container's pinMargin, not from
            // borderRadius.
            bgCardView.radius = container.pinMargin.toFloat()
            bgCardView.setCardBackgroundColor(container.settings.base.backgroundColor)
            bgCardView
        }
        1 -> DaldeLiaBadgeView(context, container.settings)
        else -> {
            val avatarBorderView = StoryIconBorderView(
                context,
                container.settings.base.borderAnimation == DaldeLiaAnimation.Disabled
            )
            // Border distance, thickness and radius come from the container's avatarSize,
            // borderWidth and the base borderRadius.
            avatarBorderView._borderDistance = container.avatarSize
            avatarBorderView._borderThickness = container.borderWidth
            avatarBorderView._borderRadius = container.settings.base.borderRadius
            avatarBorderView
        }
    }
}
