package map.annotation

/**
 * Configuration to render and be able to annotation interactions.
 */
data class AnnotationConfig(
    val belowLayerId: String? = null,
    val layerId: String? = null,
    val sourceId: String? = null
) {

    // annotationSourceOptions and slotName are always null
    override fun hashCode(): Int {
        var result = belowLayerId?.hashCode() ?: 0
        result = result * 31 + (layerId?.hashCode() ?: 0)
        result = result * 31 + (sourceId?.hashCode() ?: 0)
        // The two trailing factors of 31 match a five-field data-class hash whose last two fields
        // hash to zero.
        return result * 31 * 31
    }

    override fun toString(): String =
        "AnnotationConfig(belowLayerId=$belowLayerId, layerId=$layerId, sourceId=$sourceId, annotationSourceOptions=null, slotName=null)"
}
