/*
 * setUpView rebuilds the items, and each item reports its check changes back to this list through
 * the listener interface. onCheckInstallment then unchecks the other items, stores the checked
 * item's model and fires the selected callback.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.valrenix.payments.R
import com.valrenix.payments.features.base.ui.views.ListItem

/** Told when an installment item is checked or unchecked. */
interface OnCheckedInstallmentChangeListener {
    /**
     * Called by an item with the item view itself, so the list can tell it apart from its
     * siblings.
     */
    fun onCheckInstallment(view: View, isChecked: Boolean)
}

/**
 * The installment options as a radio list: checking one item unchecks the others, keeps its
 * option as installmentSelected and reports the selection.
 */
internal class InstallmentMethodListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), OnCheckedInstallmentChangeListener {

    /**
     * Reset to null by setUpView and set only when an item becomes checked; unchecking an item
     * never clears it.
     */
    var installmentSelected: ListItem? = null
        private set

    private var onSelectedEvent: ((Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setUpView(itemsList: List<ListItem>) {
        removeAllViews()
        // The old selection is dropped because the views that held it were just removed.
        installmentSelected = null
        val spacing = resources.getDimensionPixelOffset(R.dimen.yuno_spacing_medium)
        itemsList.forEach { item ->
            val itemView = InstallmentMethodItemView(context)
            itemView.setOnCheckedChangeListener(this)
            itemView.setInstallmentModel(item)
            addView(itemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = spacing })
        }
    }

    fun setOnSelectedEvent(event: (Boolean) -> Unit) {
        onSelectedEvent = event
    }

    override fun onCheckInstallment(view: View, isChecked: Boolean) {
        // Uncheck events return here, including those this method causes when it unchecks other
        // items, so no loop of callbacks follows.
        if (!isChecked) return
        // Compares views by identity, skipping the view just checked and touching only the items
        // that are still checked.
        children.filterIsInstance<InstallmentMethodItemView>()
            .filter { it !== view && it.isChecked }
            .forEach { it.isChecked = false }
        installmentSelected = (view as InstallmentMethodItemView).modelInstallment
        // Always passes true; the callback learns only that a choice now exists, and reads it from
        // installmentSelected.
        onSelectedEvent?.invoke(true)
    }
}
