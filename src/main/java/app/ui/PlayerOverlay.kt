package app.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import androidx.media3.exoplayer.ExoPlayer
import app.peltedor.cover.VideoContainerView
import app.peltedor.model.PeltedorLayerItem

/**
 * A story's video layer with its controls: the video ([contentView], played by media3's ExoPlayer
 * as the covers play theirs, muted at first) under a bar of play and mute buttons. The bar slides
 * up away three seconds after it shows ([DelayedAction] kind 0); a button's tap shows it again.
 */
internal class PlayerOverlay(context: Context, item: PeltedorLayerItem) : MediaLayer(context, item) {
    val player: ExoPlayer = ExoPlayer.Builder(context).build()
    val contentView = VideoContainerView(context)
    val controlsBar = LinearLayout(context).apply { setBackgroundColor(0x80000000.toInt()) }
    val playButton = Button(context).apply { text = "Pause" }
    val muteButton = Button(context).apply { text = "Unmute" }

    /** False while the bar slides away; its buttons take no tap then. */
    @JvmField
    var isIdle = true
    @JvmField
    var animator: Animator? = null
    private val hide = DelayedAction(this, 0)

    init {
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controlsBar.addView(playButton)
        controlsBar.addView(muteButton)
        addView(controlsBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        playButton.setOnClickListener {
            player.playWhenReady = !player.playWhenReady
            playButton.text = if (player.playWhenReady) "Pause" else "Play"
            resetControls()
        }
        muteButton.setOnClickListener {
            player.volume = if (player.volume == 0f) 1f else 0f
            muteButton.text = if (player.volume == 0f) "Unmute" else "Mute"
            resetControls()
        }
    }

    fun play(url: String?) {
        contentView.playVideo(player, url)
        post(DelayedAction(this, 2))
    }

    /** Slides the bar up out of sight, then hides it ([HideAnimationListener]); a [showControls] cancels that. */
    fun hideControls() {
        val offset = controlsBar.height.toFloat()
        animator = ObjectAnimator.ofFloat(controlsBar, "translationY", controlsBar.translationY, controlsBar.translationY - offset).apply {
            duration = 300
            addListener(AnimatorCallback(this@PlayerOverlay, 2))
            addListener(AnimatorCallback(this@PlayerOverlay, 1))
            addListener(HideAnimationListener(this@PlayerOverlay, offset))
            start()
        }
    }

    fun showControls() {
        animator?.cancel()
        controlsBar.translationY = 0f
        controlsBar.visibility = VISIBLE
    }

    /** Shows the bar and hides it again three seconds on. */
    fun resetControls() {
        removeCallbacks(hide)
        showControls()
        postDelayed(hide, 3000)
    }

    fun onAnimationFinished() {
        animator = null
    }

    override fun release() {
        removeCallbacks(hide)
        player.release()
    }
}
