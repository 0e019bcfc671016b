/*
 * Inflates the group header layout, adds it to the given container when constructed, and fades
 * that layout in or out over 200 ms. The group item and current index are delegated to
 * GroupHolderProperty, and onClosed is a callback the creator sets.
 */
package zentabex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import zentabex.AnimationStartAction
import com.fentavio.peltedor.R
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.databinding.StrZentaBexGroupViewLayoutBinding
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import app.ui.dispatch.ViewActionRunnable
import localization.LocalizationManager

/**
 * A class that represents a Peltedor story group view.
 *
 * Internal class that displays core ui elements.
 */
internal class GroupViewHolder2(
    private val localizationManager: LocalizationManager,
    private val container: ViewGroup,
    private val config: PeltedorZentaBexConfig
) {

    /**
     * Inflated with a null parent, so the root is not attached until init adds it to the
     * container.
     */
    internal val binding = StrZentaBexGroupViewLayoutBinding.bind(
        LayoutInflater.from(container.context).inflate(
            R.layout.str_vertical_feed_group_view_layout,
            null,
            false
        )
    )

    internal var peltedorGroupItem: PeltedorGroupItem? by GroupHolderProperty(this, 0)

    var peltedorCurrentIndex: Int? by GroupHolderProperty(this, 1)

    var onClosed: ZentaBexAction? = null

    init {
        container.addView(binding.root)
    }

    fun animateOverlay(show: Boolean) {
        val view: View = binding.root
        if (show) {
            // Cancelling first stops any running fade, so the new animation starts from the
            // current alpha.
            view.animate().cancel()
            view.animate()
                .alpha(1f)
                .setDuration(200L)
                .withStartAction(AnimationStartAction(19, this, view))
        } else {
            view.animate().cancel()
            // An end action is not run when the animation is cancelled, so a show call made during
            // this fade skips it.
            view.animate()
                .alpha(0.0f)
                .setDuration(200L)
                .withStartAction(ActionConsumer(this, 1))
                .withEndAction(ViewActionRunnable(view, 3))
        }
    }
}
