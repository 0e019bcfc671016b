/*
 * Base pairing of a raw template token with its field type.
 */
package product

internal open class ProductField(
    open val field: String,
    val type: FieldType
)
