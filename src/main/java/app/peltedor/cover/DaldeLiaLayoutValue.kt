/*
 * Supplies one layout value on demand, chosen by `valueType`: badge position for 0, bar
 * orientation for 1, pin icon for 2, and pin position for anything else. When the state type is
 * None, each choice returns a fixed value; otherwise the group's setting wins, with a default as
 * fallback.
 */
package app.peltedor.cover

import model.IconPosition
import app.peltedor.model.PinIcon
import app.peltedor.model.PeltedorStyle

internal class DaldeLiaLayoutValue(
    private val groupState: DaldeLiaState,
    private val group: PeltedorStyle?,
    private val valueType: Int
) : () -> Any {
    override fun invoke(): Any = when (valueType) {
        0 -> when (groupState.type) {
            OrientationDefaults.None -> IconPosition.BottomCenter
            else -> group?.badgePosition ?: IconPosition.BottomCenter
        }

        1 -> when (groupState.type) {
            // With type None the result is -1. Otherwise a missing group value falls back to a
            // default chosen by the type's ordinal, and to 0 past ordinal 1.
            OrientationDefaults.None -> -1
            else -> group?.barOrientation ?: when (groupState.type.ordinal) {
                0 -> CoverDefaults.primaryBarOrientation
                1 -> CoverDefaults.secondaryBarOrientation
                else -> 0
            }
        }

        2 -> when (groupState.type) {
            OrientationDefaults.None -> PinIcon.Star
            else -> group?.pinIcon ?: PinIcon.Star
        }

        else -> when (groupState.type) {
            OrientationDefaults.None -> IconPosition.BottomRight
            else -> group?.pinPosition ?: IconPosition.BottomRight
        }
    }
}
