package app.peltedor.product

import android.content.Context

/** Formats the products' prices for the context's locale; the views set it on the product config. */
internal class PriceFormatter(val context: Context)
