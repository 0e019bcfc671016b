/*
 * Wraps one of three two-argument behaviours, chosen by kind, as an Operation2. Kind 0 collects
 * folded context elements into an array. Kind 1 passes camera options and a transition callback,
 * with the stored fly options and ViewportContext, to b. Every other kind passes them, with the
 * stored easing options, to a.
 */
package app.coroutines.context

import app.functions.Operation2
import app.transition.TransitionCallback
import app.viewport.ViewportContext
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.mapbox_maps.b
import com.mapbox.maps.mapbox_maps.a
import com.mapbox.maps.mapbox_maps.pigeons._EasingViewportTransitionOptions
import com.mapbox.maps.mapbox_maps.pigeons._FlyViewportTransitionOptions
import kotlin.jvm.internal.Ref

// Two-argument operation whose behaviour is selected by [kind]
class ContextInvoker(private val kind: Int, private val first: Any?, private val second: Any?) :
    Operation2 {
    override fun invoke(o: Any?, o2: Any?): Any? {
        when (kind) {
            // First must be an array with room for every folded element, and second the counter of
            // the next free slot. Each call writes at the counter, then increments it, so a
            // counter at 0 puts three elements in slots 0, 1 and 2.
            0 -> {
                o as Unit
                val element = o2 as CoroutineElement
                // Store the element at the next free index
                val i = (second as Ref.IntRef).element++
                (first as Array<CoroutineContext?>)[i] = element
                return Unit
            }
            1 -> {
                val options = o as CameraOptions
                val callback = o2 as TransitionCallback
                return b(first as _FlyViewportTransitionOptions, second as ViewportContext, options, callback)
            }
            else -> {
                val options = o as CameraOptions
                val callback = o2 as TransitionCallback
                return a(first as _EasingViewportTransitionOptions, second as ViewportContext, options, callback)
            }
        }
    }
}
