/*
 * Finds where a Compose layout node sits in the window and tests whether a point falls inside it.
 * The bounds come from the coordinates of an attached modifier, or else from the node's own
 * coordinates. Any exception is logged and becomes null, which containsPoint treats as a miss.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.ModifierInfo
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.node.LayoutNode
import logging.Logger

class LayoutNodeBounds(
  private val logger: Logger
) {

  @SuppressLint("RestrictedApi")
  fun findBoundsInWindow(node: LayoutNode): Rect? {
    try {
      val modifierInfo = node.modifierInfo
      // The picked modifier may not be attached.
      // Then fall back to the first modifier that's attached.
      val attachedModifier: ModifierInfo? = (Fh.n_2.j0(modifierInfo) as ModifierInfo?)
        ?.takeIf { it.coordinates.isAttached }
      // This value is read only when the first pick is null or detached, because the elvis below
      // reaches it only then.
      val attachedModifierLazy: Eh.n_2 =
        E.d_2.m { modifierInfo.firstOrNull { it.coordinates.isAttached } }

      val coordinates =
        (attachedModifier ?: attachedModifierLazy.value as ModifierInfo?)?.coordinates
          ?: node.coordinates

      val boundsInWindow = coordinates.boundsInWindow()
      return boundsInWindow
    } catch (exception: Exception) {
      logger.log("Could not fetch position for LayoutNode")
      return null
    }
  }

  fun containsPoint(
    node: LayoutNode,
    point: Eh.j_2
  ): Boolean {
    val positionInWindow = findBoundsInWindow(node) ?: return false
    // point.a and point.b act as the x and y in window coordinates, so (10, 20) lies inside bounds
    // of 0 to 100 on both axes.
    return positionInWindow.contains(
      Offset(
        (point.a as Number).toFloat(),
        (point.b as Number).toFloat()
      )
    )
  }

}
