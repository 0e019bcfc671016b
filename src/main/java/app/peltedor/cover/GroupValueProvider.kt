/*
 * Computes the lazy orientation, size and group style of a DaldeLiaState. Orientation and size
 * read owner.type, so the style lazy is initialized first. The style branch reads only host and
 * group, never owner.type; reading it there would make the lazy recurse.
 */
package app.peltedor.cover

import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.DaldeLiaSize

/**
 * Lazy initializers for [DaldeLiaState]; [key] selects the value computed
 * (0: orientation, 1: size, otherwise: group style).
 */
internal class GroupValueProvider<T>(
    val owner: DaldeLiaState,
    val key: Int,
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (key) {
        0 -> {
            var orientation: DaldeLiaListOrientation =
                owner.config.bar.orientation ?: OrientationDefaults.defaultOrientation
            // Any grouped style replaces the bar orientation with the group's own, falling back to
            // the default rather than to the bar value.
            if (owner.type != GroupStyle.None) {
                orientation = owner.group?.orientation ?: OrientationDefaults.defaultOrientation
            }
            orientation as T
        }

        1 -> when (owner.type) {
            GroupStyle.None -> owner.config.group.size ?: DaldeLiaSize.Large
            else -> DaldeLiaSize.Custom
        } as T

        else -> when {
            owner.host == null -> GroupStyle.None
            owner.group?.energizedStyle != null -> GroupStyle.Energized
            else -> GroupStyle.Classic
        } as T
    }
}
