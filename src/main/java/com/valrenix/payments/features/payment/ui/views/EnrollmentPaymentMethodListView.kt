/*
 * Lists only enrolled payment methods and coordinates selection with an un-enrolled list elsewhere
 * in the same window. When one of its rows becomes checked, the listener forwards the change to
 * onItemChecked and fires onSelectedEvent. It then searches from rootView for the first
 * UnEnrolledPaymentMethodListView and unchecks it, so only one of the two lists holds a selection.
 */
package com.valrenix.payments.features.payment.ui.views

import android.widget.LinearLayout
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.valrenix.payments.R
import com.valrenix.payments.features.payment.models.PaymentMethodModel

internal class EnrollmentPaymentMethodListView:PaymentMethodListView {

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet? = null):super(context,attrs)

  /**
   * The item-level check is handled first, and the cross-list clearing runs only for checks, not
   * unchecks.
   */
  override val onCheckedChangeListener: OnCheckedChangeListener = object : OnCheckedChangeListener {
    override fun onCheck(view: View, isChecked: Boolean) {
      onItemChecked(isChecked, view)
      if (isChecked) {
        onSelectedEvent?.invoke(isChecked)
        findChecklist()
      }
    }
  }

  // Walks the view tree and unchecks the un-enrolled payment method list it finds
  private fun findSelected(container: ViewGroup): Boolean {
    var found = false
    var i = 0
    // The loop stops as soon as a recursive call reports a match. The direct-match case returns
    // immediately.
    while (i < container.childCount && !found) {
      when (val child = container.getChildAt(i)) {
        is UnEnrolledPaymentMethodListView -> {
          child.unCheck()
          return true
        }
        is ViewGroup -> {
          // Subtrees that are enrolled lists, this view included, are not searched.
          if (child !is EnrollmentPaymentMethodListView) found = findSelected(child)
        }
      }
      i++
    }
    return found
  }

  override fun drawPaymentMethods(paymentMethods: List<PaymentMethodModel>) {
    val itemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      .apply { bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_medium) }
    // Models for which isEnrolled() is false get no row.
    paymentMethods.forEach { model -> if(model.isEnrolled()) addPaymentMethodItem(model, itemParams) }
  }

  /**
   * Starts from the root of the window's hierarchy so that lists outside this view's parent are
   * also reached.
   */
  internal fun findChecklist() {
    val view = rootView
    if (view is ViewGroup)
      findSelected(view)
  }
}
