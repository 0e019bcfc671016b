/*
 * Shows a free-text survey question inside a RecyclerView row. The prompt is marked when the
 * question is required, any saved answer is put back into the edit field, and while the question
 * is unlocked each edit is forwarded to a listener keyed by the question id. Instances are built
 * only through the companion factory.
 */
package com.dranebex.ui.ui.chat.csat.itemview

import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.databinding.KusItemCsatTextQuestionBinding
import com.dranebex.ui.model.KusUICsatTextTemplate

internal class KusTextSatisfactionItemViewHolder private constructor(
    val binding: KusItemCsatTextQuestionBinding
) :
    RecyclerView.ViewHolder(binding.root) {
    private var textWatcher: TextWatcher? = null

    fun bind(
        data: KusUICsatTextTemplate,
        clickListener: KusCsatTextQuestionListener,
        isLocked: Boolean
    ) {
        // For example, a required prompt "Comments" is shown as "Comments*", and an optional one
        // is shown unchanged.
        binding.prompt.text = "${data.prompt}${if (data.isRequired) "*" else ""}"
        textWatcher?.let { binding.feedback.removeTextChangedListener(it) }
        textWatcher = null
        binding.feedback.setText(data.value)
        // This puts the cursor after the restored answer. A null answer gives position 0, which
        // fits the empty field.
        binding.feedback.setSelection(data.value?.length ?: 0)

        // A locked question disables the field and adds no change listener in this bind.
        if (isLocked) {
            binding.feedback.isEnabled = false
        } else {
            binding.feedback.isEnabled = true
            // After every change the listener receives the whole current text, not only the edited
            // part.
            textWatcher = binding.feedback.addTextChangedListener {
                clickListener.onTextChanged(data.questionId, it.toString())
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): KusTextSatisfactionItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val kusItemCsatTextQuestionBinding =
                KusItemCsatTextQuestionBinding.inflate(layoutInflater, parent, false)
            return KusTextSatisfactionItemViewHolder(kusItemCsatTextQuestionBinding)
        }
    }
}
