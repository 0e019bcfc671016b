/*
 * Holds one map loading error event whose six fields Gson maps to hyphenated JSON keys such as
 * "source-id". equals and hashCode compare and combine all six fields, and toString lists them.
 * Only the message is readable from outside.
 */
package map.event

import com.google.gson.annotations.SerializedName
import map.event.types.LoadingErrorType
import map.event.types.TileId

class MapLoadingErrorEventData(
    @SerializedName("begin") private val begin: Long,
    @SerializedName("end") private val end: Long?,
    @SerializedName("type") private val type: LoadingErrorType,
    @SerializedName("message") private val message: String?,
    @SerializedName("source-id") private val sourceId: String?,
    @SerializedName("tile-id") private val tileId: TileId?,
) {

  fun getMessage(): String? = message

  /**
   * Requires the exact same runtime class, then compares every field; two null values for a
   * nullable field count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as MapLoadingErrorEventData

    if (begin != other.begin) return false
    if (end != other.end) return false
    if (type != other.type) return false
    if (message != other.message) return false
    if (sourceId != other.sourceId) return false
    if (tileId != other.tileId) return false

    return true
  }

  /**
   * Each step multiplies by 31 and adds the next field's hash, with 0 for null. For example,
   * begin=1 and end=null give 1, then 31, then 961 + type's hash.
   */
  override fun hashCode(): Int {
    var result = begin.hashCode()
    result = 31 * result + (end?.hashCode() ?: 0)
    result = 31 * result + type.hashCode()
    result = 31 * result + (message?.hashCode() ?: 0)
    result = 31 * result + (sourceId?.hashCode() ?: 0)
    result = 31 * result + (tileId?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "MapLoadingErrorEventData(begin=$begin, end=$end, type=$type, message=$message, sourceId=$sourceId, tileId=$tileId)"
  }
}
