/*
 * Shows only payment methods that are not enrolled, and keeps selection exclusive with the
 * enrolled methods. Checking an item here reports the selection. It then searches the whole view
 * tree from the root to uncheck an EnrollmentPaymentMethodListView.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.payments.R
import com.valrenix.payments.features.payment.models.PaymentMethodModel

internal class UnEnrolledPaymentMethodListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PaymentMethodListView(context, attrs) {

    /**
     * onItemChecked runs for both states, but the selection event and the cross-list uncheck fire
     * only when an item becomes checked.
     */
    override val onCheckedChangeListener = object : OnCheckedChangeListener {
        override fun onCheck(view: View, isChecked: Boolean) {
            onItemChecked(isChecked, view)
            if (isChecked) {
                onSelectedEvent?.invoke(isChecked)
                findChecklist()
            }
        }
    }

    /** Traverses the view tree, skipping UnEnrolledPaymentMethodListView branches, and unchecks the first EnrollmentPaymentMethodListView it finds in a group */
    private fun findSelected(viewGroup: ViewGroup): Boolean {
        var found = false
        var i = 0
        while (i < viewGroup.childCount && !found) {
            val child = viewGroup.getChildAt(i)
            // This test comes before the ViewGroup case, so a matching list is never searched
            // inside. For example, root > LinearLayout[this list, enrolled list] skips this list,
            // unchecks the enrolled one and returns true.
            if (child is EnrollmentPaymentMethodListView) {
                child.unCheck()
                return true
            } else if (child is ViewGroup && child !is UnEnrolledPaymentMethodListView) {
                found = findSelected(child)
            }
            i++
        }

        return found
    }

    override fun drawPaymentMethods(paymentMethods: List<PaymentMethodModel>) {
        // One params object with the medium bottom spacing is built per call and passed to every
        // item that is added.
        val margins = MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_medium)
        }

        paymentMethods.forEach {
            if (!it.isEnrolled()) {
                addPaymentMethodItem(it, margins)
            }
        }
    }

    /**
     * Searches the root view tree for an EnrollmentPaymentMethodListView to uncheck
     */
    internal fun findChecklist() {
        this.rootView.let { t ->
            if (t is ViewGroup) {
                findSelected(t)
            }
        }
    }
}
