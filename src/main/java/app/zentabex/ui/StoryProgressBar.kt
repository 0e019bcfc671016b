/*
 * Provides a horizontal progress bar whose layered drawable has its background and progress layers
 * tinted from the config. Style colors are used when present, with the story's color list as the
 * fallback, and the range is 0 to 1000.
 */
package app.zentabex.ui

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.ContextThemeWrapper
import android.widget.ProgressBar
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import drawable.DrawableHelper as ResourceHelper

@SuppressLint("ViewConstructor")
internal class StoryProgressBar(
    context: ContextThemeWrapper,
    config: PeltedorZentaBexConfig
) : ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal) {

    /**
     * Always returns 0.
     */
    internal val currentPlayTime: Long
        get() = 0L

    init {
        progressDrawable = ResourceHelper.getDrawable(context, 2131231400)
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        // The fallback applies when `peltedorStyle` or its color is null. Index 1 supplies the
        // background and index 0 the fill, so the list needs at least two entries.
        getProgressLayerDrawable().findDrawableByLayerId(android.R.id.background).let {
            (it as Drawable).setTint(
                config.peltedorStyle?.progressBackgroundColor
                    ?: config.story.progressBarColor[1]
            )
        }
        getProgressLayerDrawable().findDrawableByLayerId(android.R.id.progress).let {
            (it as Drawable).setTint(
                config.peltedorStyle?.progressFillColor ?: config.story.progressBarColor[0]
            )
        }
        progress = 0
        // A maximum of 1000 gives per-mille steps; for example, a progress of 500 fills half the
        // bar.
        max = 1000
    }

    /**
     * Throws `ClassCastException` if the drawable is not a `LayerDrawable`.
     */
    private fun getProgressLayerDrawable() = progressDrawable as LayerDrawable
}
