/*
 * Products-list token field, allowing one to five products by default.
 */
package product

internal data class ProductsField(
    override val field: String,
    val minProductCount: Int = 1,
    val maxProductCount: Int = 5
) : ProductField(field = field, type = FieldType.Products)
