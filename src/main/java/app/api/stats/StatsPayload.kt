package app.api.stats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The top level object in the scan stats payload.
 */
@Serializable
internal data class StatsPayload(
    @SerialName("instance_id") val instanceId: String,
    @SerialName("scan_id") val scanId: String?,
    @SerialName("payload_version") val payloadVersion: Int = 2,
    val device: DeviceInfo,
    val app: AppInfo,
    @SerialName("scan_stats") val scanStats: ScanStatistics,
    @SerialName("model_versions") val modelVersions: List<String>,
)
