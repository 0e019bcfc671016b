/*
 * Computes one size for a story group's cover, with the measure chosen by the kind given at
 * construction; DaldeLiaViewState wraps each instance with LazyFactory.create. With a
 * DisplayScale, a branch multiplies the style's value, or the state's pickByType fallback, by the
 * scale factor. Without one, it converts a fixed dp amount that may depend on the group size.
 * Kinds 1 and 3 read the same state's spacing and avatarSize values, so computing them also
 * evaluates those.
 */
package app.peltedor.cover

import app.peltedor.functions.FocusChangeListener
import app.peltedor.model.PeltedorStyle
import app.peltedor.util.ContextInitializer
import com.fentavio.peltedor.DaldeLiaSize
import kotlin.jvm.internal.Lambda
import kotlin.math.min

// Computes one group dimension selected by kind; with a scale the style value (or the group default) is scaled
internal class GroupDimensionProvider(
    private val groupState: DaldeLiaViewState,
    private val scale: DisplayScale?,
    private val style: PeltedorStyle?,
    private val kind: Int,
) : Lambda<Any>(0), FocusChangeListener {

    /**
     * Fixes kind 2, and DaldeLiaViewState uses this form for its spacing value.
     */
    constructor(
        scale: DisplayScale?,
        style: PeltedorStyle?,
        groupState: DaldeLiaViewState,
    ) : this(groupState, scale, style, 2)

    /**
     * Kind 0 yields a Float and every other kind an Int, so callers must cast to match the kind.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            val defaultOuter = when (groupState.size) {
                DaldeLiaSize.Small -> ContextInitializer.dpToPx(11f)
                else -> ContextInitializer.dpToPx(12f)
            }.toFloat()
            val current = scale?.let {
                it.factor * (style?.outerSize ?: groupState.pickByType(7.0f, 7.0f))
            } ?: defaultOuter
            current
        }
        1 -> {
            // Half of spacing is added in both the scaled and the unscaled path; for example, if
            // dpToPx(2f) gives 4 and spacing is 6, the unscaled result is 4 + 3 = 7.
            val defaultSpace = ContextInitializer.dpToPx(2f).toFloat() + (groupState.spacing.value as Number).toInt() * 0.5f
            val current = scale?.let {
                it.factor * (style?.borderSpace ?: groupState.pickByType(1.5f, 1.0f)) + (groupState.spacing.value as Number).toInt() * 0.5f
            } ?: defaultSpace
            current.toInt()
        }
        2 -> scale?.let {
            it.factor * (style?.borderWidth ?: groupState.pickByType(1.5f, 1.5f))
        }?.toInt() ?: ContextInitializer.dpToPx(3.0f)
        3 -> {
            val defaultSize = (groupState.avatarSize.value as Number).toInt() * 0.5f
            val current = scale?.let {
                it.factor * (style?.maxRingWidth ?: groupState.pickByType(5.5f, 6.0f))
            } ?: defaultSize
            // The result is capped at half the avatar size, so with an avatarSize of 40 and a
            // scaled value of 25 it returns 20; the unscaled default already equals that cap.
            min(current.toInt(), ((groupState.avatarSize.value as Number).toInt() * 0.5f).toInt())
        }
        4 -> scale?.let {
            it.factor * (style?.avatarSize ?: groupState.pickByType(11f, 12f))
        }?.toInt() ?: ContextInitializer.dpToPx(
            if (groupState.size == DaldeLiaSize.Small) 18f else 21f
        )
        else -> scale?.let {
            it.factor * (style?.ringGap ?: groupState.pickByType(3.0f, 3.0f))
        }?.toInt() ?: when (groupState.size) {
            // Small groups use 3 dp and every other size uses 6 dp.
            DaldeLiaSize.Small -> ContextInitializer.dpToPx(3.0f)
            else -> ContextInitializer.dpToPx(6.0f)
        }
    }
}
