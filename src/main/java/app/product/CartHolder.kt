/*
 * Holds a cart and its state, both nullable and null until assigned.
 */
package app.product

import com.fentavio.peltedor.data.managers.product.STRCart
import kotlin.jvm.internal.n_2

class CartHolder {
    var cartState: n_2? = null
    var cart: STRCart? = null
}
