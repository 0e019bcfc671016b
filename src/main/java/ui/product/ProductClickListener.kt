/*
 * Click handler for the product buttons, chosen by kind. Buy now sets the state to Loading before
 * calling onBuyNowClick. Decrease and increase change the quantity by one, and no bound is applied
 * here.
 */
package ui.product

import android.view.View

internal class ProductClickListener(
    private val input: ProductView,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // buy now
            0 -> {
                input.state = State.Loading
                input.onBuyNowClick()
            }
            // decrease quantity
            1 -> input.quantity = input.quantity - 1
            // increase quantity
            else -> input.quantity = input.quantity + 1
        }
    }
}
