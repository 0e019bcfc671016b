/*
 * Builds the survey form's rows, one item view per kind of question: free text, single choice and
 * multiple choice. Each item view pairs a template type with its view holder and with the listener
 * that hears the answer. Text rows bind through KusTextSatisfactionItemViewHolder. Both choice
 * rows share KusCsatOptionsViewHolder, which writes the prompt and empties the options container
 * before each bind adds fresh buttons. Every item view takes isLocked when it is built and passes
 * it on; the radio row uses it itself to disable its buttons.
 */
package com.dranebex.ui.ui.chat.csat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.KusUICsatCheckboxTemplate
import com.dranebex.ui.model.KusUICsatQuestionTemplate
import com.dranebex.ui.model.KusUICsatRadioTemplate
import com.dranebex.ui.model.KusUICsatTextTemplate

/**
 * Told of the text typed as the answer to a question.
 */
internal interface KusCsatTextQuestionListener {
    fun onTextChanged(questionId: String, value: String)
}

/**
 * Told of the option picked as the answer to a question.
 */
internal interface KusCsatRadioQuestionListener {
    /**
     * value is the option's shown text and rawValue its stored form; the radio row ticks an option
     * by comparing rawValue with the template's answer.
     */
    fun onOptionSelected(questionId: String, value: String, rawValue: String)
}

/**
 * Told of an option ticked or cleared among a question's answers.
 */
internal interface KusCsatCheckboxQuestionListener {
    /**
     * Unlike the radio listener, rawValue may be null here, and isChecked tells a tick apart from
     * a clear.
     */
    fun onOptionSelected(questionId: String, value: String, rawValue: String?, isChecked: Boolean)
}

/**
 * The rows of the survey's form, one kind of question each; a locked form shows its answers only.
 */
internal abstract class KusCsatQuestionItemView<M : KusUICsatQuestionTemplate, VH : RecyclerView.ViewHolder>(type: Class<M>) :
    KusItemView<M, VH>(type) {
    /**
     * Two rows are the same item when they hold the same question, even after the answer changes.
     */
    override fun areItemsTheSame(oldItem: M, newItem: M) = oldItem.questionId == newItem.questionId

    /**
     * Any difference by the templates' equals counts as changed content, a new answer included.
     */
    override fun areContentsTheSame(oldItem: M, newItem: M) = oldItem == newItem
}

internal class KusCsatTextQuestionItemView(
    private val listener: KusCsatTextQuestionListener,
    private val isLocked: Boolean
) : KusCsatQuestionItemView<KusUICsatTextTemplate, KusTextSatisfactionItemViewHolder>(KusUICsatTextTemplate::class.java) {
    /**
     * Building the text row's holder is left to the holder's own from().
     */
    override fun createViewHolder(parent: ViewGroup) = KusTextSatisfactionItemViewHolder.from(parent)

    override fun bindViewHolder(model: KusUICsatTextTemplate, viewHolder: KusTextSatisfactionItemViewHolder) =
        viewHolder.bind(model, listener, isLocked)

    override fun getFeedItemType() = R.layout.kus_item_csat_text_question
}

/**
 * A question's prompt above its options.
 */
internal class KusCsatOptionsViewHolder(parent: ViewGroup, layout: Int) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(layout, parent, false)
) {
    /**
     * The radio and checkbox layouts must both contain R.id.prompt, or this non-null lookup throws
     * when the holder is made.
     */
    val prompt: TextView = itemView.findViewById(R.id.prompt)
    /**
     * Both layouts also need R.id.options, the container that each bind refills.
     */
    val options: LinearLayout = itemView.findViewById(R.id.options)

    fun bindPrompt(data: KusUICsatQuestionTemplate) {
        // A required question gets a trailing asterisk; for example, a required prompt "How was
        // it?" shows "How was it?*".
        prompt.text = "${data.prompt}${if (data.isRequired) "*" else ""}"
        // A recycled holder still carries the previous question's options, so they are removed
        // before new ones are added.
        options.removeAllViews()
    }
}

internal class KusCsatRadioQuestionItemView(
    private val listener: KusCsatRadioQuestionListener,
    private val isLocked: Boolean
) : KusCsatQuestionItemView<KusUICsatRadioTemplate, KusCsatOptionsViewHolder>(KusUICsatRadioTemplate::class.java) {
    /**
     * Inflates the same layout id that this row reports as its type.
     */
    override fun createViewHolder(parent: ViewGroup) = KusCsatOptionsViewHolder(parent, getFeedItemType())

    override fun bindViewHolder(model: KusUICsatRadioTemplate, viewHolder: KusCsatOptionsViewHolder) {
        viewHolder.bindPrompt(model)
        // A new RadioGroup is made on every bind, so that only one of its buttons can be checked
        // at a time.
        val group = RadioGroup(viewHolder.itemView.context)
        model.options.forEach { option ->
            group.addView(RadioButton(group.context).apply {
                text = option.value
                // A locked form still shows the options, but disabled buttons take no taps.
                isEnabled = !isLocked
                // Ticks the option whose rawValue equals the template's stored answer; if no
                // option matches, none is ticked.
                isChecked = option.rawValue == model.rawValue
                // The report is made on click rather than on check change, so setting isChecked
                // during bind does not fire the listener.
                setOnClickListener { listener.onOptionSelected(model.questionId, option.value, option.rawValue) }
            })
        }
        // The whole group becomes the options container's only child, because bindPrompt has just
        // emptied it.
        viewHolder.options.addView(group)
    }

    override fun getFeedItemType() = R.layout.kus_item_csat_radio_question
}

internal class KusCsatCheckboxQuestionItemView(
    private val listener: KusCsatCheckboxQuestionListener,
    private val isLocked: Boolean
) : KusCsatQuestionItemView<KusUICsatCheckboxTemplate, KusCsatOptionsViewHolder>(KusUICsatCheckboxTemplate::class.java) {
    override fun createViewHolder(parent: ViewGroup) = KusCsatOptionsViewHolder(parent, getFeedItemType())

    /**
     * Each option becomes its own checkbox row, added to the container that bindPrompt has just
     * emptied.
     */
    override fun bindViewHolder(model: KusUICsatCheckboxTemplate, viewHolder: KusCsatOptionsViewHolder) {
        viewHolder.bindPrompt(model)
        model.options.forEach { option ->
            val checked = model.selectionsRaw.orEmpty().contains(option.rawValue)
            KusSatisfactionCheckboxItemViewHolder.from(viewHolder.options).also {
                // Each option's state, isLocked included, travels to its checkbox row in a
                // KusUICsatCheckboxOption.
                it.bind(KusUICsatCheckboxOption(model.questionId, option.value, option.rawValue, checked, isLocked), listener)
                // The row's view is added to the container by hand after it is bound.
                viewHolder.options.addView(it.itemView)
            }
        }
    }

    override fun getFeedItemType() = R.layout.kus_item_csat_checkbox_question
}
