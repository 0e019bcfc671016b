package app.api.stats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An object distributing timing information about a repeating task that ran during the scan.
 */
@Serializable
internal data class RepeatingTaskStatistics(
    val result: String,
    val executions: Int,
    @SerialName("start_time_ms") val startTimeMs: Long,
    @SerialName("total_duration_ms") val totalDurationMs: Long,
    @SerialName("total_cpu_duration_ms") val totalCpuDurationMs: Long,
    @SerialName("average_duration_ms") val averageDurationMs: Long,
    @SerialName("min_duration_ms") val minimumDurationMs: Long,
    @SerialName("max_duration_ms") val maximumDurationMs: Long,
)
