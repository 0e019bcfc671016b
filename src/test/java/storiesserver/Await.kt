package storiesserver

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper until [done] holds, for at most ten seconds; the SDK works on other threads too. */
fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs the main looper frame by frame (16 ms of its clock each) until [done] holds: animations move on. */
fun frames(done: () -> Boolean) = await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); done() }

/** This view and every view under it. */
fun View.all(): Sequence<View> = generateSequence(listOf(this)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }.flatten()
