/*
 * Both factories wrap the holder's binding containers in subviews styled by its settings; each
 * cast throws if a container is not a FrameLayout.
 */
package app.zentabex

import android.widget.FrameLayout

internal class GroupSubviewFactory(private val groupView: GroupCardViewHolder) : () -> RightSubview {
    override fun invoke(): RightSubview =
            RightSubview(groupView.binding.rightContainer as FrameLayout, groupView.settings)
}

internal class LeftSubviewFactory(private val groupView: GroupCardViewHolder) : () -> LeftSubview {
    override fun invoke(): LeftSubview =
            LeftSubview(groupView.binding.leftContainer as FrameLayout, groupView.settings)
}
