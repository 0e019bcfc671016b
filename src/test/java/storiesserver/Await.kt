package storiesserver

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, its clock moved on by [step] each time (so that delayed steps such as polling run), until
 * [value] gives something other than null or false, for at most fifteen seconds; the SDKs work on other threads too.
 */
fun <T : Any> eventually(what: String = "the condition", step: Duration = Duration.ZERO, value: () -> T?): T {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        value()?.takeIf { it != false }?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
        Thread.sleep(10)
    }
}

/** Runs the main looper until [done] holds. */
fun await(done: () -> Boolean) {
    eventually(value = done)
}

/** Runs the main looper frame by frame (16 ms of its clock each) until [done] holds: animations move on. */
fun frames(done: () -> Boolean) {
    eventually(step = Duration.ofMillis(16), value = done)
}

/** This view and every view under it. */
fun View.all(): Sequence<View> = generateSequence(listOf(this)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }.flatten()
