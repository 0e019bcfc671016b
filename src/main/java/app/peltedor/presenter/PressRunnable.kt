package app.peltedor.presenter

class PressRunnable(
    val target: ActionListener,
    val publish: Int
) : Runnable {
    override fun run() {
        if (publish != 0) {
            // Turns a press that is still undecided into a long press
            if (target.pressState == null) {
                // The state is set before onLongPress runs, so the callback already sees
                // LongPress.
                target.pressState = PressState.LongPress
                target.onLongPress?.invoke()
            }
        } else {
            // When publish is zero, the runnable only clears the pending tap.
            target.pendingTap = null
        }
    }
}
