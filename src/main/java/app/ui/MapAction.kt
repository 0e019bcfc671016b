/*
 * Calls start with the stored time on every value of a map argument, each cast to LayerHost, for
 * kind 0, and update for any other kind.
 */
package app.ui

import kotlin.jvm.internal.Lambda

class MapAction(val kind: Int, val time: Long) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(arg: Any?) = when (kind) {
        0 -> (arg as Map<*, *>).values.forEach { (it as LayerHost).start(time) }
        1 -> (arg as Map<*, *>).values.forEach { (it as LayerHost).update(time) }
        else -> (arg as Map<*, *>).values.forEach { (it as LayerHost).update(time) }
    }
}
