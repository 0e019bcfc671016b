/*
 * Resolves one cover style attribute, chosen by `valueType`, from the group's style, the shared
 * config and built-in defaults. When the state type is None, the chain is group, then config, then
 * default. For any other type, the config is skipped and the chain is group, then default. The
 * result is returned as Any, so callers must cast it to the attribute's real type.
 */
package app.peltedor.cover

import android.graphics.Color
import android.graphics.Typeface
import com.fentavio.peltedor.DaldeLiaAnimation
import com.fentavio.peltedor.config.PeltedorConfig
import app.peltedor.model.PeltedorStyle

internal class DaldeLiaStyleValue(
    private val group: PeltedorStyle?,
    private val config: PeltedorConfig,
    private val groupState: DaldeLiaViewState,
    private val valueType: Int
) : () -> Any {

    /**
     * Shorthand that always resolves value type 1, the title typeface.
     */
    constructor(
        config: PeltedorConfig,
        groupState: DaldeLiaViewState,
        group: PeltedorStyle?
    ) : this(group, config, groupState, 1)

    override fun invoke(): Any = when (valueType) {
        // Icon background color
        0 -> {
            // This fallback chain is computed for every type but is used only when the type is
            // None.
            val default = group?.iconBackgroundColor
                ?: config.group.iconBackgroundColor
                ?: CoverDefaults.iconBackgroundColor
            when (groupState.type) {
                OrientationDefaults.None -> default
                else -> group?.iconBackgroundColor ?: CoverDefaults.iconBackgroundColor
            }
        }

        // Title typeface
        1 -> {
            // With type None the group's own typeface wins, then the config.
            val default = group?.titleTypeface ?: config.group.titleTypeface ?: Typeface.DEFAULT
            when (groupState.type) {
                OrientationDefaults.None -> default
                else -> group?.titleTypeface ?: Typeface.DEFAULT
            }
        }

        // Icon border animation
        2 -> {
            val default = group?.borderUnseenAnimation
                ?: config.group.iconBorderAnimation
                ?: CoverDefaults.borderAnimation

            // Chooses the unseen border animation before the shape check below can override it.
            val borderAnim = when (groupState.type) {
                OrientationDefaults.None -> default
                else -> group?.borderUnseenAnimation ?: CoverDefaults.borderAnimation
            }

            // Border animation only runs on square icons whose radius is half of their width
            val frame = groupState.getFrameSize()
            // Example: a 60×60 frame with radius 30 keeps the animation. A 60×40 frame, or radius
            // 29, gives Disabled. A 61-wide frame needs radius 30, because 30.5 is truncated.
            if (frame.first == frame.second &&
                groupState.cornerRadius.value == ((frame.first as Number).toFloat() * .5f).toInt()) {
                borderAnim
            } else {
                DaldeLiaAnimation.Disabled
            }
        }

        // Seen icon border colors
        3 -> {
            val default = group?.borderSeenColors
                ?: config.group.iconBorderColorSeen
                ?: CoverDefaults.borderSeenColors

            when (groupState.type) {
                OrientationDefaults.None -> default
                else -> group?.borderSeenColors ?: CoverDefaults.borderSeenColors
            }
        }

        // Not seen icon border colors
        4 -> {
            val default = group?.borderUnseenColors
                ?: config.group.iconBorderColorNotSeen
                ?: CoverDefaults.borderUnseenColors

            when (groupState.type) {
                OrientationDefaults.None -> default
                else -> group?.borderUnseenColors ?: CoverDefaults.borderUnseenColors
            }
        }

        // Pin icon color
        5 -> {
            val default = group?.pinColor ?: config.group.pinIconColor ?: CoverDefaults.pinIconColor

            when (groupState.type) {
                OrientationDefaults.None -> default
                else -> group?.pinColor ?: when (groupState.type.ordinal) {
                    0 -> CoverDefaults.primaryPinIconColor
                    1 -> CoverDefaults.secondaryPinIconColor
                    else -> 0
                }
            }
        }

        // Seen title color
        6 -> {
            // Black is the last fallback for the seen title colour.
            val default = group?.titleSeenColor ?: config.group.titleSeenColor ?: Color.BLACK
            when (groupState.type) {
                OrientationDefaults.None -> default
                else -> group?.titleSeenColor ?: Color.BLACK
            }
        }

        // Not seen title color
        else -> {
            // The unseen title colour follows the same chain as the seen one, ending in black.
            val default = group?.titleUnseenColor ?: config.group.titleNotSeenColor ?: Color.BLACK
            when (groupState.type) {
                OrientationDefaults.None -> default
                else -> group?.titleUnseenColor ?: Color.BLACK
            }
        }
    }
}
