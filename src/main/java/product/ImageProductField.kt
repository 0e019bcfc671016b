/*
 * Describes an image placeholder token and the number parsed from it.
 */
package product

internal data class ImageProductField(
    override val field: String,
    val id: Int
) : ProductField(field = field, type = FieldType.Image)
