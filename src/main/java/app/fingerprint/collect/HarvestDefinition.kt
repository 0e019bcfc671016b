/*
 * Names a harvester by key and records its criticality level.
 */
package app.fingerprint.collect

data class HarvestDefinition(
    val key: String,
    val criticalityLevel: CriticalityLevel,
)
