/*
 * Packs several unrelated one-argument callbacks into one class, with mode choosing the behaviour
 * and first and second cast per mode. Mode 0 reports a media load, mode 1 looks up an element by
 * index, mode 2 answers a yes/no test on the argument, and any other mode refreshes a feed group
 * and notifies a listener.
 */
package peltedor.layers

import app.peltedor.cover.GroupSelectionListener
import app.peltedor.model.PeltedorGroupItem
import app.ui.MediaLayer
import app.zentabex.ZentaBexRecyclerView

internal class ContextualFunction(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (mode) {
            // p1 is the optional duration passed on as cacheDuration.
            0 -> {
                (first as StoryLayerView).updateLoadState(second as MediaLayer, p1 as Int?, isMedia = true)
                return Unit
            }
            1 -> {
                val index = (p1 as Number).toInt()
                // Prefers a non-null entry from first's a; otherwise second[index] when in range,
                // else xi.d_2.e, as for -1 or size.
                return (first as xi.o_2?)?.a?.get(index) ?: if (index in 0..(second as Array<xi.d_2>).size - 1) {
                    second[index]
                } else xi.d_2.e
            }
            2 -> {
                val qualifiers = second as xi.a_2
                val typeContext = first as Da.a_2
                val receiver = p1 as ii.b_2
                val isTypeParameter = receiver is ui.f_2
                val resolverContext = typeContext.d as Cb.D_2
                // Returns true at once for a ui.f_2 whose g is set, or when typeContext.e is
                // TYPE_PARAMETER_BOUNDS.
                if (isTypeParameter) {
                    (resolverContext.b as ti.b_2).t.javaClass
                    if ((receiver as ui.f_2).g) return true
                    if (typeContext.e as qi.a_2 == qi.a_2.TYPE_PARAMETER_BOUNDS) return true
                }
                // Otherwise true only if the classifier passes ei.i_2.r and qi.c_2.c finds an
                // annotation on the receiver; every other path returns false.
                val type = qualifiers.a
                if (type != null) {
                    val classifier = (type as Wi.x_2).C().h()
                    if (classifier != null && ei.i_2.r(classifier) != null) {
                        (resolverContext.b as ti.b_2).q.javaClass
                        val annotation = qi.c_2.c(receiver, ei.o_2.t)
                        if (annotation != null) {
                            val names = qi.c_2.a(annotation, false)
                            // the annotation applies when one of its targets is TYPE
                            if (names.any { it as String == ii.o_2.TYPE.name }) {
                                (resolverContext.b as ti.b_2).t.javaClass
                                return true
                            }
                        }
                    }
                }
                return false
            }
            else -> {
                // Refreshes the group's view if found, then passes videoPlayer's selection from
                // visibleItems, with visibleItems, to the listener in second.
                with(first as ZentaBexRecyclerView) {
                    findGroupView(p1 as PeltedorGroupItem)?.refresh()
                    second.let { listener ->
                        listener as GroupSelectionListener
                        (videoPlayer.selectGroup(visibleItems)).let {
                            listener.onGroupSelected(it, visibleItems)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
