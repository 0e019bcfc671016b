package app.peltedor.cover

import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.view.Gravity
import app.peltedor.model.MediaAsset
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorStyle
import app.peltedor.model.PinIcon
import app.peltedor.model.TextAlignment
import app.peltedor.model.TitlePosition
import com.fentavio.peltedor.DaldeLiaAnimation
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.config.PeltedorConfig
import util.dpToPx

/**
 * The story bar's covers as the server's style ([PeltedorStyle], sizes in dp) and the config
 * shape them: [groupStyle] for the thumbnail cover, [style] for the row cover, [energized] for the
 * thumbnail card, [badgeStyleSettings] for the badge.
 */
internal class DaldeLiaViewSettings(
    val viewStyle: DaldeLiaStyle,
    val groupStyle: GroupStyleSettings,
    val style: ItemStyleSettings,
    val energized: EnergizedSettings,
    val badgeStyleSettings: BadgeStyleSettings
) {
    companion object {
        fun of(config: PeltedorConfig, style: PeltedorStyle?): DaldeLiaViewSettings {
            val width = (style?.coverWidth ?: 64f).toInt().dpToPx()
            val height = (style?.coverHeight ?: 64f).toInt().dpToPx()
            val borderWidth = (style?.borderWidth ?: 2f).toInt().dpToPx()
            val borderSpace = (style?.borderSpace ?: 2f).toInt().dpToPx()
            val radius = style?.borderRadius?.toInt()?.dpToPx()?.toFloat() ?: (width / 2f)
            val title = TitleSettings(
                isVisible = style?.textVisible ?: true,
                typeface = style?.typeface ?: Typeface.DEFAULT,
                gravity = when (style?.textAlignment) {
                    TextAlignment.Left -> Gravity.START
                    TextAlignment.Right -> Gravity.END
                    else -> Gravity.CENTER_HORIZONTAL
                },
                textSize = (style?.fontSize ?: 12f) * android.content.res.Resources.getSystem().displayMetrics.scaledDensity,
                lines = style?.textLineCount ?: 2
            )
            val seenBorder = style?.borderSeenColors?.filterNotNull() ?: listOf(Color.LTGRAY)
            val unseenBorder = style?.borderUnseenColors?.filterNotNull() ?: listOf(Color.parseColor("#FFE1306C"), Color.parseColor("#FFF77737"))
            val seenText = style?.textSeenColor ?: Color.GRAY
            val unseenText = style?.textUnseenColor ?: Color.BLACK
            val pinSize = (style?.pinSize ?: 18f).toInt().dpToPx()
            val pinOffset = PointF(0f, 0f)
            val animation = style?.animation ?: DaldeLiaAnimation.Disabled
            return DaldeLiaViewSettings(
                viewStyle = if (config.orientation == DaldeLiaListOrientation.Vertical) DaldeLiaStyle.Row else DaldeLiaStyle.Default,
                groupStyle = GroupStyleSettings(
                    borderPadding = borderSpace, borderWidth = borderWidth, iconCornerRadius = radius,
                    iconWidth = width, iconHeight = height, isPinIconVisible = style?.pinVisible ?: true,
                    pinBackgroundColor = style?.pinBackgroundColor ?: Color.parseColor("#FF1E5AC8"),
                    pinCornerRadius = (style?.pinRadius ?: 9f) * android.content.res.Resources.getSystem().displayMetrics.density,
                    pinIconSize = pinSize, pinIconType = style?.pinIcon ?: PinIcon.Star, pinIconColor = style?.pinColor ?: Color.WHITE,
                    pinIconPosition = style?.pinPosition ?: MediaAsset.BottomRight, pinIconOffset = pinOffset,
                    seenBorderColors = seenBorder, unseenBorderColors = unseenBorder, seenTextColor = seenText,
                    unseenTextColor = unseenText, theme = animation, title = title, titleTopMargin = (style?.coverTitleSpace ?: 4f).toInt().dpToPx()
                ),
                style = ItemStyleSettings(
                    avatarPadding = borderSpace, borderThickness = borderWidth, iconCornerRadius = radius, text = title,
                    titleTopMargin = (style?.coverTitleSpace ?: 4f).toInt().dpToPx(), pinIcon = style?.pinIcon ?: PinIcon.Star,
                    pinColor = style?.pinColor ?: Color.WHITE, pinBackgroundColor = style?.pinBackgroundColor ?: Color.parseColor("#FF1E5AC8"),
                    pinRadius = (style?.pinRadius ?: 9f) * android.content.res.Resources.getSystem().displayMetrics.density,
                    pinSize = pinSize, pinPosition = style?.pinPosition ?: MediaAsset.BottomRight, pinOffset = pinOffset,
                    borderAnimation = animation, titleSeenColor = seenText, titleUnseenColor = unseenText,
                    size = Size2(width.toFloat(), height.toFloat())
                ),
                energized = EnergizedSettings(width = width, height = (height * 1.6f).toInt(), titlePosition = TitlePosition.Bottom,
                    titleVerticalMargin = 4.dpToPx(), thumbnailCornerRadius = 8.dpToPx(), isAvatarVisible = true),
                badgeStyleSettings = BadgeStyleSettings(style?.badgePosition ?: MediaAsset.BottomCenter, PointF(0f, 0f), width)
            )
        }
    }
}

internal class TitleSettings(
    val isVisible: Boolean,
    val typeface: Typeface,
    val gravity: Int,
    val textSize: Float,
    val lines: Int,
    val lineHeight: Float = textSize * 1.2f,
    val minLines: Int = 1,
    val maxLines: Int = lines
)

internal class GroupStyleSettings(
    val borderPadding: Int,
    val borderWidth: Int,
    val iconCornerRadius: Float,
    val iconWidth: Int,
    val iconHeight: Int,
    val isPinIconVisible: Boolean,
    val pinBackgroundColor: Int,
    val pinCornerRadius: Float,
    val pinIconSize: Int,
    val pinIconType: PinIcon,
    val pinIconColor: Int,
    val pinIconPosition: MediaAsset,
    val pinIconOffset: PointF,
    val seenBorderColors: List<Int>,
    val unseenBorderColors: List<Int>,
    val seenTextColor: Int,
    val unseenTextColor: Int,
    val theme: DaldeLiaAnimation,
    val title: TitleSettings,
    val titleTopMargin: Int
)

internal class ItemStyleSettings(
    val avatarPadding: Int,
    val borderThickness: Int,
    val iconCornerRadius: Float,
    val text: TitleSettings,
    val titleTopMargin: Int,
    val pinIcon: PinIcon,
    val pinColor: Int,
    val pinBackgroundColor: Int,
    val pinRadius: Float,
    val pinSize: Int,
    val pinPosition: MediaAsset,
    val pinOffset: PointF,
    val borderAnimation: DaldeLiaAnimation,
    val titleSeenColor: Int,
    val titleUnseenColor: Int,
    val size: Size2
) {
    /** The cover's size; a pinned group keeps it too. */
    fun resolvePinIcon(item: PeltedorGroupItem?): Size2 = size
}

/** The thumbnail card of the cover: its size, corners, and where its title sits. */
internal class EnergizedSettings(
    val width: Int,
    val height: Int,
    val titlePosition: TitlePosition,
    val titleVerticalMargin: Int,
    val thumbnailCornerRadius: Int,
    val isAvatarVisible: Boolean
)

internal class BadgeStyleSettings(val position: MediaAsset, val offset: PointF, val width: Int)
