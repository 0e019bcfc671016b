/*
 * Feeds a spinner from a list of strings, building the collapsed row from
 * custom_new_spinner_layout and each open-list row from custom_spinner_dropdown. getView sets the
 * text only when the inflated or recycled view is an AppCompatTextView. getDropDownView casts
 * without checking and, when listItemView is given, applies its dynamic style before setting the
 * text.
 */
package com.valrenix.components.ui.dropdown

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatTextView
import com.valrenix.components.extensions.setDynamicStyle
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.payments.R

internal class YunoDynamicSpinnerAdapter(
    context: Context,
    private val items: List<String>,
    private val dropDownView: View? = null,
    private val listItemView: BaseTextComponentViewModelModel? = null
) : ArrayAdapter<String>(
    context,
    R.layout.custom_new_spinner_layout,
    items
) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.custom_new_spinner_layout, parent, false)

        if (view is AppCompatTextView) {
            view.text = item
        }

        // This runs on every collapsed-row bind, so a background put on dropDownView after
        // construction is cleared again the next time the spinner draws.
        dropDownView?.background = null
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.custom_spinner_dropdown, parent, false)
        listItemView?.let { (view as AppCompatTextView).setDynamicStyle(it) }
        (view as AppCompatTextView).text = item
        return view
    }
}
