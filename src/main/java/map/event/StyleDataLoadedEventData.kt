/*
 * Holds one style-data-loaded event with a start time, an optional end time and a style data type.
 * All three take part in equality, hashing and toString.
 */
package map.event

import com.google.gson.annotations.SerializedName
import map.event.types.StyleDataType

class StyleDataLoadedEventData(
    @SerializedName("begin") private val begin: Long,
    @SerializedName("end") private val end: Long?,
    @SerializedName("type") private val type: StyleDataType,
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as StyleDataLoadedEventData

    if (begin != other.begin) return false
    if (end != other.end) return false
    if (type != other.type) return false

    return true
  }

  override fun hashCode(): Int {
    // For example, begin=5 and end=null give 5, then 155, then 4805 + type's hash.
    var result = begin.hashCode()
    result = 31 * result + (end?.hashCode() ?: 0)
    result = 31 * result + type.hashCode()
    return result
  }

  override fun toString(): String {
    return "StyleDataLoadedEventData(begin=$begin, end=$end, type=$type)"
  }
}
