/*
 * Holds the fixed styling values for one cover: its size, border, colours, pin, badge and text. It
 * also works out which size point the pin icon uses. Being a data class, two settings with equal
 * fields compare equal, and copy() can change single values.
 */
package app.peltedor.cover

import android.graphics.PointF
import android.graphics.Typeface
import app.peltedor.model.MediaAsset
import app.peltedor.model.PinIcon
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.DaldeLiaAnimation
import com.fentavio.peltedor.DaldeLiaCustomIconType
import com.fentavio.peltedor.DaldeLiaSize

internal data class BaseCoverSetting(
    val size: DaldeLiaSize,
    val width: Int,
    val height: Int,
    val customIconSizeMap: Map<DaldeLiaCustomIconType, PointPosition>,
    val borderRadius: Int,
    val borderWidth: Int,
    val borderSpace: Int,
    val titleTopMargin: Int,
    val backgroundColor: Int,
    val thematicIconLabel: String?,
    val textSeenColor: Int,
    val textUnseenColor: Int,
    val borderSeenColors: List<Int>,
    val borderUnseenColors: List<Int>,
    val borderAnimation: DaldeLiaAnimation,
    val pinIconVisible: Boolean,
    val pinIcon: PinIcon,
    val pinBackgroundColor: Int,
    val pinColor: Int,
    val pinOffset: PointF,
    val pinSize: Int,
    val pinRadius: Int,
    val pinPosition: MediaAsset,
    val badgeTextSize: Float,
    val badgeFont: Typeface,
    val badgePosition: MediaAsset,
    val badgeOffset: PointF,
    val text: PlayerOverlay,
) {
    /**
     * Returns the Pinned entry of customIconSizeMap only when item is non-null and pinned is true.
     * It falls back to PointPosition(width, height) when item is null, when it is not pinned, or
     * when the map has no Pinned key. For example, with width 64, height 80 and a pinned item but
     * no Pinned entry, the result is PointPosition(64, 80).
     */
    fun resolvePinIcon(item: PeltedorGroupItem?): PointPosition {
        return if (item?.pinned == true) {
            customIconSizeMap[DaldeLiaCustomIconType.Pinned]
        } else {
            null
        } ?: PointPosition(width, height)
    }
}
