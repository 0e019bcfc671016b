/*
 * Bundles many unrelated deferred actions into one Runnable class. The constructor fixes a target
 * and a case number, and run casts the target to the type that case needs and performs the action.
 * The caller decides when and on which thread it runs by where the instance is posted. Several
 * cases guard shared state. The codec and decoder callbacks decrement a pending counter under
 * their lock, and the image analyzer queue hands on its next item under its lock. The metadata
 * cases copy marked values under synchronization and write them after the lock is released. Case
 * values that no branch names fall to the last branch, which expects a TextInputLayout.
 */
package app.ui.dispatch

import update.PendingUpdate
import imaging.ImageAnalyzerQueue
import imaging.SurfaceTask
import imaging.UseCase
import timer.TimerController
import webview.WebViewProxyApi
import app.callback.MapBuilder
import render.RenderLoop
import app.peltedor.presenter.PeltedorDialog
import android.os.HandlerThread
import android.webkit.WebView
import com.braze.brazeplugin.BrazeBannerView
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import state.StateCheckTask
import java.util.Collections
import camera.CameraStateCallback
import camera.CameraOwner
import camera.CameraState
import camera.CameraImpl
import analytics.AnalyticsDispatcher
import analytics.EventInvoker
import codec.AsyncCodecCallback
import decoder.AsyncDecoderCallback
import future.CancellableFuture
import indoor.IndoorSelectorView
import metadata.SerializableKeys
import overlay.OverlayManager
import player.PlaybackHandler
import queue.TaskQueue
import request.RequestTracker
import session.SessionController
import sidesheet.SettleStateTask
import textfield.ClearTextDelegate
import textfield.DropdownMenuDelegate
import userdata.UserMetadata

// Runnable that performs one of several actions on target, selected by caseIndex.
class RunnableDispatcher(val target: Any, val caseIndex: Int) : Runnable {

    // Counts down one pending operation; records an error if the count drops below zero.
    private fun decrementCounter() {
        val b: AsyncCodecCallback = target as AsyncCodecCallback
        synchronized(b.lock) {
            // Once the callback is released, the decrement is skipped entirely and the count stays
            // unchanged.
            if (!b.released) {
                b.pendingCount -= 1L
                val count: Long = b.pendingCount
                // Example: a count of 3 becomes 2 and the method returns. A count of 1 becomes 0
                // and onDrained runs. A count of 0 becomes -1, and an IllegalStateException is
                // stored in pendingError instead.
                if (count > 0L) {
                    return
                }
                if (count < 0L) {
                    val e1: IllegalStateException = IllegalStateException()
                    // The lock is already held here, and JVM monitors are reentrant, so the inner
                    // synchronized block does not wait.
                    synchronized(b.lock) { b.pendingError = e1 }
                    return
                }
                // onDrained runs while the lock is still held.
                b.onDrained()
                return
            }
        }
    }

    // Writes the keys out if they changed since the last write.
    private fun flushPending() {
        val b: SerializableKeys = target as SerializableKeys
        var map: Map<String, String>? = null
        b.pendingTask.set(null)
        synchronized(b) {
            // The mark shows that the keys changed since the last write. It is cleared right after
            // the copy, so the next run skips the write unless something sets the mark again.
            if (b.keys.isMarked()) {
                val reference = b.keys.getReference()
                synchronized(reference) {
                    // The entries are copied into a new HashMap under the map's own lock and
                    // wrapped as read-only. The write below therefore works on a fixed snapshot.
                    map = Collections.unmodifiableMap(HashMap(reference.entries))
                }
                b.keys.set(b.keys.getReference(), false)
            }
        }
        val snapshot = map
        // The write happens after both locks are released. A null snapshot means the mark was not
        // set, so nothing is written.
        if (snapshot != null) {
            val d: UserMetadata = b.userMetadata
            d.store.writeKeys(d.sessionId, snapshot, b.internal)
        }
    }

