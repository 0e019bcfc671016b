/*
 * Inflates the label layout, adds it to the container when constructed, and fades it in or out
 * with 200 ms alpha animations.
 */
package zentabex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import zentabex.AnimationStartAction
import com.fentavio.peltedor.R
import com.fentavio.peltedor.databinding.StrZentaBexLabelViewLayoutBinding
import app.ui.dispatch.ViewActionRunnable
import localization.LocalizationManager

/**
 * A class that represents a Peltedor story group label view.
 *
 * Internal class that displays core ui elements.
 */
internal class LabelViewHolder(
    private val container: ViewGroup,
    private val localizationManager: LocalizationManager
) {

    /**
     * Inflated without a parent; init attaches the root so the binding's views are displayed.
     */
    internal val binding = StrZentaBexLabelViewLayoutBinding.bind(
        LayoutInflater.from(container.context).inflate(
            R.layout.str_vertical_feed_label_view_layout,
            null,
            false
        )
    )

    init {
        container.addView(binding.root)
    }

    fun animateVisibility(isVisible: Boolean) {
        // The whole container is faded rather than the inflated root, so any other children of the
        // container fade too.
        val view: View = container
        if (isVisible) {
            view.animate().cancel()
            view.animate()
                .alpha(1f)
                .setDuration(200L)
                .withStartAction(AnimationStartAction(20, this, view))
        } else {
            view.animate().cancel()
            // If a later call cancels this fade before it ends, the end action is not run.
            view.animate()
                .alpha(0.0f)
                .setDuration(200L)
                .withStartAction(ActionConsumer(this, 2))
                .withEndAction(ViewActionRunnable(view, 4))
        }
    }
}
