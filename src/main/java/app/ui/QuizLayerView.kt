package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.factory.ContextLazyFactory
import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.model.QuizComponent
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.fentavio.peltedor.StoryComponent
import event.EventParams

/**
 * A story's quiz or image quiz layer: its question and one button per option. A tap stores the
 * option's index under the layer's id in [results] (the answers that app/interactive's conditions
 * read), shows the right option green and a wrong choice red, and tells the page of the reaction.
 * An answered quiz shows its answer and takes no other.
 */
internal class QuizLayerView(
    context: Context,
    item: PeltedorLayerItem,
    private val results: SharedPreferences = ContextLazyFactory(context, 3)().preferences
) : ActionPanel(context, item, (item.peltedorLayer as QuizComponent).title, (item.peltedorLayer as QuizComponent).options) {
    private val quiz = peltedorLayer as QuizComponent

    init {
        // An image quiz's options are pictures: each button shows its picture in place of the address.
        if (item.type == "image_quiz") options.forEachIndexed { index, option ->
            option.text = ""
            Glide.with(context.applicationContext).load(quiz.options[index]).into(object : CustomViewTarget<Button, Drawable>(option) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) =
                    view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)

                override fun onLoadFailed(errorDrawable: Drawable?) = Unit

                override fun onResourceCleared(placeholder: Drawable?) = Unit
            })
        }
        if (results.contains(peltedorLayerItem.layerId)) showAnswer(results.getInt(peltedorLayerItem.layerId, -1))
    }

    override fun select(index: Int) {
        showAnswer(index)
        keep(results, index)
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
        addQuestion(title, options)
    }

    abstract fun select(index: Int)

    /** Stores the chosen [index] under the layer's id in [results] and tells the page of the reaction. */
    protected fun keep(results: SharedPreferences, index: Int) {
        results.edit().putInt(peltedorLayerItem.layerId, index).apply()
        onUserReaction?.invoke(null, peltedorLayerItem, null, null, null)
    }

    /** Shows the option at [index] as the one chosen; the panel takes no other. */
    protected fun markChoice(index: Int) = options.forEachIndexed { position, option ->
        option.isEnabled = false
        if (position == index) {
            option.setBackgroundColor(CHOSEN)
            option.setTextColor(Color.WHITE)
        }
    }

    companion object {
        private const val CHOSEN = 0xFF1E5AC8.toInt()

        @JvmStatic
        fun selectIndex(panel: ActionPanel, index: Int) = panel.select(index)
    }
}

/** Shows [title] above [controls], centred on white: the body of an interactive layer. */
internal fun ContentLayer.addQuestion(title: String?, controls: List<View>) = addView(LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    gravity = Gravity.CENTER
    setBackgroundColor(Color.WHITE)
    addView(TextView(context).apply {
        text = title
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
    })
    controls.forEach { addView(it) }
})
