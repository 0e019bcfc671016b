package app.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.model.QuizComponent
import com.fentavio.peltedor.StoryComponent
import event.EventParams

/**
 * A story's quiz layer: its question and one button per option. A tap stores the option's index
 * under the layer's id (the answers that app/interactive's conditions read), shows the right
 * option green and a wrong choice red, and tells the page of the reaction. An answered quiz shows
 * its answer and takes no other.
 */
internal class QuizLayerView(context: Context, item: PeltedorLayerItem) :
    ActionPanel(context, item, (item.peltedorLayer as QuizComponent).title, (item.peltedorLayer as QuizComponent).options) {
    private val quiz = peltedorLayer as QuizComponent
    private val results = context.getSharedPreferences("stryly-quiz-results", Context.MODE_PRIVATE)

    init {
        if (results.contains(peltedorLayerItem.layerId)) showAnswer(results.getInt(peltedorLayerItem.layerId, -1))
    }

    override fun select(index: Int) {
        results.edit().putInt(peltedorLayerItem.layerId, index).apply()
        showAnswer(index)
        onUserReaction?.invoke(null, peltedorLayerItem, null, null, null)
    }

    private fun showAnswer(index: Int) = options.forEachIndexed { position, option ->
        option.isEnabled = false
        val colour = when (position) {
            quiz.answer -> RIGHT
            index -> WRONG
            else -> return@forEachIndexed
        }
        option.setBackgroundColor(colour)
        option.setTextColor(Color.WHITE)
    }

    companion object {
        private const val RIGHT = 0xFF2E7D32.toInt()
        private const val WRONG = 0xFFC62828.toInt()
    }
}

/**
 * A layer that shows its [title] above one button per option, picked by their index
 * (IndexClickListener); a pick is told to the page through [onUserReaction].
 */
internal abstract class ActionPanel(context: Context, item: PeltedorLayerItem, title: String?, labels: List<String>) : ContentLayer(context, item) {
    var onUserReaction: ((AnalyticsEvent?, PeltedorLayerItem?, StoryComponent?, EventParams?, Any?) -> Unit)? = null

    protected val options = labels.mapIndexed { index, option ->
        Button(context).apply {
            text = option
            isAllCaps = false
            setOnClickListener(IndexClickListener(this@ActionPanel, index))
        }
    }

    init {
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            addView(TextView(context).apply {
                text = title
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER
            })
            options.forEach { addView(it) }
        })
    }

    abstract fun select(index: Int)

    companion object {
        @JvmStatic
        fun selectIndex(panel: ActionPanel, index: Int) = panel.select(index)
    }
}
