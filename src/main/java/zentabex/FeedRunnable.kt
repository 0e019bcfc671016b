/*
 * Forwards a posted run to the owning view: index 0 calls handleDelayedRun, and every other index
 * advances with moveToNextItem.
 */
package zentabex

internal class FeedRunnable(
    private val owner: PeltedorZentaBexView,
    private val index: Int
) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                with(owner) {
                    handleDelayedRun()
                }
            }
            else -> {
                with(owner) {
                    moveToNextItem()
                }
            }
        }
    }
}
