/*
 * Supplies the two cover-icon measures that depend on PeltedorConfig. Kind 0 gives the icon corner
 * radius as an Int, and any other kind gives the icon frame as a width-first KeyValuePair. Both
 * use the scaled style value, or pickByType times the factor, when a DisplayScale is present.
 * Otherwise they take a default based on the group size and the config. The radius branch reads
 * getFrameSize() from the same state, so it forces the frame value (kind 1) to be computed and can
 * never exceed half of the frame's smaller side.
 */
package app.peltedor.cover

import app.peltedor.base.KeyValuePair
import app.peltedor.functions.FocusChangeListener
import app.peltedor.model.PeltedorStyle
import app.peltedor.util.ContextInitializer
import com.fentavio.peltedor.DaldeLiaSize
import com.fentavio.peltedor.config.PeltedorConfig
import kotlin.jvm.internal.Lambda
import kotlin.math.min

// kind 0: icon corner radius, otherwise: icon frame size as (width, height)
internal class GroupIconSizeProvider(
    private val groupState: DaldeLiaViewState,
    private val peltedorConfig: PeltedorConfig,
    private val scale: DisplayScale?,
    private val style: PeltedorStyle?,
    private val kind: Int,
) : Lambda<Any>(0), FocusChangeListener {

    override fun invoke(): Any = when (kind) {
        0 -> {
            val defaultRadius = when (groupState.size) {
                // For a Custom size the configured radius is used, falling back to 40 dp when the
                // config leaves it null.
                DaldeLiaSize.Custom -> (peltedorConfig.group.iconCornerRadius
                    ?: ContextInitializer.numberDpToPx(40f))
                else -> ((groupState.getFrameSize().first as Number).toFloat() * 0.5f).toInt()
            }
            val current = scale?.let {
                (style?.avatarRadius ?: groupState.pickByType(23.5f, 22.5f)) * it.factor
            }?.toInt() ?: defaultRadius
            // Clamps to half the smaller side: a 120×80 frame with a computed radius of 70 gives
            // min(70, min(60, 40)) = 40.
            min(current, minOf(
                ((groupState.getFrameSize().first as Number).toFloat() * 0.5f).toInt(),
                ((groupState.getFrameSize().second as Number).toFloat() * 0.5f).toInt()
            ))
        }
        else -> {
            // Default size is picked by the size's ordinal; ordinal 2 reads it from the config
            val defaultSize = when (groupState.size.ordinal) {
                2 -> {
                    val defaultHeight = peltedorConfig.group.iconHeight ?: ContextInitializer.numberDpToPx(80f)
                    val defaultWidth = peltedorConfig.group.iconWidth ?: ContextInitializer.numberDpToPx(80f)
                    // The width comes first in the pair, matching the width reading of
                    // getFrameSize().first in the radius branch.
                    KeyValuePair(defaultWidth, defaultHeight)
                }
                0 -> {
                    val defaultHeight = ContextInitializer.dpToPx(60f)
                    val defaultWidth = ContextInitializer.dpToPx(60f)
                    KeyValuePair(defaultWidth, defaultHeight)
                }
                else -> {
                    val defaultHeight = ContextInitializer.numberDpToPx(80f)
                    val defaultWidth = ContextInitializer.numberDpToPx(80f)
                    KeyValuePair(defaultWidth, defaultHeight)
                }
            }
            // Width and height are scaled separately and truncated to Int, and each side falls
            // back to pickByType independently when its style value is null.
            scale?.let {
                val width = style?.avatarWidth ?: groupState.pickByType(47.0f, 45.0f)
                val height = style?.avatarHeight ?: groupState.pickByType(47.0f, 45.0f)
                KeyValuePair(
                    (width * it.factor).toInt(),
                    (height * it.factor).toInt()
                )
            } ?: defaultSize
        }
    }
}
