/*
 * Describes one placed layer of a story: its type, position, size, rotation, timing, animation,
 * product data and the factory that builds its component. Equality, hashing and toString are
 * written by hand over all fifteen constructor properties, so the lazy point is left out of each.
 * The companion object extends PeltedorSerializer and passes it 8.
 */
package app.peltedor.model

import android.graphics.Point

internal data class PeltedorLayerItem(
    val type: String,
    val posX: Float,
    val posY: Float,
    val width: Float,
    val height: Float,
    val centerX: Float?,
    val centerY: Float?,
    val rotation: Float,
    val layerId: String,
    val peltedorLayer: LayerComponentFactory,
    val peltedorProductLayerItem: ProductLayer?,
    val startTime: Long?,
    val endTime: Long?,
    val animationScheme: AnimationScheme?,
    val customPayload: String?
) {
    /**
     * toInt truncates toward zero, so posX 12.9 and posY -3.7 give Point(12, -3). The point is
     * built on first access and then reused, which is sound because posX and posY are val.
     */
    val point by lazy { Point(posX.toInt(), posY.toInt()) }

    override fun toString(): String {
        return "PeltedorLayerItem(" +
            "type=$type, " +
            "x=$posX, " +
            "y=$posY, " +
            "w=$width, " +
            "h=$height, " +
            "centerX=$centerX, " +
            "centerY=$centerY, " +
            "rotation=$rotation, " +
            "layerId=$layerId, " +
            "peltedorLayer=$peltedorLayer, " +
            "peltedorProductLayerItem=$peltedorProductLayerItem, " +
            "startTime=$startTime, " +
            "endTime=$endTime, " +
            "animationScheme=$animationScheme, " +
            "customPayload=$customPayload" +
            ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PeltedorLayerItem) return false

        if (type != other.type) return false
        // Float.compareTo orders values totally, so NaN matches NaN and 0.0f differs from -0.0f.
        // This keeps equals consistent with Float.hashCode below, which plain == on floats would
        // not.
        if (posX.compareTo(other.posX) != 0) return false
        if (posY.compareTo(other.posY) != 0) return false
        if (width.compareTo(other.width) != 0) return false
        if (height.compareTo(other.height) != 0) return false
        // Casting to Any? makes the nullable floats compare through boxed equals rather than IEEE
        // ==, which gives the same NaN and signed-zero rules as compareTo. Null matches only null.
        if (centerX as Any? != other.centerX) return false
        if (centerY as Any? != other.centerY) return false
        if (rotation.compareTo(other.rotation) != 0) return false
        if (layerId != other.layerId) return false
        if (peltedorLayer != other.peltedorLayer) return false
        if (peltedorProductLayerItem != other.peltedorProductLayerItem) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (animationScheme != other.animationScheme) return false
        if (customPayload != other.customPayload) return false

        return true
    }

    /**
     * Folds the fields in declaration order with the usual multiplier 31, and a null optional adds
     * 0. Because Float.hashCode follows the bit pattern, equal items by the rules above always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + posX.hashCode()
        result = 31 * result + posY.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + (centerX?.hashCode() ?: 0)
        result = 31 * result + (centerY?.hashCode() ?: 0)
        result = 31 * result + rotation.hashCode()
        result = 31 * result + layerId.hashCode()
        result = 31 * result + peltedorLayer.hashCode()
        result = 31 * result + (peltedorProductLayerItem?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (animationScheme?.hashCode() ?: 0)
        result = 31 * result + (customPayload?.hashCode() ?: 0)
        return result
    }

    internal companion object : PeltedorSerializer<PeltedorLayerItem>(8)
}
