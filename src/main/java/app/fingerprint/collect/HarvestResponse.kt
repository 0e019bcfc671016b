/*
 * Holds one harvester's collected value, its definition, and optional metrics and extra data.
 */
package app.fingerprint.collect

data class HarvestResponse(
    val data: Any?,
    val harvester: HarvestDefinition,
    val metrics: Map<String, Any>? = null,
    val extraData: Map<String, Any>? = null,
)
