/*
 * Holds the animation settings of a layer. The duration defaults to 600 and animatedBy defaults to
 * AnimatedBy.Box, and every other setting defaults to null.
 */
package app.peltedor.model

internal data class AnimationScheme(
    val enterKeyFrames: List<*>? = null,
    val exitKeyFrames: List<*>? = null,
    val cubicBezier: List<*>? = null,
    val duration: Long? = 600,
    val animatedBy: AnimatedBy? = AnimatedBy.Box,
    val direction: Direction? = null,
    val name: String? = null
)
