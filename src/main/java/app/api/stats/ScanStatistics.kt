package app.api.stats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A set of statistics about a scan.
 */
@Serializable
@SerialName("com.getbouncer.scan.framework.api.dto.ScanStatistics")
internal data class ScanStatistics(
    val tasks: Map<String, List<TaskStatistics>>,
    @SerialName("repeating_tasks") val repeatingTasks: Map<String, List<RepeatingTaskStatistics>>,
)
