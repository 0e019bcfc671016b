/*
 * Holds one source-data-loaded event mapped by Gson, including a nullable id, loaded flag and tile
 * id. Equality and the hash cover all six fields, and toString prints them.
 */
package map.event

import com.google.gson.annotations.SerializedName
import map.event.types.SourceType
import map.event.types.TileId

class SourceDataLoadedEventData(
    @SerializedName("begin") private val begin: Long,
    @SerializedName("end") private val end: Long?,
    @SerializedName("id") private val id: String?,
    @SerializedName("type") private val type: SourceType,
    @SerializedName("loaded") private val loaded: Boolean?,
    @SerializedName("tile-id") private val tileId: TileId?,
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SourceDataLoadedEventData

    if (begin != other.begin) return false
    if (end != other.end) return false
    if (id != other.id) return false
    if (type != other.type) return false
    // loaded is a nullable Boolean, so null, false and true are three distinct values here.
    if (loaded != other.loaded) return false
    if (tileId != other.tileId) return false

    return true
  }

  override fun hashCode(): Int {
    var result = begin.hashCode()
    result = 31 * result + (end?.hashCode() ?: 0)
    result = 31 * result + (id?.hashCode() ?: 0)
    result = 31 * result + type.hashCode()
    // A boxed Boolean hashes to 1231 for true and 1237 for false, and null adds 0.
    result = 31 * result + (loaded?.hashCode() ?: 0)
    result = 31 * result + (tileId?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "SourceDataLoadedEventData(begin=$begin, end=$end, id=$id, type=$type, loaded=$loaded, tileID=$tileId)"
  }
}