    override fun run() {
        when (caseIndex) {
            0 -> InAppMessageHtmlBaseView.f(target as WebView)
            1 -> {
                val b: RequestTracker = target as RequestTracker
                // The completer is completed with null and then cleared, so a second run finds
                // null and does nothing.
                val g = b.completer
                if (g != null) {
                    g.complete(null)
                    b.completer = null
                }
            }
            2 -> (target as PendingUpdate).apply()
            3 -> {
                val b: ImageAnalyzerQueue = target as ImageAnalyzerQueue
                // inFlight is cleared, and the single pending item, if any, is taken and processed
                // under the lock. With no pending item, the queue is left idle.
                synchronized(b.lock) {
                    b.inFlight = null
                    val x1 = b.pending
                    if (x1 != null) {
                        b.pending = null
                        b.process(x1)
                    }
                }
            }
            4 -> (target as UseCase).reset()
            5 -> {
                val b: TimerController = target as TimerController
                b.tick()
            }
            6 -> (target as WebViewProxyApi).refresh()
            7 -> {
                val b: AsyncDecoderCallback = target as AsyncDecoderCallback
                synchronized(b.lock) {
                    if (!b.released) {
                        // This follows the same counting as decrementCounter: 2 becomes 1 quietly,
                        // 1 becomes 0 and calls onDrained, and 0 becomes -1 and records an
                        // IllegalStateException.
                        b.pendingCount -= 1L
                        val count: Long = b.pendingCount
                        if (count <= 0L) {
                            if (count < 0L) {
                                val e1: IllegalStateException = IllegalStateException()
                                synchronized(b.lock) { b.pendingError = e1 }
                            } else {
                                b.onDrained()
                            }
                        }
                    }
                }
            }
            8 -> BrazeBannerView.b(target as BrazeBannerView)
            // Runs queued tasks in order until the queue is empty or a task becomes active
            9 -> while (true) {
                val b: TaskQueue = target as TaskQueue
                val f = b.pendingTasks
                // Each task runs before it is removed, so it stays at the head of the list while
                // it runs. A task that sets activeTask stops the loop, which leaves the remaining
                // tasks for a later run.
                if (f.isEmpty() || b.activeTask != null) return
                val a: Runnable = f[0].runnable
                a.run()
                f.removeAt(0)
            }
            10 -> (target as RenderLoop).draw()
            11 -> {
                val b = target as AnalyticsDispatcher
                // The event is sent before the listeners are released.
                b.sendEvent(b.createEventTime(), 1028, EventInvoker(15))
                b.listeners.release()
            }
            12 -> (target as SessionController).stop()
            13 -> {
                val b: SurfaceTask = target as SurfaceTask
                val m0: CameraOwner = b.owner as CameraOwner
                val session = m0.session
                if (session != null) {
                    val h = session.state
                    MapBuilder.checkThread()
                    // closeRequested is set only for a session that is neither closed nor already
                    // marked for closing, so running this again changes nothing.
                    if (!h.closed && !h.closeRequested) {
                        h.closeRequested = true
                    }
                }
            }
            14 -> (target as HandlerThread).quit()
            15 -> {
                val b: CameraStateCallback = target as CameraStateCallback
                // Only a camera in PENDING_OPEN or OPENING_WITH_ERROR is retried, and tryOpen
                // receives false in both cases. In any other state nothing happens.
                if (b.camera.state == CameraState.PENDING_OPEN || b.camera.state == CameraState.OPENING_WITH_ERROR) {
                    b.camera.tryOpen(false)
                }
            }
            16 -> {
                val b: StateCheckTask = target as StateCheckTask
                // Reconfiguration happens only when the camera is fully OPENED.
                if ((b.camera as CameraImpl).state == CameraState.OPENED) {
                    (b.camera as CameraImpl).reconfigure()
                }
            }
            17 -> (target as CancellableFuture).cancel(true)
            18 -> {
                val b: OverlayManager = target as OverlayManager
                // Passing null to removeCallbacksAndMessages drops every callback and message
                // queued on this handler.
                b.handler.removeCallbacksAndMessages(null)
                b.pending.clear()
                b.removeAll(b.primaryItems)
                b.removeAll(b.secondaryItems)
            }
            19 -> (target as PlaybackHandler).release()
            21 -> decrementCounter()
            22 -> {
                val b: UserMetadata = target as UserMetadata
                var userId: String?
                var changed: Boolean
                // The mark shows that a user id has not yet been written. Reading and clearing it
                // inside the lock means each change is written only once, and the write happens
                // after the lock is released.
                synchronized(b.userId) {
                    userId = null
                    if (b.userId.isMarked()) {
                        userId = b.userId.getReference()
                        b.userId.set(userId, false)
                        changed = true
                    } else {
                        changed = false
                    }
                }
                if (changed) {
                    b.store.writeUserId(b.sessionId, userId)
                }
            }
            23 -> flushPending()
            24 -> {
                val b: IndoorSelectorView = target as IndoorSelectorView
                b.refresh()
            }
            25 -> {
                val b: SettleStateTask = target as SettleStateTask
                b.posted = false
                val e1: SideSheetBehavior<*> = b.behavior as SideSheetBehavior<*>
                val i1 = e1.i
                // While continueSettling reports more movement, the task reschedules itself with
                // the same targetState. Otherwise the target state is applied only when the
                // behavior's h field equals 2.
                if (i1 != null && i1.continueSettling()) {
                    b.schedule(b.targetState)
                } else if (e1.h == 2) {
                    e1.x(b.targetState)
                }
            }
            26 -> {
                val b: PeltedorDialog = target as PeltedorDialog
                b.dismiss()
            }
            27 -> {
                val b: ClearTextDelegate = target as ClearTextDelegate
                b.animateIcon(true)
            }
            28 -> {
                val b: DropdownMenuDelegate = target as DropdownMenuDelegate
                // The popup's current showing state is copied into both the end icon's checked
                // state and popupShowing, so the two stay in step.
                val show: Boolean = b.autoCompleteTextView.isPopupShowing()
                b.setEndIconChecked(show)
                b.popupShowing = show
            }
            else -> (target as TextInputLayout).d.requestLayout()
        }
    }
}
