/*
 * Both factories build views from a GroupCardViewHolder's current settings when invoked, so each
 * call gets a fresh view.
 */
package app.zentabex

import android.content.Context
import androidx.cardview.widget.CardView
import com.fentavio.peltedor.util.ui.STRCardView

internal class GroupCardViewFactory(
    private val context: Context,
    private val groupView: GroupCardViewHolder
) : () -> CardView {

    override fun invoke(): CardView =
        STRCardView(context, null).apply {
            // Zero elevation leaves the card without a shadow.
            cardElevation = 0F
            // Radius and background are read from the holder at call time.
            radius = groupView.cornerRadius
            setCardBackgroundColor(groupView.settings.groupSettings.cardBackgroundColor)
        }
}

internal class GroupContentViewFactory(
    private val context: Context,
    private val groupView: GroupCardViewHolder
) : () -> GroupContentView {

    /**
     * Builds the content view from the holder's settings only.
     */
    override fun invoke(): GroupContentView =
        GroupContentView(context, groupView.settings)
}
