/*
 * Turns the server's cover style and the list config into the story bar's cover settings, with a
 * default for every value the style leaves out. of() converts the dp sizes to pixels once and
 * shares them between the thumbnail and row settings, so both kinds of cover agree on sizes,
 * colours, pins and titles. The list orientation picks the view style. type then maps Default to
 * the energized card and Row to the classic cover.
 */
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
    /** The thumbnail card cover is the energized one (its [energized] settings), the row cover the classic one. */
    val type: GroupStyle get() = if (viewStyle == DaldeLiaStyle.Default) GroupStyle.Energized else GroupStyle.Classic

    companion object {
        fun of(config: PeltedorConfig, style: PeltedorStyle?): DaldeLiaViewSettings {
            val metrics = android.content.res.Resources.getSystem().displayMetrics
            // Sizes are cut to whole dp before conversion, so 64.7 becomes 64; a missing width or
            // height defaults to 64 dp.
            val width = (style?.coverWidth ?: 64f).toInt().dpToPx()
            val height = (style?.coverHeight ?: 64f).toInt().dpToPx()
            val borderWidth = (style?.borderWidth ?: 2f).toInt().dpToPx()
            val borderSpace = (style?.borderSpace ?: 2f).toInt().dpToPx()
            // Without a border radius the corner is half the width: a 64 dp cover at density 2 is
            // 128 px wide and gets 64 px, so a square cover becomes a circle.
            val radius = style?.borderRadius?.toInt()?.dpToPx()?.toFloat() ?: (width / 2f)
            // Font size is scaled by scaledDensity, so 12 sp at scaled density 3 gives 36 px.
            // Titles are visible and two lines long unless the style says otherwise.
            val title = TitleSettings(
                isVisible = style?.textVisible ?: true,
                typeface = style?.typeface ?: Typeface.DEFAULT,
                gravity = when (style?.textAlignment) {
                    // START and END follow the layout direction; any other alignment, or none,
                    // centres the title.
                    TextAlignment.Left -> Gravity.START
                    TextAlignment.Right -> Gravity.END
                    else -> Gravity.CENTER_HORIZONTAL
                },
                textSize = (style?.fontSize ?: 12f) * metrics.scaledDensity,
                lines = style?.textLineCount ?: 2
            )
            // filterNotNull drops null entries, but an empty list from the server stays empty; the
            // default applies only when the list itself is missing.
            val seenBorder = style?.borderSeenColors?.filterNotNull() ?: listOf(Color.LTGRAY)
            // When missing, unseen borders default to a list of two colours.
            val unseenBorder = style?.borderUnseenColors?.filterNotNull()
                ?: listOf(Color.parseColor("#FFE1306C"), Color.parseColor("#FFF77737"))
            val seenText = style?.textSeenColor ?: Color.GRAY
            val unseenText = style?.textUnseenColor ?: Color.BLACK
            // The pin size is truncated to whole dp like the cover sizes. The pin radius below is
            // multiplied by density without truncation, so 9.5 keeps its half.
            val pinSize = (style?.pinSize ?: 18f).toInt().dpToPx()
            val pinOffset = PointF(0f, 0f)
            val animation = style?.animation ?: DaldeLiaAnimation.Disabled
            val pinBackground = style?.pinBackgroundColor ?: Color.parseColor("#FF1E5AC8")
            val pinRadius = (style?.pinRadius ?: 9f) * metrics.density
            val pinIcon = style?.pinIcon ?: PinIcon.Star
            val pinColor = style?.pinColor ?: Color.WHITE
            val pinPosition = style?.pinPosition ?: MediaAsset.BottomRight
            // The gap between the cover and its title defaults to 4 dp.
            val titleSpace = (style?.coverTitleSpace ?: 4f).toInt().dpToPx()
            // Vertical lists get the row style and any other orientation the default. The card is
            // as wide as the cover and 1.6 times as tall, truncated: at 128 px wide and high it is
            // 128 by 204 px. The badge takes the cover width.
            return DaldeLiaViewSettings(
                viewStyle = if (config.orientation == DaldeLiaListOrientation.Vertical) DaldeLiaStyle.Row
                    else DaldeLiaStyle.Default,
                groupStyle = GroupStyleSettings(
                    borderPadding = borderSpace, borderWidth = borderWidth, iconCornerRadius = radius,
                    iconWidth = width, iconHeight = height, isPinIconVisible = style?.pinVisible ?: true,
                    pinBackgroundColor = pinBackground, pinCornerRadius = pinRadius,
                    pinIconSize = pinSize, pinIconType = pinIcon, pinIconColor = pinColor,
                    pinIconPosition = pinPosition, pinIconOffset = pinOffset,
                    seenBorderColors = seenBorder, unseenBorderColors = unseenBorder, seenTextColor = seenText,
                    unseenTextColor = unseenText, theme = animation, title = title, titleTopMargin = titleSpace
                ),
                style = ItemStyleSettings(
                    avatarPadding = borderSpace, borderThickness = borderWidth, iconCornerRadius = radius, text = title,
                    titleTopMargin = titleSpace, pinIcon = pinIcon,
                    pinColor = pinColor, pinBackgroundColor = pinBackground,
                    pinRadius = pinRadius,
                    pinSize = pinSize, pinPosition = pinPosition, pinOffset = pinOffset,
                    borderAnimation = animation, titleSeenColor = seenText, titleUnseenColor = unseenText,
                    size = Size2(width.toFloat(), height.toFloat())
                ),
                energized = EnergizedSettings(
                    width = width, height = (height * 1.6f).toInt(), titlePosition = TitlePosition.Bottom,
                    titleVerticalMargin = 4.dpToPx(), thumbnailCornerRadius = 8.dpToPx(), isAvatarVisible = true
                ),
                badgeStyleSettings = BadgeStyleSettings(
                    style?.badgePosition ?: MediaAsset.BottomCenter, PointF(0f, 0f), width
                )
            )
        }
    }
}

/**
 * lineHeight defaults to 1.2 times textSize and maxLines to lines, so 36 px text gets 43.2 px
 * lines.
 */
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

/**
 * Settings of the thumbnail cover, with every size already in pixels from of().
 */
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

/**
 * Settings of the row cover. size holds the cover's pixel width and height as floats.
 */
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

/**
 * Where the badge sits, its offset, and its width, which of() sets to the cover width.
 */
internal class BadgeStyleSettings(val position: MediaAsset, val offset: PointF, val width: Int)

/** A cover's style: none without a host, energized with a thumbnail card, else classic. */
internal enum class GroupStyle { None, Classic, Energized }
