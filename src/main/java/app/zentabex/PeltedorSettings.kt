package app.zentabex

import app.peltedor.cover.Size2
import com.fentavio.peltedor.DaldeLiaListOrientation

/** How the vertical-feed bar lays out its list: orientation, columns, padding, margins and size. */
class PeltedorSettings internal constructor(
    internal val groupListSettings: GroupListSettings,
    internal val layoutSettings: LayoutSettings,
    internal val sizeSettings: SizeSettings? = null
)

internal class GroupListSettings(
    val orientation: DaldeLiaListOrientation,
    val groupListLayout: Int,
    val paddingStart: Int = 0,
    val paddingEnd: Int = 0,
    val paddingTop: Int = 0,
    val paddingBottom: Int = 0
)

internal class LayoutSettings(
    val orientation: DaldeLiaListOrientation,
    val topMargin: Int = 0,
    val bottomMargin: Int = 0,
    val startMargin: Int = 0,
    val endMargin: Int = 0
)

internal class SizeSettings(val size: Size2)
