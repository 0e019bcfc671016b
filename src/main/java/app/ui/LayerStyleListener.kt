/*
 * Sets up layer styling when an animation starts, in one of two setups fixed by which public
 * constructor built the listener. Each public constructor passes its arguments to the private one
 * with a fixed mode, so onAnimationStart casts the untyped target and payload fields back
 * according to that mode. The other callbacks only read the mode and change nothing.
 */
package app.ui

import android.animation.Animator
import android.graphics.drawable.GradientDrawable
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import styling.ColorPalette

// Mode 0 sets up the holder's views and background; mode 1 sets the drawable's color and stroke.
internal class LayerStyleListener private constructor(
    private val mode: Int,
    private val target: Any?,
    private val value: Int,
    private val payload: Any?,
) : Animator.AnimatorListener {
    /**
     * Selects mode 1: the target is the drawable to recolor, and the payload is the layer whose
     * stroke width and colors are read.
     */
    constructor(
        target: GradientDrawable?,
        value: Int,
        layer: LayerView?,
    ) : this(1, target, value, layer)

    /**
     * Selects mode 0: the Ref itself is stored, not its element, so the variant used is whichever
     * element the Ref holds when the animation starts.
     */
    constructor(
        target: LayerViewHolder?,
        layoutVariant: Ref.ObjectRef<*>?,
        value: Int,
    ) : this(0, target, value, layoutVariant)

    override fun onAnimationCancel(animation: Animator) {
        val mode = this.mode
    }

    override fun onAnimationEnd(animation: Animator) {
        val mode = this.mode
    }

    override fun onAnimationRepeat(animation: Animator) {
        val mode = this.mode
    }

    override fun onAnimationStart(animation: Animator) {
        val mode = this.mode
        when (mode) {
            0 -> {
                val viewsHolder = this.target as LayerViewHolder
                viewsHolder.startView.setOnClickListener(NoOpClickListener.startViewListener)
                viewsHolder.endView.setOnClickListener(NoOpClickListener.endViewListener)
                // This cast throws if the Ref's element is not a LayoutVariant. Ordinals 0 and 1
                // get an all-direction background. Ordinal 2 also pads the start and end views and
                // uses a left-only background. Any other ordinal keeps its padding and background,
                // and only the click listeners are set.
                val ordinal = ((this.payload as Ref.ObjectRef<*>).element as LayoutVariant).ordinal
                // createBackground gets a tenth of value as a float, so 120 becomes 12.0f.
                val rMax = this.value
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal == 2) {
                        viewsHolder.startView.setPadding(
                            viewsHolder.padding, 0, 0, 0
                        )
                        viewsHolder.endView.setPadding(0, 0, viewsHolder.padding, 0)
                        viewsHolder.backgroundView.setBackground(
                            viewsHolder.createBackground(
                                SwipeDirectionSet.ONLY_LEFT, rMax / 10.0f,
                                viewsHolder.peltedorLayer.style().value
                            )
                        )
                    }
                } else {
                    viewsHolder.backgroundView.setBackground(
                        viewsHolder.createBackground(
                            SwipeDirectionSet.ALL, rMax / 10.0f,
                            viewsHolder.peltedorLayer.style().value
                        )
                    )
                }
            }
            else -> {
                // Reached for mode 1, the only other mode the constructors allow. A null drawable
                // skips both the color and the stroke.
                val gradientDrawable = this.target as GradientDrawable?
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(this.value)
                }
                if (gradientDrawable != null) {
                    val layer = this.payload as LayerView
                    // Rounded up so a fractional width never gets thinner, e.g. 2.3 becomes 3.
                    val layerStrokeWidth = ceil(LayerView.calculateStrokeWidth(layer)).toInt()
                    val peltedorLayer = layer.peltedorLayer
                    val size = peltedorLayer.size
                    // The stroke color is the layer's size value when it is set. Otherwise a theme
                    // exactly equal to "Dark" picks COLOR_424242, and any other theme picks
                    // COLOR_E0E0E0.
                    gradientDrawable.setStroke(
                        layerStrokeWidth,
                        (size ?: (if (peltedorLayer.theme().equals("Dark")) ColorPalette.COLOR_424242 else ColorPalette.COLOR_E0E0E0).toColorValue()).value
                    )
                }
            }
        }
    }
}
