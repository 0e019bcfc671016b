/*
 * Builds the header bar shown above a story group. On construction it reads the config to decide
 * which parts are visible, styles the title and close button, and nests the avatar image inside a
 * card, an inset frame and a border ring. It then fills in the sponsored label and loads the group
 * icon with Glide. Subclasses supply the current item, the index and progress handling, while the
 * base offers empty progress and show/hide hooks. Taps on the close button and the sponsored label
 * go to the owning DaldeLiaView2's storyTimer, and showHeader fades the header back in.
 */
package daldelia.ui

import accessibility.AccessibilityDelegate
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import app.peltedor.cover.ScreenObserver
import avatar.AvatarTransformation
import avatar.StoryIconBorderView
import binding.ItemBinding
import com.fentavio.peltedor.R
import com.fentavio.peltedor.DaldeLiaType
import app.peltedor.model.PeltedorItem
import com.fentavio.peltedor.util.ui.STRCardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import drawable.DrawableHelper
import app.peltedor.localization.LocalizationManager
import shape.getShapeBackground
import transform.CornerTransform
import util.dp

internal abstract class DaldeLiaHeader(
    daldeLiaView: DaldeLiaView2,
    val binding: ItemBinding,
) {
    internal abstract var peltedorItem: PeltedorItem?
    internal abstract var peltedorCurrentIndex: Int?
    val shareIconLazy: Lazy<Drawable> = lazy { binding.root.context.resources.getDrawable(R.drawable.str_story_ic_share) }

    /**
     * The view parts below are created on first access; the init block touches each one, so all of
     * them exist once construction ends.
     */
    private val cardLazy: Lazy<STRCardView> = lazy {
        STRCardView(binding.root.context).apply {
            id = R.id.str_story_icon_card_view
        }
    }

    private val avatarLazy: Lazy<ImageView> = lazy {
        ImageView(binding.root.context).apply {
            id = R.id.str_story_group_icon
            layoutParams = (
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    private val frameLazy: Lazy<FrameLayout> = lazy {
        FrameLayout(binding.root.context).apply {
            id = R.id.str_story_icon_frame
        }
    }

    private val borderLazy: Lazy<StoryIconBorderView> = lazy {
        StoryIconBorderView(
            binding.root.context
        ).apply {
            id = R.id.str_story_avatar_border
        }
    }

    private val closeIconLazy: Lazy<Drawable> = lazy {
        binding.root.context.resources.getDrawable(R.drawable.str_story_ic_close)
    }

    internal val timeListener = ScreenObserver<Any?>(this, daldeLiaView)

    abstract fun setProgressIndex(index: Int?)

    /**
     * These hooks are empty, so subclasses override only the progress and visibility events they
     * handle.
     */
    open fun onProgress(time: Long) {}

    open fun onProgressUpdated(time: Long) {}

    /**
     * Unless overridden, choosing a story time only fades the header back in through showHeader.
     */
    open fun onStoryTimeSelected(time: Long?) {
        showHeader()
    }

    open fun onShow() {}

    open fun onHide() {}

    open fun onReset() {}

    /** The current story's bar runs over [duration] ms; pausing holds it where it is, resuming lets it go on. */
    open fun startProgress(duration: Long) {}

    open fun pauseProgress() {}

    open fun resumeProgress() {}

    init {
        val sGroupHeader = binding.root
        sGroupHeader.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        ViewCompat.setAccessibilityDelegate(sGroupHeader, AccessibilityDelegate(4))
        sGroupHeader.contentDescription = ""

        val title = binding.strGroupTitle
        title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        val config = daldeLiaView.config

        // A value from peltedorStyle, when present, wins over the default styling; the title and
        // close button below follow the same precedence.
        val showHeaderIcon = config.peltedorStyle?.storyCoverIsVisible ?: config.storyStyling.isHeaderIconVisible

        binding.strGroupIconFrame.visibility = when (showHeaderIcon) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        val showTitle = config.peltedorStyle?.storyTitleIsVisible ?: config.story.isTitleVisible
        title.visibility = when (showTitle) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        val showCloseIcon = config.peltedorStyle?.storyCloseIsVisible ?: config.story.isCloseButtonVisible

        binding.closeIcon.visibility = when (showCloseIcon) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        // A custom close icon from the config replaces the bundled drawable, and the bundled one
        // is loaded only when no custom icon is set.
        binding.closeIcon.setImageDrawable(
            config.story.closeButtonIcon ?: closeIconLazy.value
        )

        title.setTextColor(config.storyStyling.titleColor)
        title.typeface = config.story.titleTypeface
        // The configured size holds the unit first and the value second
        val titleTextSize = config.story.titleTextSize
        title.setTextSize(titleTextSize.first, titleTextSize.second.toFloat())

        // Builds the avatar stack: the image fills the card, the card sits inset in the frame, and
        // the frame fills the header's icon slot.
        cardLazy.value.addView(
            avatarLazy.value,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )

        frameLazy.value.addView(
            cardLazy.value,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                // The card is inset on every side by spacing plus padding, which leaves room for
                // the border ring; for example, 8 px of spacing and 4 px of padding give a 12 px
                // margin.
                val margin = daldeLiaView.itemSpacing + daldeLiaView.itemPadding
                setMargins(margin, margin, margin, margin)
            }
        )

        binding.strGroupIconFrame.addView(
            frameLazy.value,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        borderLazy.value.setBorderColor(config.storyStyling.headerIconBorderColor)
        borderLazy.value.setAvatarBackgroundColor(Color.TRANSPARENT)

        // Closing is routed through the story timer rather than handled here.
        binding.closeIcon.setOnClickListener {
            daldeLiaView.storyTimer.invoke(ACTION.CLOSE)
        }

        // The border is added after the card, so the FrameLayout draws it above the avatar.
        frameLazy.value.addView(
            borderLazy.value,
        )

        // The background is shown unless peltedorStyle explicitly turns it off; a null style or a
        // null flag keeps it.
        val addBackground =
            !(config.peltedorStyle?.storyHeaderShadowVisible == false)

        binding.headerBinding.root.background = when (addBackground) {
            true -> DrawableHelper.getDrawable(binding.headerBinding.root.context, R.drawable.str_story_group_header_background)
            else -> null
        }

        val isAdGroup = daldeLiaView.peltedorGroupItem?.type == DaldeLiaType.Ad
        val sponsoredData = daldeLiaView.peltedorGroupItem?.sponsoredData

        // The sponsored label appears for ad groups and for any group carrying sponsoredData, and
        // its font follows the title typeface.
        if (!isAdGroup && sponsoredData == null) {
            binding.strSponsoredTextContainer.visibility = View.GONE
        } else {
            binding.strSponsoredTextContainer.visibility = View.VISIBLE
            binding.strGroupSponsoredText.typeface = config.story.titleTypeface
        }

        // An ad group without sponsoredData shows the localized sponsored string. When
        // sponsoredData is present it supplies its own text, shows the icon, gets a rounded 12 dp
        // background and becomes clickable.
        when (sponsoredData) {
            null -> {
                if (isAdGroup) {
                    binding.strGroupSponsoredText.text =
                        LocalizationManager.localizedText(daldeLiaView.localizationManager, R.string.str_sponsored)
                }
            }
            else -> {
                binding.strGroupSponsoredText.text = sponsoredData.text
                binding.strSponsoredIcon.visibility = View.VISIBLE

                val backgroundColor = Color.parseColor("#33000000")
                val cornerSize = 12.dp
                binding.strSponsoredTextContainer.background =
                    binding.strSponsoredTextContainer.getShapeBackground(backgroundColor, cornerSize)

                // A tap first sends CLICK to the timer, then reports a click event carrying
                // sponsoredData.url through onStoryStarted with no story item.
                binding.strSponsoredTextContainer.setOnClickListener {
                    daldeLiaView.storyTimer.invoke(ACTION.CLICK)

                    daldeLiaView.onStoryStarted.invoke(
                        daldeLiaView.peltedorGroupItem,
                        null,
                        PAYLOAD.ClickEvent(
                            type = null,
                            value = sponsoredData.url,
                            isClicked = true
                        )
                    )
                }
            }
        }


        val avatarCornerRadius = daldeLiaView.avatarCornerRadius

        // Corner rounding is added only when avatarCornerRadius is positive; the focal-point
        // transformation always comes first.
        val transformation = if (avatarCornerRadius > 0) {
            MultiTransformation(
                AvatarTransformation(daldeLiaView.peltedorGroupItem?.style?.focalPoint),
                CornerTransform(radius = avatarCornerRadius)
            )
        } else {
            MultiTransformation(
                AvatarTransformation(daldeLiaView.peltedorGroupItem?.style?.focalPoint)
            )
        }

        // The image is loaded through the application context, so the request follows the
        // application's lifecycle rather than the screen's.
        Glide
            .with(binding.headerBinding.root.context.applicationContext)
            .load(daldeLiaView.peltedorGroupItem?.iconImageUrl)
            .apply(RequestOptions.bitmapTransform(transformation))
            .into(avatarLazy.value)
    }

    /**
     * Cancels any running header animation before starting a 400 ms fade to full opacity, so
     * repeated calls restart the fade instead of stacking. onProgress(0) runs when the fade
     * starts.
     */
    fun showHeader() {
        binding.headerBinding.root.animate().cancel()
        binding.headerBinding.root.animate()
            .alpha(1.0f)
            .setDuration(400)
            .withStartAction {
                onProgress(0)
            }
    }
}
