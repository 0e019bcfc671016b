/*
 * Builds one cover item: it inflates a row layout, places a rounded avatar card (image with a
 * video view over it) under an animated border ring, and adds a corner pin icon and a badge. The
 * constructor sizes everything from the style settings. populateView then rebinds the view to a
 * group: it resizes only when the resolved size changes, loads the icon through Glide with a focal
 * crop, and colours the title by seen state. The base-class overrides drive the video (bindVideo,
 * playVideo, releaseVideo) and the border animation (startAnimation, pauseAnimation) on the
 * children built here.
 */
package app.peltedor.cover

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Layout
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer as VideoAsset
import avatar.AvatarTransformation as FocalCropTransformation
import avatar.StoryIconBorderView
import util.backgroundDrawable as createRoundedBackground
import com.fentavio.peltedor.R
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.DaldeLiaAnimation
import com.fentavio.peltedor.util.ui.STRCardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlin.NoWhenBranchMatchedException

@Suppress("CastToNullableType")
internal class DaldeLiaItemView(
    context: Context,
    val settings: DaldeLiaViewSettings
) : DaldeLiaViewBase(context) {
    
    // Inflated Layout Views
    private class ItemViews {
        lateinit var root: LinearLayout
        lateinit var pinContainer: FrameLayout
        lateinit var titleView: AppCompatTextView
    }
    
    private val views: ItemViews
    
    private val avatarSize = settings.style.avatarPadding
    private val borderWidth = settings.style.borderThickness
    /**
     * The corner radius is reduced by the same inset that applySize removes from each side, so the
     * image's corners follow the inner edge of the ring. For example, iconCornerRadius 30,
     * avatarPadding 4 and borderThickness 4 give 30 - (4 + 2) = 24. Any negative result is clamped
     * to 0, which turns off rounding in populateView.
     */
    private val avatarCornerRadius = maxOf(settings.style.iconCornerRadius - (avatarSize + borderWidth * 0.5f), 0f).toInt()

    /**
     * Each lazy child is first touched in init, so all of them are created together with the item
     * and live as long as it does.
     */
    private val avatarCardView: STRCardView by lazy {
        STRCardView(context)
    }

    private val peltedorIcon: AppCompatImageView by lazy {
        AppCompatImageView(context)
    }

    private val daldeLiaVideoView: VideoContainerView by lazy {
        VideoContainerView(context)
    }

    private val groupIconWrapper: FrameLayout by lazy {
        FrameLayout(context)
    }

    /**
     * Holds the last size passed to applySize, so populateView can skip a relayout when
     * resolvePinIcon returns an equal value.
     */
    private var lastSize: Size2? = null
    private val peltedorIconBorder: StoryIconBorderView by lazy {
        StoryIconBorderView(context, settings)
    }

    private val pinIcon: AppCompatImageView by lazy {
        AppCompatImageView(context)
    }
    private val badgeView: DaldeLiaBadgeView by lazy {
        DaldeLiaBadgeView(context, settings)
    }

    /**
     * Read on each access, so it follows whatever peltedorGroupItem holds at that moment.
     */
    private val iconPath: String?
        get() {
            return peltedorGroupItem?.iconImageUrl
        }

    init {
        // Inflated with no parent, so the root gets no layout params from XML; applySize later
        // gives it FrameLayout params.
        val rootView = LayoutInflater.from(context).inflate(R.layout.str_item_peltedor_cover_view, null, false)
        // Each lookup fails at once with the missing id's resource name, so a layout without one
        // of these four views cannot build an item.
        val badgeContainer = rootView.findViewById<FrameLayout>(R.id.badgeContainer)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.badgeContainer)
            )
        val iconContainer = rootView.findViewById<FrameLayout>(R.id.iconContainer)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.iconContainer)
            )
        val pinContainerView = rootView.findViewById<FrameLayout>(R.id.pinContainer)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.pinContainer)
            )
        val titleTextView = rootView.findViewById<AppCompatTextView>(R.id.titleView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.titleView)
            )
        views = ItemViews().apply {
            // Throws a ClassCastException if the layout's root is not a LinearLayout.
            root = rootView as LinearLayout
            pinContainer = pinContainerView
            titleView = titleTextView
        }

        addView(views.root)

        views.titleView.visibility = if (settings.style.text.isVisible) View.VISIBLE
        else View.GONE
        views.titleView.typeface = settings.style.text.typeface
        views.titleView.gravity = settings.style.text.gravity
        views.titleView.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
        views.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.style.text.textSize)
        views.titleView.setLineHeight(settings.style.text.lineHeight.toInt())
        // No group is usually bound yet, so this resolves with null and falls back to
        // settings.style.titleUnseenColor.
        views.titleView.setTextColor(resolveTitleColor(group = peltedorGroupItem?.toDaldeLia()))
        // setLines sets both minimum and maximum, so the minLines and maxLines calls below must
        // come after it to take effect.
        views.titleView.setLines(settings.style.text.lines)
        views.titleView.includeFontPadding = false
        views.titleView.minLines = settings.style.text.minLines
        views.titleView.maxLines = settings.style.text.maxLines
        views.titleView.setPadding(0, 0, 0, 0)
        views.titleView.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE

        // The title's params come from its LinearLayout parent in the layout, and only the top
        // margin is changed on them.
        views.titleView.layoutParams = (views.titleView.layoutParams as? LinearLayout.LayoutParams)?.apply {
            topMargin = settings.style.titleTopMargin
        }

        // Children are drawn in the order they are added: the border ring is drawn over the card,
        // and the video view covers the image inside the card.
        groupIconWrapper.addView(avatarCardView)
        groupIconWrapper.addView(peltedorIconBorder)
        avatarCardView.addView(peltedorIcon)
        avatarCardView.addView(daldeLiaVideoView)
        iconContainer.addView(groupIconWrapper)

        // The size is resolved with no group for the first layout. populateView later resolves it
        // again for the bound item.
        lastSize = settings.style.resolvePinIcon(null)
        applySize(lastSize!!)

        // The pin starts hidden, and nothing in this class makes it visible again.
        views.pinContainer.visibility = View.GONE
        // Pin ordinal 0 selects the play drawable and 1 the pause drawable. Any other ordinal
        // throws.
        val builtinDrawableId = when (settings.style.pinIcon.ordinal) {
            0 -> R.drawable.str_ic_sf_play
            1 -> R.drawable.str_ic_sf_pause
            else -> throw NoWhenBranchMatchedException()
        }
        pinIcon.setImageDrawable(
            AppCompatResources.getDrawable(context, builtinDrawableId)?.apply {
                setTint(settings.style.pinColor)
            }
        )
        pinIcon.background = createRoundedBackground(settings.style.pinBackgroundColor, settings.style.pinRadius)
        // The padding is 15% of the pin size on each side. For example, pinSize 40 gives 6 px.
        val pinPadding = (settings.style.pinSize * 0.15f).toInt()
        pinIcon.setPadding(pinPadding, pinPadding, pinPadding, pinPadding)
        // Clearing first keeps pinIcon as the container's only child.
        views.pinContainer.removeAllViews()

        // The two ordinal checks combine a row and a column. For example, ordinal 5 gives
        // CENTER_VERTICAL or RIGHT, with pinOffset.x as the right margin. The y offset applies
        // only to the top and bottom rows, and the x offset only to the left and right columns.
        views.pinContainer.addView(pinIcon, FrameLayout.LayoutParams(settings.style.pinSize, settings.style.pinSize).apply {
            setMargins(0, 0, 0, 0)
            // Vertical placement: rows of three positions (top, center, bottom)
            when (settings.style.pinPosition.ordinal) {
                0, 1, 2 -> {
                    gravity = Gravity.TOP
                    topMargin = settings.style.pinOffset.y.toInt()
                }
                3, 4, 5 -> {
                    gravity = Gravity.CENTER_VERTICAL
                }
                6, 7, 8 -> {
                    gravity = Gravity.BOTTOM
                    bottomMargin = settings.style.pinOffset.y.toInt()
                }
                else -> {}
            }
            
            // Horizontal placement: columns of three positions (left, center, right)
            when (settings.style.pinPosition.ordinal) {
                0, 3, 6 -> {
                    gravity = gravity or Gravity.LEFT
                    leftMargin = settings.style.pinOffset.x.toInt()
                }
                1, 4, 7 -> {
                    gravity = gravity or Gravity.CENTER_HORIZONTAL
                }
                2, 5, 8 -> {
                    gravity = gravity or Gravity.RIGHT
                    rightMargin = settings.style.pinOffset.x.toInt()
                }
                else -> {}
            }
        })

        badgeContainer.addView(badgeView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
    }

    /**
     * Passes the item's focal point along, so the video is framed the same way as the cropped
     * image.
     */
    override fun bindVideo(videoSize: VideoSize) {
        daldeLiaVideoView.bind(
            videoSize,
            peltedorGroupItem?.style?.focalPoint
        )
    }

    /**
     * Returns true only when the item has an icon video URL. The asset, even when null, is handed
     * through unchanged.
     */
    override fun playVideo(asset: VideoAsset?): Boolean {
        return peltedorGroupItem?.iconVideoUrl?.let {
            daldeLiaVideoView.playVideo(
                asset,
                it
            )
            true
        } ?: false
    }

    override fun releaseVideo() {
        daldeLiaVideoView.reset()
    }

    /**
     * The isAnimating flag stops repeated calls from starting a second sequence. The flag is set
     * even when animation is disabled, and nothing happens when borderAnimation is null. The angle
     * is set to 360 before the intro animator runs, and then the loop animator plays.
     */
    override fun startAnimation() {
        peltedorIconBorder.apply {
            borderAnimation?.takeIf { !isAnimating }?.let { animator ->
                isAnimating = true
                val borderView = animator.borderView as StoryIconBorderView
                borderView.angle = 360f
                if (!borderView.animationDisabled) {
                    AnimatorSet().apply {
                        playSequentially(
                            borderView.introAnimator,
                            animator.loopAnimator as ValueAnimator
                        )
                    }.start()
                }
            }
        }
    }

    /**
     * Clearing the flag lets the next startAnimation build a new AnimatorSet that starts again
     * from the intro.
     */
    override fun pauseAnimation() {
        peltedorIconBorder.apply {
            isAnimating = false
            borderAnimation?.pause()
        }
    }

    /**
     * Size, focal point and icon URL come from peltedorGroupItem, while the title and its colour
     * come from the group parameter. A null group blanks the view: the title is empty, the border
     * is transparent, the pin is invisible and the badge is hidden. It then returns before the
     * theme is applied or an image is loaded.
     */
    override fun populateView(group: DaldeLia?) {
        val resolvedPinIcon = settings.style.resolvePinIcon(peltedorGroupItem)
        if (lastSize != resolvedPinIcon) {
            lastSize = resolvedPinIcon
            applySize(resolvedPinIcon)
        }

        // Clearing before either branch stops a reused item from showing the previous image or
        // receiving a late load result.
        Glide.with(context.applicationContext).clear(peltedorIcon)
        if (group == null) {
            views.titleView.text = ""
            peltedorIconBorder.setBorderColor(listOf(
                Color.TRANSPARENT,
                Color.TRANSPARENT
            ))
            views.pinContainer.visibility = View.INVISIBLE
            badgeView.hide()
            return
        }
        peltedorIconBorder.setTheme(settings.style.borderAnimation)
        views.titleView.text = group.title
        views.titleView.setTextColor(resolveTitleColor(group))
        // RoundedCorners is added only for a positive radius. Otherwise the image gets just the
        // focal crop.
        val requestOptions = if (avatarCornerRadius > 0) {
            RequestOptions.bitmapTransform(
                MultiTransformation(
                    FocalCropTransformation(peltedorGroupItem?.style?.focalPoint),
                    RoundedCorners(avatarCornerRadius)
                )
            )
        } else {
            RequestOptions.bitmapTransform(
                MultiTransformation(
                    FocalCropTransformation(peltedorGroupItem?.style?.focalPoint)
                )
            )
        }
        Glide.with(context.applicationContext)
            .load(iconPath)
            .apply(requestOptions)
            .listener(object : RequestListener<Drawable> {
                // Both callbacks return false, so Glide goes on with its normal handling and puts
                // the result into peltedorIcon.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ) = false

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ) = false
            })
            .into(peltedorIcon)
    }

    /**
     * A seen group always uses the settings' seen colour. An unseen one prefers its own style
     * colour and falls back to the settings.
     */
    fun resolveTitleColor(group: DaldeLia?): Int {
        return if (group?.seen == true) {
            settings.style.titleSeenColor
        } else {
            group?.style?.textUnseenColor ?: settings.style.titleUnseenColor
        }
    }

    /**
     * The card, image and video are shrunk by avatarSize plus half the border on every side. For
     * example, width 64 with padding 4 and border 4 gives 64 - 2 × 6 = 52. The ring and the
     * wrapper keep the full size. setRect gets true when animation is disabled, when the size is
     * not square, or when the truncated half-width differs from iconCornerRadius. A 64 × 64 icon
     * with radius 32 and animation enabled gets false.
     */
    fun applySize(size: Size2) {
        avatarCardView.layoutParams = FrameLayout.LayoutParams(
            (size.width - (avatarSize + borderWidth * 0.5f) * 2).toInt(),
            (size.height - (avatarSize + borderWidth * 0.5f) * 2).toInt()
        ).apply {
            gravity = Gravity.CENTER
        }

        peltedorIcon.layoutParams = FrameLayout.LayoutParams(
            (size.width - (avatarSize + borderWidth * 0.5f) * 2).toInt(),
            (size.height - (avatarSize + borderWidth * 0.5f) * 2).toInt()
        )
        daldeLiaVideoView.layoutParams = FrameLayout.LayoutParams(
            (size.width - (avatarSize + borderWidth * 0.5f) * 2).toInt(),
            (size.height - (avatarSize + borderWidth * 0.5f) * 2).toInt()
        )

        peltedorIconBorder.layoutParams = FrameLayout.LayoutParams(size.width.toInt(), size.height.toInt()).apply {
            gravity = Gravity.CENTER
        }
        
        groupIconWrapper.layoutParams = FrameLayout.LayoutParams(size.width.toInt(), size.height.toInt())
        views.root.layoutParams = FrameLayout.LayoutParams(size.width.toInt(), FrameLayout.LayoutParams.MATCH_PARENT)

        peltedorIconBorder.setRect(
            settings.style.borderAnimation == DaldeLiaAnimation.Disabled || size.width != size.height || (size.width * 0.5f).toInt().toFloat() != settings.style.iconCornerRadius
        )
    }
}
