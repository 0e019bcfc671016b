/*
 * Builds and drives one story-group cell: a thumbnail card (still image, video layer and a dark
 * gradient) behind a title, a ringed avatar, an optional pin icon and a badge, all inflated from
 * one layout and sized from DaldeLiaViewSettings. The init block wires every child once.
 * populateView then loads the thumbnail and the avatar with Glide each time a group is bound, and
 * updateGroupState applies seen or unseen colors, pin visibility and badge style, either when the
 * avatar request finishes or at once when the avatar is hidden. showThumbnail, showStory and
 * hideStory move the cell between states: playing a thumbnail video or pulsing the still image,
 * and fading the title out or back in. pulseAnimator and fadeAnimator hold the running animations
 * so that resetScale and resetFade can end them.
 */
package app.peltedor.cover

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.peltedor.binding.DaldeLiaViewBindings
import app.peltedor.model.FocalPointData
import app.peltedor.model.PeltedorItem
import app.peltedor.model.TitlePosition
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer as VideoPlayer
import androidx.viewbinding.ViewBindings
import avatar.AvatarTransformation as FocalPointTransformation
import avatar.StoryIconBorderView
import util.backgroundDrawable as createRoundedBackground
import com.fentavio.peltedor.R
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.util.ui.STRCardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlin.NoWhenBranchMatchedException
import kotlin.math.max

/**
 * settings is kept for the view's lifetime, and every size, color and position below is read from
 * it, either directly or through getSettings().
 */
internal class DaldeLiaView2(context: Context, private val settings: DaldeLiaViewSettings) : DaldeLiaViewBase(context) {
    /**
     * Assigned once in init from the inflated layout. If a required child is missing, init throws,
     * so later methods use these references without null checks.
     */
    private val bindings: DaldeLiaViewBindings

    /**
     * Set by startPulseAnimation, and ended and cleared by resetScale.
     */
    private var pulseAnimator: ValueAnimator? = null
    /**
     * Holds the latest title fade from showThumbnail or showStory, so resetFade can end it.
     */
    private var fadeAnimator: ObjectAnimator? = null

    /**
     * Although lazy, it is first touched in init and so is built with the view. The image, the
     * video layer and the gradient are added in that order, so the gradient is drawn on top.
     */
    private val thumbnailCardView by lazy {
        STRCardView(context)
    }

