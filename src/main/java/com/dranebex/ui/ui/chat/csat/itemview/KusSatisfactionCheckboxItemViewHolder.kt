/*
 * Renders one checkbox option of a satisfaction survey question as a RecyclerView row and reports
 * each toggle to a listener. Instances come only from the companion factory, which inflates the
 * row layout, and bind then fills the checkbox from the option data.
 */
package com.dranebex.ui.ui.chat.csat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.databinding.KusItemCsatCheckboxOptionBinding

internal class KusSatisfactionCheckboxItemViewHolder private constructor(
    val binding: KusItemCsatCheckboxOptionBinding
) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(
        data: KusUICsatCheckboxOption,
        clickListener: KusCsatCheckboxQuestionListener
    ) {
        // A locked option is still shown but disabled, so the user cannot change its checked
        // state.
        binding.checkbox.apply {
            isEnabled = !data.isLocked
            text = data.value
            setOnCheckedChangeListener(null)
            isChecked = data.isChecked
            // The listener is set after the text and checked state and replaces any listener from
            // an earlier bind. It reports the new checked value together with this option's
            // question id, display value and raw value.
            setOnCheckedChangeListener { _, checked ->
                clickListener.onOptionSelected(
                    data.questionId,
                    data.value,
                    data.rawValue,
                    checked
                )
            }
        }
    }

    companion object {
        fun from(parent: ViewGroup): KusSatisfactionCheckboxItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val kusItemCsatCheckboxOptionBinding =
                KusItemCsatCheckboxOptionBinding.inflate(layoutInflater, parent, false)
            return KusSatisfactionCheckboxItemViewHolder(kusItemCsatCheckboxOptionBinding)
        }
    }
}
