/*
 * Callback for GroupRecyclerView chosen by index: 0 calls onClosed, 1 stops parent views from
 * intercepting touches, and any other index tracks a Dismissed event for the selected group and
 * then calls onDismissed.
 */
package zentabex

import app.peltedor.data.AnalyticsEvent

internal class ZentaBexDismissAction(
    private val owner: GroupRecyclerView,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        when (index) {
            0 -> {
                owner.onClosed.invoke()
            }
            1 -> {
                // Passing true keeps ancestor views from taking over the current gesture, such as
                // a drag inside the list.
                owner.requestDisallowInterceptTouchEvent(true)
            }
            else -> {
                // A missing or out-of-range selected index yields null. In that case nothing is tracked and
                // onDismissed is not called.
                val peltedorGroupItem = owner.selectedPeltedorGroupIndex?.let { owner.peltedorGroupItems.getOrNull(it) }
                if (peltedorGroupItem != null) {
                    owner.peltedorTracker.track(
                        AnalyticsEvent.Dismissed,
                        peltedorGroupItem,
                        peltedorGroupItem.activeStory
                    )
                    owner.onDismissed.invoke()
                }
            }
        }
        return Unit
    }
}
