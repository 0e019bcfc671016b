/*
 * Runs one of two actions on a recycler view. A nonzero action detaches the layout manager and
 * empties the groups. Zero removes the current item and resets the story of the selected group.
 */
package app.feed

import zentabex.GroupRecyclerView as PeltedorGroupRecyclerView

internal class RecyclerAction(
    private val target: PeltedorGroupRecyclerView, private val action: Int
) : Runnable {
    override fun run() {
        if (action != 0) {
            target.layoutManager = null
            target.peltedorGroupItems = mutableListOf()
        }
        else {
            target.removeCurrentItem()
            target.findGroupView(target.selectedPeltedorGroupIndex)?.resetStory()
        }
    }
}
