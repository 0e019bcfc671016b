/*
 * Holds the fields found under one product key of a story, its own nonMatchingProducts set, and
 * two flags evaluated once on first read.
 */
package product

import java.util.LinkedHashSet

internal data class ProductPlaceholder(
    val fields: List<ProductField>,
    val nonMatchingProducts: LinkedHashSet<Any>,
) {
    val containsOnlyProducts by lazy(
        initializer = ProductPlaceholderPredicate(
            placeholder = this,
            kind = 0,
        )
    )

    val hasSalesPriceField by lazy(
        initializer = ProductPlaceholderPredicate(
            placeholder = this,
            kind = 1,
        )
    )
}
