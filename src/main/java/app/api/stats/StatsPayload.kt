package app.api.stats

import kotlinx.serialization.Serializable

/**
 * The top level object in the scan stats payload.
 */
@Serializable
internal data class StatsPayload(
    val instanceId: String,
    val scanId: String?,
    val payloadVersion: Int = 2,
    val device: DeviceInfo,
    val app: AppInfo,
    val scanStats: ScanStatistics,
    val modelVersions: List<String>,
)
