package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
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

/** A list's loading placeholder: one shimmering row, hidden until the list loads. */
internal fun shimmerLoading(context: Context) = ShimmerFrameLayout(context).apply {
    setShimmer(Shimmer.AlphaHighlightBuilder().setDuration(1500L).build())
    addView(PaymentMethodShimmerItemView(context))
    visibility = View.GONE
}

internal fun ShimmerFrameLayout.showLoading(loading: Boolean) {
    visibility = if (loading) View.VISIBLE else View.GONE
    if (loading) startShimmer() else stopShimmer()
}
