/*
 * A Runnable that calls runScheduled on the pager when direction is 0 and runDeferred for any
 * other value.
 */
package app.ui

internal class StoryPagerTask(
    private val pager: Size2,
    private val direction: Int,
) : Runnable {
    override fun run() {
        when (direction) {
            0 -> pager.runScheduled()
            else -> pager.runDeferred()
        }
    }
}
