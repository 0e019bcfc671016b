/*
 * Acts as one four-argument function whose body is picked by cost, each branch casting the
 * inherited receiver to a different type. Gesture branches turn a press state and two coordinate
 * pairs into swipe calls. Event branches pass a PeltedorEvent with an optional group, story and
 * component to a listener or view. Every branch returns Unit.
 */
package app.peltedor.presenter

import mapping.toVerticalFeedEvent as toZentaBexEvent
import mapping.toVerticalFeedGroup as toZentaBexGroup
import mapping.toVerticalFeedItem as toZentaBexItem
import mapping.toVerticalFeedItemComponent as toZentaBexItemComponent
import app.peltedor.tasks.StoryPlayerHolder
import app.feed.ZentaBexView
import app.peltedor.zentabex.gesture.ZentaBexAdapter
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.zentabex.core.STRZentaBexView
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This is a function reference whose body is chosen by cost: 0 handles gestures, 1 to 3 forward
 * Peltedor events, and other values handle vertical feed actions. The receiver and arguments are
 * cast, so a mismatched type throws ClassCastException.
 */
class CallbackAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val cost: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val r = receiver
        when (cost) {
            0 -> {
                val t = p1 as PressState
                val j1 = p2 as Pair<Float, Float>
                val j2 = p3 as Pair<Float, Float>

                // A NaN fourth argument marks the gesture as finished, and any other number means
                // it is still moving. A null or non-number value fails the cast.
                val finished = (p4 as Number).toFloat().isNaN()
                val gh = r as GestureHandler
                val a1 = gh.presenter
                // Dispatches by the ordinal of the press state
                when (t.ordinal) {
                    2, 3 -> {
                        a1.onSwipeHorizontal()
                    }
                    4 -> {
                        a1.onSwipeUp(j1)
                    }
                    5 -> if (finished) {
                        // Vertical travel from the start point decides the outcome. Start y 100
                        // and current y 500 give 400, which is above 350, so the swipe completes.
                        // A current y of 300 gives 200, so the swipe is cancelled.
                        if (j2.second - j1.second > 350f) {
                            a1.onSwipeDownComplete()
                        } else {
                            a1.onSwipeDownCancel()
                        }
                    } else {
                        // While the finger is moving, this passes the signed vertical distance,
                        // which is negative when the finger is above its start.
                        a1.onSwipeDownMove(j2.second - j1.second)
                    }
                    else -> {
                        Unit
                    }
                }
            }
            1 -> {
                r as StoryPlayerHolder
                val p1 = p1 as PeltedorEvent
                // Nullable casts let null through but still throw on a non-null value of the wrong
                // type.
                val p2 = p2 as DaldeLia?
                val p3 = p3 as Story?
                val p4 = p4 as StoryComponent?
                r.peltedorListener?.peltedorEvent(r, p1, p2, p3, p4)
            }
            2 -> {
                // Each non-null model is mapped to its vertical feed counterpart before it reaches
                // the listener, and null stays null. Nothing happens when the listener is null.
                r as ZentaBexView
                val p1 = p1 as PeltedorEvent
                val p2 = p2 as DaldeLia?
                val p3 = p3 as Story?
                val p4 = p4 as StoryComponent?
                r.peltedorZentaBexListener?.zentaBexEvent(
                    r,
                    toZentaBexEvent(p1),
                    p2?.let { toZentaBexGroup(it) },
                    p3?.let { toZentaBexItem(it) },
                    p4?.let { toZentaBexItemComponent(it) }
                )
            }
            3 -> {
                r as STRZentaBexView
                val p1 = p1 as PeltedorEvent
                // These as? casts turn a value of the wrong type into null instead of throwing,
                // unlike branches 1 and 2.
                val p2 = p2 as? DaldeLia
                val p3 = p3 as? Story
                val p4 = p4 as? StoryComponent
                r.onZentaBexEvent(p1, p2, p3, p4)
            }
            else -> {
                val d = p1 as PressState
                r as ZentaBexAdapter
                // Only ordinals 2 and 3 act here; any other press state is ignored.
                when (d.ordinal) {
                    2, 3 -> {
                        r.callbacks.onSwipeHorizontal()
                    }
                    else -> {
                        Unit
                    }
                }
            }
        }
        return Unit
    }
}
