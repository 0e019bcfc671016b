package com.fentavio.peltedor.config

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import app.cache.FetchType
import app.peltedor.model.NudgeResponse
import app.peltedor.model.PeltedorStyle
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.config.styling.group.DaldeLiaViewFactory

/**
 * What a stories view asks its server for: [labels], [language], [country] and [customParameter]
 * go into the data request; [userData] fills the @{key} placeholders of the response. The rest
 * styles the bar and the viewer; the server's style ([peltedorStyle]) wins where it sets a value.
 */
abstract class STRConfig(
    val labels: Set<String>?,
    val userData: Map<String, String>,
    val customParameter: String?,
    var language: String?,
    val country: String?,
    val product: PeltedorProductConfig
) {
    /** Where the data manager hands each load; set by the view when it is started. */
    internal var onDataUpdate: ((NudgeResponse?, FetchType) -> Unit)? = null

    /** The style of the last data loaded. */
    internal var peltedorStyle: PeltedorStyle? = null

    var orientation: DaldeLiaListOrientation = DaldeLiaListOrientation.Horizontal
    var layoutDirection: PeltedorLayoutDirection = PeltedorLayoutDirection.LTR
    var story: StoryConfig = StoryConfig()
    var storyStyling: StoryStyling = StoryStyling()
    var share: ShareConfig = ShareConfig()
    var group: GroupConfig = GroupConfig()
}

enum class PeltedorLayoutDirection(val layoutDirection: Int) {
    LTR(View.LAYOUT_DIRECTION_LTR),
    RTL(View.LAYOUT_DIRECTION_RTL)
}

/** The viewer's header and progress bar; [titleTextSize] is (unit, size). */
class StoryConfig @JvmOverloads constructor(
    val isTitleVisible: Boolean = true,
    val isCloseButtonVisible: Boolean = true,
    val closeButtonIcon: Drawable? = null,
    val shareButtonIcon: Drawable? = null,
    val titleTypeface: Typeface = Typeface.DEFAULT_BOLD,
    val titleTextSize: Pair<Int, Int> = Pair(TypedValue.COMPLEX_UNIT_SP, 14),
    val progressBarColor: List<Int> = listOf(Color.WHITE, Color.parseColor("#66FFFFFF"))
)

class StoryStyling @JvmOverloads constructor(
    val isHeaderIconVisible: Boolean = true,
    val titleColor: Int = Color.WHITE,
    val headerIconBorderColor: List<Int> = listOf(Color.WHITE)
)

class ShareConfig @JvmOverloads constructor(val facebookAppID: String? = null)

/** [groupViewFactory] replaces the bar's default cover view. */
class GroupConfig @JvmOverloads constructor(val groupViewFactory: DaldeLiaViewFactory? = null)
