package app.peltedor.cover

import app.peltedor.model.PeltedorStyle
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.DaldeLiaSize
import com.fentavio.peltedor.config.PeltedorConfig

internal abstract class DaldeLiaState(
    val config: PeltedorConfig,
    val group: PeltedorStyle?,
    val host: DisplayScale?,
) {
    /**
     * Lazy; orientation and size both read type, so type is computed on their first access.
     */
    val type: GroupStyle by lazy(GroupValueProvider<GroupStyle>(this, 2))

    val orientation: DaldeLiaListOrientation by lazy(GroupValueProvider<DaldeLiaListOrientation>(this, 0))

    val size: DaldeLiaSize by lazy(GroupValueProvider<DaldeLiaSize>(this, 1))

    // Picks the value for the first or second group style by ordinal; 0 for any other style.
    fun pickByType(firstValue: Float, secondValue: Float): Float = when (type.ordinal) {
        // Chosen by ordinal, so reordering GroupStyle entries changes which value each style
        // receives.
        0 -> firstValue
        1 -> secondValue
        else -> 0.0f
    }
}
