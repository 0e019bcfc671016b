/*
 * Shows one KusMLLChild as a clickable row. bind sets the display name, forwards clicks to
 * MLLClickListener together with the bound entry, and toggles the right icon. from() inflates the
 * row without attaching it to the parent.
 */
package com.dranebex.ui.ui.chat.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.ui.databinding.KusItemMllBinding
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.show

internal class KusMLLItemViewHolder private constructor(
    val binding: KusItemMllBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(data: KusMLLChild, clickListener: MLLClickListener) {
        with(binding) {
            itemText.text = data.displayName
            root.setOnClickListener { clickListener.mllClicked(data) }
            // The right icon appears only when the entry has at least one child. A null or empty
            // children list hides it, and hide() runs explicitly so that a recycled row does not
            // keep a stale icon.
            if (!data.children.isNullOrEmpty()) rightIcon.show() else rightIcon.hide()
        }
    }

    companion object {
        fun from(parent: ViewGroup): KusMLLItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = KusItemMllBinding.inflate(layoutInflater, parent, false)
            return KusMLLItemViewHolder(binding)
        }
    }
}
