/*
 * Runs one of three list actions chosen by kind. It either prepares the selection and notifies the
 * selected group view, detaches the layout manager and empties the group items, or only notifies
 * the selected view. A missing view is skipped.
 */
package app.peltedor.presenter

class StoryListRunnable(
    val storyList: PeltedorView,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val s = storyList
                s.prepareSelection()
                val holder = s.getDaldeLiaView(s.selectedPeltedorGroupIndex)
                holder?.onSelected()
                Unit
            }
            1 -> {
                val s = storyList
                s.setLayoutManager(null)
                s.peltedorGroupItems = arrayListOf()
                Unit
            }
            else -> {
                val s = storyList
                val holder = s.getDaldeLiaView(s.selectedPeltedorGroupIndex)
                holder?.onSelected()
                Unit
            }
        }
    }
}
