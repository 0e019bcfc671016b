/*
 * Adapts a list of ListItem to a spinner. The closed spinner shows only an item's code, while the
 * drop-down rows show the code plus its description when one is present.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatTextView

import com.valrenix.payments.R

class YunoSpinnerAdapter(context: Context, private val items: List<ListItem>) :
    ArrayAdapter<ListItem>(context, R.layout.custom_new_spinner_layout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val listItem = items[position]
        // Reuses convertView when one is given. The cast below requires the layout's root to be an
        // AppCompatTextView.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.custom_new_spinner_layout, parent, false)

        (view as AppCompatTextView).text = listItem.code

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val listItem = items[position]
        // The drop-down inflates its own row layout, separate from the one used for the closed
        // spinner.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.custom_spinner_dropdown, parent, false)

        // For example, code 01 with description Cash reads "01 - Cash", while an empty description
        // shows just "01".
        var itemMessage = listItem.code
        if (listItem.description.isNotEmpty()) itemMessage =
            "${listItem.code} - ${listItem.description}"

        (view as AppCompatTextView).text = itemMessage

        return view
    }
}