    /**
     * CENTER_CROP fills the thumbnail box whatever the image's aspect ratio, and clipToOutline
     * clips the drawing to the view's outline.
     */
    private val thumbnailIcon by lazy {
        AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
        }
    }

    /**
     * Starts INVISIBLE, so the still image underneath shows until VideoContainerView is given a
     * video.
     */
    private val thumbnailVideoView: VideoContainerView by lazy {
        VideoContainerView(context).apply {
            visibility = View.INVISIBLE
        }
    }

    /**
     * The four stops are evenly spaced from top to bottom: solid black over the first third, a
     * fade to clear across the middle third, and clear over the last third.
     */
    private val thumbnailGradientView by lazy {
        FrameLayout(context).apply {
            val topColor = Color.BLACK
            val bottomColor = Color.TRANSPARENT

            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(topColor, topColor, bottomColor, bottomColor)
            )

            background = gradientDrawable
        }
    }

    private val borderPadding: Int = settings.groupStyle.borderPadding
    private val borderWidth: Int = settings.groupStyle.borderWidth
    /**
     * This is the icon corner radius minus the avatar's inset inside the border, floored at 0. For
     * example, radius 40, padding 4 and width 6 give 40 - (4 + 3) = 33. A radius of 5 with the
     * same border gives 0, and populateView then adds no RoundedCorners.
     */
    private val avatarCornerRadius: Int = max(
        settings.groupStyle.iconCornerRadius
                - (borderPadding + borderWidth * 0.5f),
        0f
    )
        .toInt()

    private val avatarCardView by lazy {
        STRCardView(context)
    }

    private val peltedorIcon: AppCompatImageView by lazy {
        AppCompatImageView(context)
    }

    /**
     * Stacks the avatar card under the border ring, both centered. populateView toggles its
     * visibility to show or hide the avatar without freeing its space.
     */
    private val groupIconWrapper: FrameLayout by lazy {
        FrameLayout(context)
    }

    /**
     * Shadow is off. Colors come from updateGroupState, the theme from populateView, and the
     * animation is started by startBorderAnimation.
     */
    private val peltedorIconBorder: StoryIconBorderView by lazy {
        StoryIconBorderView(context, isShadowEnabled = false)
    }

    private val pinIcon: AppCompatImageView by lazy {
        AppCompatImageView(context)
    }

    /**
     * Added to the badge container in init. It is styled in updateGroupState and hidden when
     * populateView receives a null group.
     */
    private val badgeView: DaldeLiaBadgeView by lazy {
        DaldeLiaBadgeView(context, settings)
    }

    init {
        // Inflated with no parent, so layout params on the XML root are not applied. The root is
        // added to this view at the end of init with the thumbnail size.
        val view = LayoutInflater.from(context).inflate(R.layout.str_view_story_group_v2, null, false)

        // Returns Nothing, so it can follow ?: in each lookup below and keep the result non-null.
        // The message names the missing resource.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val badgeContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.peltedorBadgeContainer)
            ?: missingView(R.id.peltedorBadgeContainer)
        val groupInsideView = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.peltedorGroupImageContainer)
            ?: missingView(R.id.peltedorGroupImageContainer)
        val titleViewContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.peltedorTextContainer)
            ?: missingView(R.id.peltedorTextContainer)
        val groupIconContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.peltedorGroupIconContainer)
            ?: missingView(R.id.peltedorGroupIconContainer)
        val pinIconContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.groupPinIconContainer)
            ?: missingView(R.id.groupPinIconContainer)
        val titleView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.peltedorGroupTitle)
            ?: missingView(R.id.peltedorGroupTitle)
        val thumbnailContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.peltedorThumbnailContainer)
            ?: missingView(R.id.peltedorThumbnailContainer)
        // Unchecked cast: the layout root must be a FrameLayout, or init throws
        // ClassCastException.
        val root = view as FrameLayout

        bindings = DaldeLiaViewBindings(
            root,
            badgeContainer,
            groupInsideView,
            titleViewContainer,
            groupIconContainer,
            pinIconContainer,
            titleView,
            thumbnailContainer
        )

        // The thumbnail size from settings.energized sizes the image, the video layer, the card
        // and the whole root, so the cell is exactly one thumbnail in size.
        val thumbnailWidth = settings.energized.width
        val thumbnailHeight = settings.energized.height
        thumbnailCardView.addView(thumbnailIcon, FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight))
        thumbnailCardView.addView(
            thumbnailVideoView,
            FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight)
        )
        // The gradient strip covers about a third of the height, for example 99 px for a 300 px
        // thumbnail. It is pinned to the top when the title is at the top, and to the bottom for
        // both Bottom and Center.
        thumbnailCardView.addView(
            thumbnailGradientView,
            FrameLayout.LayoutParams(
                thumbnailWidth,
                (thumbnailHeight * 0.33f).toInt()
            ).apply {
                this.gravity = if (getSettings().energized.titlePosition == TitlePosition.Top) {
                    Gravity.TOP
                } else {
                    Gravity.BOTTOM
                }
            }
        )
        thumbnailContainer.addView(thumbnailCardView, FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight))

        // The title block takes the icon's width, sits at the top, center or bottom of the cell
        // according to titlePosition, and gets the same margin above and below.
        titleViewContainer.layoutParams = (titleViewContainer.layoutParams as? FrameLayout.LayoutParams)?.apply {
            gravity = when (getSettings().energized.titlePosition) {
                TitlePosition.Top -> Gravity.CENTER_HORIZONTAL or Gravity.TOP
                TitlePosition.Center -> Gravity.CENTER
                TitlePosition.Bottom -> Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
            this.width = getSettings().groupStyle.iconWidth
            this.topMargin = getSettings().energized.titleVerticalMargin
            this.bottomMargin = getSettings().energized.titleVerticalMargin
        }

        // Text size is set in raw pixels, so the settings values are already pixel sizes. setLines
        // sets both the minimum and the maximum, and the later minLines and maxLines assignments
        // then override them.
        titleView.apply {
            visibility = if (getSettings().groupStyle.title.isVisible) View.VISIBLE else View.GONE
            typeface = getSettings().groupStyle.title.typeface
            gravity = getSettings().groupStyle.title.gravity
            textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getSettings().groupStyle.title.textSize)
            lineHeight = getSettings().groupStyle.title.lineHeight.toInt()
            // When peltedorGroupItem is null, null reaches getTextColor, which returns the unseen
            // text color from settings.
            setTextColor(this@DaldeLiaView2.getTextColor(peltedorGroupItem?.toDaldeLia()))
            setLines(getSettings().groupStyle.title.lines)
            includeFontPadding = false
            minLines = getSettings().groupStyle.title.minLines
            maxLines = getSettings().groupStyle.title.maxLines
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
            layoutParams = (layoutParams as? LinearLayout.LayoutParams)?.apply {
                topMargin = getSettings().groupStyle.titleTopMargin
            }
        }

        // The avatar sits inside the border, so it is shrunk by the border padding and half the border width on each side
        avatarCardView.addView(peltedorIcon)
        // For example, with icon 80, padding 4 and width 6, the avatar card is 80 - 2 * (4 + 3) =
        // 66 px on each side.
        groupIconWrapper.addView(
            avatarCardView,
            FrameLayout.LayoutParams(
                (settings.groupStyle.iconWidth - 2 * (borderPadding + borderWidth * 0.5f)).toInt(),
                (settings.groupStyle.iconHeight - 2 * (borderPadding + borderWidth * 0.5f)).toInt()
            ).apply {
                gravity = Gravity.CENTER
            }
        )
        // The border is added after the avatar, so the ring is drawn over it at the full icon
        // size.
        groupIconWrapper.addView(
            peltedorIconBorder,
            FrameLayout.LayoutParams(
                settings.groupStyle.iconWidth,
                settings.groupStyle.iconHeight
            ).apply {
                gravity = Gravity.CENTER
            }
        )
        peltedorIconBorder.setAvatarBackgroundColor(Color.TRANSPARENT)

        // Cleared first so that the wrapper is the container's only child, at index 0.
        groupIconContainer.removeAllViews()
        groupIconContainer.addView(
            groupIconWrapper,
            0,
            ViewGroup.LayoutParams(settings.groupStyle.iconWidth, settings.groupStyle.iconHeight)
        )

        // Stays hidden until updateGroupState decides whether the pin is shown.
        pinIconContainer.visibility = View.GONE
        // Only the first two pinIconType ordinals map to a drawable; any other ordinal throws
        // during construction.
        val src = when (settings.groupStyle.pinIconType.ordinal) {
            0 -> R.drawable.str_ic_recent_stories_icon
            1 -> R.drawable.str_ic_recent_stories_custom
            else -> throw NoWhenBranchMatchedException()
        }

        // The glyph is tinted with pinIconColor, and the rounded background is colored separately
        // with pinBackgroundColor.
        val pinDrawable: Drawable? = ContextCompat.getDrawable(context, src)?.apply {
            setTint(getSettings().groupStyle.pinIconColor)
        }
        pinIcon.setImageDrawable(pinDrawable)
        pinIcon.background = createRoundedBackground(
            settings.groupStyle.pinBackgroundColor,
            settings.groupStyle.pinCornerRadius
        )

        // Padding is 15% of the pin size on each side. For example, 40 px gives 6 px, leaving a 28
        // px glyph area.
        val pinIconMargin = (settings.groupStyle.pinIconSize * 0.15f).toInt()
        pinIcon.setPadding(pinIconMargin, pinIconMargin, pinIconMargin, pinIconMargin)

        pinIconContainer.removeAllViews()

        // Offsets apply only on edges: the y offset for the top or bottom rows and the x offset
        // for the left or right columns, while center rows and columns get no margin.
        pinIconContainer.addView(
            pinIcon,
            FrameLayout.LayoutParams(settings.groupStyle.pinIconSize, settings.groupStyle.pinIconSize).apply {
                setMargins(0, 0, 0, 0)
            }.apply {
                // Pin positions are ordered in rows: top, middle, bottom
                when (getSettings().groupStyle.pinIconPosition.ordinal) {
                    0, 1, 2 -> {
                        this.gravity = Gravity.TOP
                        this.topMargin = getSettings().groupStyle.pinIconOffset.y.toInt()
                    }

                    3, 4, 5 -> {
                        this.gravity = Gravity.CENTER_VERTICAL
                    }

                    6, 7, 8 -> {
                        this.gravity = Gravity.BOTTOM
                        this.bottomMargin = getSettings().groupStyle.pinIconOffset.y.toInt()
                    }
                }

                // Within each row: left, center, right
                when (getSettings().groupStyle.pinIconPosition.ordinal) {
                    0, 3, 6 -> {
                        this.gravity = this.gravity or Gravity.LEFT
                        this.leftMargin = getSettings().groupStyle.pinIconOffset.x.toInt()
                    }

                    1, 4, 7 -> {
                        this.gravity = this.gravity or Gravity.CENTER_HORIZONTAL
                    }

                    // For example, ordinal 8 gives BOTTOM or RIGHT, with offset.y as the bottom
                    // margin and offset.x as the right margin.
                    2, 5, 8 -> {
                        this.gravity = this.gravity or Gravity.RIGHT
                        this.rightMargin = getSettings().groupStyle.pinIconOffset.x.toInt()
                    }
                }
            }
        )

        // The badge is sized by its own content.
        badgeContainer.addView(
            badgeView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        // The root is added last, after all of its children are wired.
        this.addView(root, FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight))
    }

    /**
     * Clears only the pulse scale; the title alpha and the video layer are left unchanged.
     */
    override fun reset() {
        resetScale()
    }

    /**
     * Passes a new default FocalPointData rather than the bound item's focal point.
     */
    override fun playVideo(videoSize: VideoSize) {
        thumbnailVideoView.bind(videoSize, FocalPointData())
    }

    /**
     * Returns true when a thumbnail video path exists and is handed to the player. Otherwise it
     * starts the pulse on the still image and returns false. In both cases the title container
     * fades to transparent over 300 ms.
     */
    override fun showThumbnail(video: VideoPlayer): Boolean {
        val animatedThumbnail = (thumbnailVideoPath)?.let { thumbnailVideoPath ->
            thumbnailVideoView.playVideo(video, thumbnailVideoPath)
            true
        } ?: run {
            startPulseAnimation()
            false
        }
        val fadeAnimator = ObjectAnimator.ofFloat(bindings.titleContainer, "alpha", 0f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration = 300
        }
        fadeAnimator.start()
        // Kept so that resetFade can end the fade later.
        this.fadeAnimator = fadeAnimator

        return animatedThumbnail
    }

    /**
     * Does nothing until the border has a borderAnimation. The angle is set to a full 360 first.
     * Unless animationDisabled is set, the intro animator and then the loop animator run in
     * sequence. The casts throw if borderView is not a StoryIconBorderView or loopAnimator is not
     * a ValueAnimator.
     */
    override fun startBorderAnimation() {
        val border = peltedorIconBorder
        border.borderAnimation?.let { animation ->
            border.isAnimating = true
            (animation.borderView as StoryIconBorderView).apply {
                angle = 360f
                if (!animationDisabled) {
                    AnimatorSet().apply {
                        playSequentially(introAnimator, animation.loopAnimator as ValueAnimator)
                    }.start()
                }
            }
        }
    }

    /**
     * Marks the border as not animating before stopping its animation, if there is one.
     */
    override fun pauseBorder() {
        val border = peltedorIconBorder
        border.isAnimating = false
        border.borderAnimation?.stop()
    }

    /**
     * Stops the video and the pulse, and snaps the title back to full opacity at once. showStory
     * instead fades the title back in.
     */
    override fun hideStory() {
        thumbnailVideoView.reset()

        resetScale()
        resetFade()
    }

    /**
     * Stops the video and the pulse, then fades the title container from its current alpha to 1
     * over 300 ms.
     */
    override fun showStory() {
        thumbnailVideoView.reset()

        resetScale()
        val fadeAnimator = ObjectAnimator.ofFloat(bindings.titleContainer, "alpha", 1f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration = 300
        }
        fadeAnimator.start()
        this.fadeAnimator = fadeAnimator
    }

    override fun startPulse() {
        startPulseAnimation()
    }

    /**
     * Seen groups always use the seen colors from settings, while unseen groups prefer the group's
     * own non-null colors. For example, unseen colors [A, B] become [A, B, A] for the ring. An
     * empty list stays empty, because firstOrNull gives null and that null is then filtered out.
     */
    fun updateGroupState(group: DaldeLia) {
        val borderColors: List<Int>
        if (group.seen) {
            borderColors = settings.groupStyle.seenBorderColors
        } else {
            borderColors = group.style?.borderUnseenColors?.filterNotNull() ?: settings.groupStyle.unseenBorderColors
        }
        // The first color is repeated at the end so the border gradient closes seamlessly
        peltedorIconBorder.setBorderColor(
            borderColors
                .plus(listOf(borderColors.firstOrNull()))
                .filterNotNull()
        )

        // The pin shows only when the style enables it, the bound item is pinned and that item has
        // no pin style of its own. A null pinned value counts as not pinned. These values are read
        // from peltedorGroupItem, not from the group argument.
        bindings.groupPinIconContainer.visibility =
            if (settings.groupStyle.isPinIconVisible && peltedorGroupItem?.pinned == true) {
                if (peltedorGroupItem?.style?.pin == null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
        bindings.peltedorGroupTitle.apply {
            visibility = if (settings.groupStyle.title.isVisible) View.VISIBLE else View.GONE
            setTextColor(this@DaldeLiaView2.getTextColor(group))
        }

        // A null badge style is passed through as is.
        badgeView.applyStyle(group.style?.badge)
    }

    /**
     * Clears pending Glide loads on both image views first, so a request for an earlier group does
     * not fill this cell, then resets fade and scale. A null group blanks the cell and returns.
     * Otherwise the thumbnail is always loaded, and the avatar only when isAvatarVisible is set.
     * updateGroupState then runs either directly or from the avatar request's callbacks.
     */
    override fun populateView(group: DaldeLia?) {
        peltedorIconBorder.setTheme(settings.groupStyle.theme)

        Glide.with(context.applicationContext).clear(peltedorIcon)
        Glide.with(context.applicationContext).clear(thumbnailIcon)

        resetFade()
        resetScale()
        groupIconWrapper.visibility = View.VISIBLE
        // The pin container becomes INVISIBLE here rather than GONE, so it still takes its space.
        if (group == null) {
            bindings.peltedorGroupTitle.text = ""
            peltedorIconBorder.setBorderColor(listOf(Color.TRANSPARENT, Color.TRANSPARENT))
            bindings.groupPinIconContainer.visibility = View.INVISIBLE
            badgeView.hide()
            return
        }
        bindings.peltedorGroupTitle.text = group.title

        val thumbnailSettings = settings.energized
        // FocalPointTransformation always comes first, and RoundedCorners is added only for a
        // positive radius. MultiTransformation applies them in array order, so the corners are cut
        // after framing.
        var thumbnailTemplates =
            arrayOf<Transformation<Bitmap>>(
                FocalPointTransformation(FocalPointData())
            )

        if (thumbnailSettings.thumbnailCornerRadius > 0) {
            thumbnailTemplates = thumbnailTemplates.plus(RoundedCorners(thumbnailSettings.thumbnailCornerRadius))
        }

        val thumbnailOptions = RequestOptions.bitmapTransform(MultiTransformation(*thumbnailTemplates))

        // The load uses thumbnailIconPath: the current story's image, else its thumbnail URL, else
        // the group icon. Both listener methods return false, so Glide still sets the result or
        // the error drawable as usual.
        Glide.with(context.applicationContext)
            .load(thumbnailIconPath)
            .apply(thumbnailOptions)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean = false
            })
            .into(thumbnailIcon)

        // With the avatar hidden, no avatar request is made, so the group state is applied here
        // instead of from a callback. INVISIBLE keeps the icon's space in the layout.
        if (!thumbnailSettings.isAvatarVisible) {
            groupIconWrapper.visibility = View.INVISIBLE
            updateGroupState(group)
            return
        }

        // Passes peltedorGroupItem's focal point, which is null when there is no item or style.
        var groupInsideTemplates =
            arrayOf<Transformation<Bitmap>>(
                FocalPointTransformation(peltedorGroupItem?.style?.focalPoint)
            )

        if (avatarCornerRadius > 0) {
            groupInsideTemplates = groupInsideTemplates.plus(RoundedCorners(avatarCornerRadius))
        }

        val groupInsideOptions = RequestOptions.bitmapTransform(MultiTransformation(*groupInsideTemplates))

        // A null iconPath makes Glide report a failed load, so onLoadFailed still runs
        // updateGroupState.
        Glide.with(context.applicationContext)
            .load(iconPath)
            .apply(groupInsideOptions)
            .listener(object : RequestListener<Drawable> {
                // A group without an avatar (only a thumbnail) still gets its ring, pin and badge.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    updateGroupState(group)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Border, pin and title colors are applied once the avatar image is ready.
                    updateGroupState(group)
                    // Returning false lets Glide place the image in peltedorIcon.
                    return false
                }
            })
            .into(peltedorIcon)

    }

    fun getSettings(): DaldeLiaViewSettings {
        return settings
    }

    /**
     * A seen group always gets the seen color from settings. An unseen or null group gets the
     * group's own unseen color if one is set, else the unseen color from settings.
     */
    private fun getTextColor(group: DaldeLia?): Int {
        return if (group?.seen == true) {
            settings.groupStyle.seenTextColor
        } else {
            group?.style?.textUnseenColor ?: settings.groupStyle.unseenTextColor
        }
    }

    /**
     * Uses the seen count as an index. With 3 of 5 stories seen it returns stories[3], the fourth
     * story. When all stories are seen the index is past the end and getOrNull returns null.
     */
    private val currentStory: PeltedorItem?
        get() = peltedorGroupItem?.getSeenStoryCount()
            ?.let { lastSeenIndex ->
                peltedorGroupItem?.stories?.getOrNull(lastSeenIndex)
            }

    private val iconPath: String?
        get() = peltedorGroupItem?.iconImageUrl

    /**
     * Falls back to the group icon when there is no current story or it has no image or thumbnail
     * URL.
     */
    private val thumbnailIconPath: String?
        get() = currentStory?.imageUrl ?: currentStory?.thumbnailUrl ?: iconPath

    /**
     * A story's video counts only when the story has a thumbnailUrl, and the value is then its
     * videoUrl, which may be null. If that gives null, the group's iconVideoUrl is used only when
     * the current story has no imageUrl, which includes the case where there is no current story.
     */
    private val thumbnailVideoPath: String?
        get() = (currentStory?.thumbnailUrl?.let {
            currentStory?.videoUrl
        })  ?: (
            peltedorGroupItem?.iconVideoUrl?.let {
                if (currentStory?.imageUrl == null) {
                    it
                } else {
                    null
                }
            })

    /**
     * Scales the still image from 1.0 to 1.1 and back, 2.5 s each way, repeating until resetScale
     * ends it.
     */
    private fun startPulseAnimation() {
        pulseAnimator = ValueAnimator.ofFloat(1f, 1.1f).apply {
            duration = 2500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val scale = animation.animatedValue as Float
                thumbnailIcon.apply {
                    scaleX = scale
                    scaleY = scale
                }
            }
            start()
        }
    }

    /**
     * end() can push a final value through the update listener, so the scale is set back to 1
     * again after ending the animator.
     */
    private fun resetScale() {
        thumbnailIcon.apply {
            scaleX = 1.0f
            scaleY = 1.0f
        }

        pulseAnimator?.end()
        pulseAnimator = null
        thumbnailIcon.scaleX = 1.0f
        thumbnailIcon.scaleY = 1.0f
    }

    /**
     * Ending the fade jumps alpha to the fade's target, so the container is then made visible and
     * forced back to full opacity.
     */
    private fun resetFade() {
        fadeAnimator?.end()
        fadeAnimator = null
        bindings.titleContainer.apply {
            visibility = View.VISIBLE
            alpha = 1.0f
        }
    }
}
