/*
 * Holds four optional ids as a value type whose equality and hash cover all four fields, with a
 * null field matching only another null.
 */
package app.peltedor.model

internal class GroupProductInformation(
    val id: String?,
    val productId: String?,
    val productGroupId: String?,
    val storyId: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupProductInformation) return false

        if (id != other.id) return false
        if (productId != other.productId) return false
        if (productGroupId != other.productGroupId) return false
        if (storyId != other.storyId) return false

        return true
    }

    /**
     * Each null adds 0 before the next multiply by 31: with only storyId set to "a", result goes
     * 0, 0, 0, then 97.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (productGroupId?.hashCode() ?: 0)
        result = 31 * result + (storyId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GroupProductInformation(id=$id, productId=$productId, productGroupId=$productGroupId, storyId=$storyId)"
    }
}
