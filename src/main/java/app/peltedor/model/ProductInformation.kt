/*
 * Holds three optional product identifiers, with equals and hashCode written by hand.
 */
package app.peltedor.model

internal data class ProductInformation(
    val id: String? = null,
    val productId: String? = null,
    val productGroupId: String? = null
) {
    // Equality and hash use only productId and productGroupId; id is left out.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects other types and subclasses alike, and null gives false.
        if (other == null || javaClass != other.javaClass) return false
        other as ProductInformation
        return productGroupId == other.productGroupId && productId == other.productId
    }

    override fun hashCode(): Int {
        // When productId and productGroupId are both null the hash is 0, whatever id holds.
        return 31 * (productId?.hashCode() ?: 0) + (productGroupId?.hashCode() ?: 0)
    }
}
