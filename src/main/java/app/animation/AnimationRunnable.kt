/*
 * Runs one batch of queued RecyclerView item animations on the shared animator. Each holder in the
 * batch is added to the animator's matching running-animation collection, and then a
 * ViewPropertyAnimator is started with that collection's duration and a completion listener.
 * Afterwards the batch list is emptied and taken out of its pending queue. The unchecked casts
 * depend on the caller pairing each action code with a list of the matching element type.
 */
package app.animation

import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.n_2

/*
 * Starts the pending animations of [itemAnimator]: moves for action 0,
 * changes for action 1 and additions otherwise.
 */
public class AnimationRunnable(val pending: ArrayList<*>, val itemAnimator: ScreenObserver, val action: Int): Runnable {
    public override fun run() {
        when (action) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val moves: ArrayList<MoveInfo> = pending as ArrayList<MoveInfo>
                for (moveInfo: MoveInfo in moves) {
                    val holder: RecyclerView.ViewHolder = moveInfo.holder
                    val view: View = holder.itemView
                    // Deltas are target minus start; for example fromX 40 and toX 100 give deltaX
                    // 60, which is passed to the listener along with deltaY.
                    val deltaX: Int = moveInfo.toX - moveInfo.fromX
                    val deltaY: Int = moveInfo.toY - moveInfo.fromY

                    // An axis with a zero delta is skipped, so only axes that actually moved are
                    // animated back to translation 0.
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f)
                    }

                    if (deltaY != 0) {
                        view.animate().translationY(0.0f)
                    }

                    // animate() is fetched again and handed to the listener along with both deltas
                    // and the view.
                    val animation: ViewPropertyAnimator = view.animate()
                    // The holder is recorded as running before start() is called.
                    itemAnimator.moveAnimations.add(holder)
                    animation
                        .setDuration(itemAnimator.moveDuration)
                        .setListener(n_2(itemAnimator, holder, deltaX, view, deltaY, animation, 1))
                        .start()
                }
                // The batch is emptied and dropped from pendingMoves so this runnable's work is
                // not picked up again.
                moves.clear()
                itemAnimator.pendingMoves.remove(moves)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val changes: ArrayList<ChangeInfo> = pending as ArrayList<ChangeInfo>
                for (changeInfo: ChangeInfo in changes) {
                    val view2: View? = changeInfo.oldHolder?.itemView
                    val view3: View? = changeInfo.newHolder?.itemView
                    val changeAnimations = itemAnimator.changeAnimations
                    val changeDuration: Long = itemAnimator.changeDuration

                    if (view2 != null) {
                        // The old view slides by the change offset and fades to alpha 0; for
                        // example fromX 0 and toX 30 shift it 30 px right.
                        val animation2: ViewPropertyAnimator = view2.animate().setDuration(changeDuration)
                        changeAnimations.add(changeInfo.oldHolder)
                        animation2.translationX((changeInfo.toX - changeInfo.fromX).toFloat())
                        animation2.translationY((changeInfo.toY - changeInfo.fromY).toFloat())
                        animation2
                            .alpha(0.0f)
                            .setListener(ChangeAnimatorListener(itemAnimator, changeInfo, animation2, view2, 0))
                            .start()
                    }
                    // The new view returns from its current translation to 0 and to full opacity;
                    // its listener gets flag 1, where the old view's gets 0.
                    if (view3 != null) {
                        val animation3: ViewPropertyAnimator = view3.animate()
                        changeAnimations.add(changeInfo.newHolder)
                        animation3
                            .translationX(0.0f)
                            .translationY(0.0f)
                            .setDuration(changeDuration)
                            .alpha(1.0f)
                            .setListener(ChangeAnimatorListener(itemAnimator, changeInfo, animation3, view3, 1))
                            .start()
                    }
                }
                // Clearing and removing the batch mirrors the move case so the same changes are
                // not started twice.
                changes.clear()
                itemAnimator.pendingChanges.remove(changes)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val additions: ArrayList<RecyclerView.ViewHolder> = pending as ArrayList<RecyclerView.ViewHolder>
                // Each added holder fades in to alpha 1 over addDuration and is tracked in
                // addAnimations while it runs.
                for (suffixAdapterItem: RecyclerView.ViewHolder in additions) {
                    val view4: View = suffixAdapterItem.itemView
                    val animation4: ViewPropertyAnimator = view4.animate()
                    itemAnimator.addAnimations.add(suffixAdapterItem)
                    animation4.alpha(1.0f).setDuration(itemAnimator.addDuration).setListener(AddAnimatorListener(itemAnimator, suffixAdapterItem, view4, animation4)).start()
                }
                additions.clear()
                itemAnimator.pendingAdditions.remove(additions)
            }
        }
    }
}
