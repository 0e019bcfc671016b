/*
 * Computes a placeholder flag. Kind 0 is true only when the single field is a Products field, and
 * any other kind is true when some field is a SalesPrice.
 */
package product

internal class ProductPlaceholderPredicate(
    private val placeholder: ProductPlaceholder,
    private val kind: Int,
) : () -> Boolean {

    override fun invoke(): Boolean {
        when (kind) {
            0 -> {
                return placeholder.fields.size == 1 &&
                        placeholder.fields.all {
                            it.type == FieldType.Products
                        }
            }

            else -> {
                return placeholder.fields.any { field ->
                    field.type == FieldType.SalesPrice
                }
            }
        }
    }
}
