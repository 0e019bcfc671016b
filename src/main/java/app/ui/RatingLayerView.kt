package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.widget.SeekBar
import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.model.RatingComponent
import com.fentavio.peltedor.StoryComponent
import event.EventParams

/**
 * A story's rating layer: its question above a slider from 0 to 100. Letting go of the slider
 * stores its value under the layer's id in the rating results and tells the page of the reaction;
 * a rated layer shows its rating and takes no other.
 */
internal class RatingLayerView(context: Context, item: PeltedorLayerItem) : ContentLayer(context, item), SeekBar.OnSeekBarChangeListener {
    var onUserReaction: ((AnalyticsEvent?, PeltedorLayerItem?, StoryComponent?, EventParams?, Any?) -> Unit)? = null

    private val results = LayerViewFactory(context, 1)() as SharedPreferences
    private val slider = SeekBar(context).apply { max = 100 }

    init {
        addQuestion((peltedorLayer as RatingComponent).title, listOf(slider))
        if (results.contains(peltedorLayerItem.layerId)) showRating(results.getInt(peltedorLayerItem.layerId, 0))
        else slider.setOnSeekBarChangeListener(this)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        results.edit().putInt(peltedorLayerItem.layerId, seekBar.progress).apply()
        showRating(seekBar.progress)
        onUserReaction?.invoke(null, peltedorLayerItem, null, null, null)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    private fun showRating(rating: Int) {
        slider.progress = rating
        slider.isEnabled = false
    }
}
