/*
 * Reacts to changes in a group view's properties, with mode choosing the reaction. In mode 0,
 * after a new group item is set, it records the visible stories and hands the group to the view
 * model, group view and header before selecting story 0. Mode 1 calls onStoryChanged when the
 * story object is replaced. Mode 2 vets a new story index before it is stored.
 */
package zentabex

import app.peltedor.model.PeltedorItem
import ordering.StoryOrder
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Property observer for the owner's group state.
 * Mode 0 = peltedorGroupItem changed, Mode 1 = current story changed,
 * Mode 2 = story index change, accepted only for an existing story.
 */
internal class GroupItemObserver(
    private val mode: Int,
    private val owner: ZentaBexGroupView
) : ObservableProperty<Any?>(null) {

    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        if (mode == 0) {
            // Remember the stories that are not hidden, keyed by their position
            var index = 0

            val items = owner.peltedorGroupItem
            items?.stories?.let { storyList ->
                for (storyItem in storyList) {
                    if (!storyItem.hidden) {
                        owner.visibleStories.put(index, storyItem)
                    }
                    index++
                }
            }

            val sortList = owner.peltedorGroupItem
            sortList?.let { list ->
                list.stories?.let { stories ->
                    Fh.t_2.U(StoryOrder.DEFAULT, stories)
                }
            }

            // Hand the group item to the view model, the group view and the header
            owner.viewModel.peltedorGroupItem = owner.peltedorGroupItem

            owner.daldeLiaView.setupGroupItem(owner.peltedorGroupItem)

            owner.storyHeader.peltedorGroupItem = owner.peltedorGroupItem

            // Start again at the first story
            owner.selectStory(0)
        } else if (mode == 1) {
            val newValue2 = newValue as PeltedorItem?
            val oldValue2 = oldValue as PeltedorItem?

            if (oldValue2 !== newValue2) {
                owner.onStoryChanged()
            }
        }
    }

    override fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?): Boolean {
        if (mode != 2) {
            return super.beforeChange(property, oldValue, newValue)
        }
        val index = newValue as Int?
        if (index != null) {
            // Without a group or story list, the bound becomes Int.MIN_VALUE. The check then fails
            // for any index above it, and the change is refused.
            val storyCount = owner.peltedorGroupItem?.stories?.size ?: Int.MIN_VALUE
            if (index <= storyCount) {
                val story = owner.peltedorGroupItem?.stories?.let { com.bumptech.glide.e_2.b(it, index) as PeltedorItem? }
                if (story != null) {
                    owner.peltedorGroupItem?.let { groupItem ->
                        groupItem.selectedStory = owner.peltedorGroupItem?.stories?.let {
                            com.bumptech.glide.e_2.b(it, index) as PeltedorItem?
                        }
                    }
                    owner.currentStory = owner.peltedorGroupItem?.selectedStory
                    owner.viewModel.storyIndex = index
                    owner.storyHeader.storyIndex = index
                    owner.updateCartCount(owner.cart?.items?.size)
                    return true
                }
            }
        }
        // A null index, a failed bound check or a lookup that gives no story all end here.
        // Returning false keeps the property's old value, yet the view model and header indices
        // are still cleared.
        owner.viewModel.storyIndex = null
        owner.storyHeader.storyIndex = null
        return false
    }
}
