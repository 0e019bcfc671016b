/*
 * Acts as a property delegate for the layout's story state, with the index choosing which property
 * it guards. Index 0 runs after a new group is set: it filters the group and passes it to the
 * header, footer and content views. Index 1 tells the owner when the current story object changes.
 * Index 2 accepts or rejects a new story position before it is stored, and syncs the selected
 * story, the child views and the navigation arrows. Other indices fall back to the default
 * behavior.
 */
package app.peltedor.presenter

import android.view.View
import app.peltedor.core.PeltedorLogger
import app.peltedor.util.hasNavigationButtons
import app.peltedor.util.isLayoutDirectionLtr
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class DaldeLiaChangeObserver<T>(
    private val owner: InteractiveLayout,
    private val index: Int
) : ObservableProperty<T?>(null) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: T?,
        newValue: T?
    ) {
        when (index) {
            0 -> {
                // Remember hidden stories by their original position before dropping them from the group
                owner.peltedorGroupItem?.stories?.forEachIndexed { position, peltedorItem ->
                    if (!peltedorItem.isVisible) {
                        owner.storyItemCache.put(position, peltedorItem)
                    }
                }
                // The caching pass has to run before the removal because the positions refer to
                // the unfiltered list: for stories [A, B, C] with B hidden, B is cached at 1 and
                // the list becomes [A, C].
                owner.peltedorGroupItem?.let { group -> group.stories = group.stories.filter { it.isVisible } }

                owner.headerView.peltedorGroupItem = owner.peltedorGroupItem
                owner.footerView.peltedorGroupItem = owner.peltedorGroupItem
                owner.storyContentView.setupGroupItem(owner.peltedorGroupItem)
                // The start position is taken from the filtered list, after the child views
                // already hold the new group.
                owner.peltedorCurrentIndex = owner.peltedorGroupItem?.startIndex
            }
            1 -> {
                // The comparison is by reference, so setting an equal but distinct object still
                // notifies the owner.
                if (oldValue !== newValue) {
                    owner.onPeltedorItemChanged()
                }
            }
        }
    }

    override fun beforeChange(
        property: KProperty<*>,
        oldValue: T?,
        newValue: T?
    ): Boolean {
        return when (index) {
            2 -> {
                // A null group or story list compares against Int.MIN_VALUE and fails, and
                // getOrNull rejects negative or too-large positions, so such a value is rejected.
                val storyIndex = newValue as Int?
                if (storyIndex != null &&
                    storyIndex <= (owner.peltedorGroupItem?.stories?.size ?: Int.MIN_VALUE) &&
                    owner.peltedorGroupItem?.stories?.getOrNull(storyIndex) != null
                ) {
                    owner.peltedorGroupItem?.let { group ->
                        group.activeStory = owner.peltedorGroupItem?.stories?.getOrNull(storyIndex)
                    }
                    owner.peltedorItem = owner.peltedorGroupItem?.activeStory
                    if (owner.peltedorItem?.getResponse() == null) {
                        PeltedorLogger.logDebug(
                            "StoryLazyParseFailed-sg:${owner.peltedorGroupItem?.groupId ?: ""}-s:${owner.peltedorItem?.storyId}-error:${owner.peltedorItem?.errorMessage}"
                        )
                    }
                    owner.footerView.peltedorCurrentIndex = storyIndex
                    owner.headerView.peltedorCurrentIndex = storyIndex
                    owner.storyContentView.peltedorCurrentIndex = storyIndex
                    // The count is read again from the cart on every accepted move and becomes
                    // null when there is no cart.
                    owner.cartItemCount = owner.cart?.items?.size

                    // Hide the arrows at the very first and very last story of the whole list
                    if (owner.context.hasNavigationButtons()) {
                        val groupItems = owner.peltedorGroupItems
                        if (groupItems != null) {
                            val group = owner.peltedorGroupItem
                            if (group != null) {
                                val parentView = owner.parent as? View
                                val binding = owner.binding
                                // A parent that is not a View counts as left to right; in right to
                                // left the two buttons swap roles.
                                val nextButton =
                                    if (parentView == null || parentView.isLayoutDirectionLtr()) binding.nextButton else binding.previousButton
                                val outerView = owner.parent as? View
                                val previousButton =
                                    if (outerView == null || outerView.isLayoutDirectionLtr()) binding.previousButton else binding.nextButton
                                val isFirstGroup = groupItems.indexOf(group) == 0
                                val isLastGroup = groupItems.indexOf(group) == groupItems.size - 1
                                val isFirstStory = storyIndex == 0
                                val isLastStory = storyIndex == group.stories.size - 1
                                // For example, in the first of three groups at position 0 the
                                // previous button is hidden; in the third group at its last story
                                // the next button is hidden; everywhere else both show.
                                previousButton.visibility = if (isFirstGroup && isFirstStory) View.GONE else View.VISIBLE
                                nextButton.visibility = if (isLastGroup && isLastStory) View.GONE else View.VISIBLE
                            }
                        }
                    }
                    true
                } else {
                    // When a position is rejected, the footer index is cleared and the property
                    // keeps its old value.
                    owner.footerView.peltedorCurrentIndex = null
                    false
                }
            }
            else -> super.beforeChange(property, oldValue, newValue)
        }
    }
}
