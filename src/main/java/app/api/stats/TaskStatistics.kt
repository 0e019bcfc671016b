package app.api.stats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An object containing timing information about a task that executed during a scan.
 */
@Serializable
@SerialName("com.getbouncer.scan.framework.api.dto.TaskStatistics")
internal data class TaskStatistics(
    @SerialName("started_at_ms") val startedAtMs: Long,
    @SerialName("duration_ms") val durationMs: Long,
    val result: String?,
)
