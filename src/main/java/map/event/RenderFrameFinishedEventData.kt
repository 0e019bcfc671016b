/*
 * Holds one finished-frame event, with Gson names such as "render-mode" and "needs-repaint". Value
 * equality and the hash cover all five fields, and toString prints them.
 */
package map.event

import com.google.gson.annotations.SerializedName
import map.event.types.RenderMode

class RenderFrameFinishedEventData(
    @SerializedName("begin") private val begin: Long,
    @SerializedName("end") private val end: Long?,
    @SerializedName("render-mode") private val renderMode: RenderMode,
    @SerializedName("needs-repaint") private val needsRepaint: Boolean,
    @SerializedName("placement-changed") private val placementChanged: Boolean,
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as RenderFrameFinishedEventData

    if (begin != other.begin) return false
    if (end != other.end) return false
    if (renderMode != other.renderMode) return false
    if (needsRepaint != other.needsRepaint) return false
    if (placementChanged != other.placementChanged) return false

    return true
  }

  /**
   * Booleans add 1 or 0. For example, begin=0, end=null, needsRepaint=true and
   * placementChanged=false give 961 × renderMode's hash + 31.
   */
  override fun hashCode(): Int {
    var result = begin.hashCode()
    result = 31 * result + (end?.hashCode() ?: 0)
    result = 31 * result + renderMode.hashCode()
    result = 31 * result + (if (needsRepaint) 1 else 0)
    result = 31 * result + (if (placementChanged) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "RenderFrameFinishedEventData(begin=$begin, end=$end, renderMode=$renderMode, needsRepaint=$needsRepaint, placementChanged=$placementChanged)"
  }
}
