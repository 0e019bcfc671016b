/*
 * Holds the state of one story group screen: the container, config and localization, sizes taken
 * from resources, and the group item and current index. The delegates on those two properties
 * rebuild and update the header. The timer and event lambdas are lateinit, so the owner must set
 * them before a header click or progress callback invokes them.
 */
package daldelia.ui

import android.view.ViewGroup
import com.fentavio.peltedor.R
import com.fentavio.peltedor.ShareType
import com.fentavio.peltedor.StoryType
import com.fentavio.peltedor.config.PeltedorConfig
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.localization.LocalizationManager
import util.dpToPx

internal class DaldeLiaView2(
    val container: ViewGroup,
    val config: PeltedorConfig,
    val localizationManager: LocalizationManager
) {
    val itemSpacing: Int = container.resources.getDimensionPixelSize(R.dimen.str_item_spacing)

    val itemPadding: Int = container.resources.getDimensionPixelSize(R.dimen.str_item_padding)

    /**
     * This is 40 dp in pixels minus the card margin, floored at zero. For example, 120 px minus 12
     * px of spacing and padding gives 108, while a margin of 130 px gives 0, which turns off
     * rounding in the header.
     */
    val avatarCornerRadius: Int = maxOf(40.dpToPx().toFloat() - (itemSpacing + itemPadding), 0.0f).toInt()

    lateinit var headerView: DaldeLiaHeader
    /**
     * Assigning a non-null group replaces headerView through GroupChangeObserver.
     */
    internal var peltedorGroupItem: PeltedorGroupItem? by GroupChangeObserver(
        this,
        0
    )
    internal var peltedorCurrentIndex: Int? by GroupChangeObserver(
        this,
        1
    )

    lateinit var storyTimer: (ACTION) -> Unit
    lateinit var onTimeUpdated: (Long) -> Unit

    lateinit var onTimeCompleted: () -> Unit
    lateinit var onStoryStarted: (PeltedorGroupItem?, PeltedorItem?, PAYLOAD?) -> Unit

    companion object {
        // Link shares are always allowed; other shares are not for long video and live stories,
        // nor for video stories without a Facebook app id
        fun isShareAllowed(daldeLiaView: DaldeLiaView2, currentStory: PeltedorItem?): Boolean {
            // For example, a Video story whose share type is non-null and neither Disabled nor
            // Link returns false when facebookAppID is null, and true once it is set.
            return currentStory?.shareType != ShareType.Disabled && currentStory?.shareType != null && (
                currentStory.shareType == ShareType.Link ||
                    !(currentStory.type in listOf(
                        StoryType.Video,
                        StoryType.LongVideo,
                        StoryType.Live
                    ) && (currentStory.type in listOf(
                        StoryType.LongVideo,
                        StoryType.Live
                    ) || daldeLiaView.config.share.facebookAppID == null))
                )
        }
    }
}
