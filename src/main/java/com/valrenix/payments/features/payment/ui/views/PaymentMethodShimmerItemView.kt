package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.valrenix.payments.R

/** The grey row that a payment-method list shimmers while its methods load. */
internal class PaymentMethodShimmerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    init {
        setBackgroundResource(R.drawable.bg_gray_rounded)
        minimumHeight = resources.getDimensionPixelSize(R.dimen.yuno_spacing_xhuge)
    }
}
