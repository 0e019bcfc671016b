/*
 * Runs one harvest source and appends its result, with timing metrics, to a shared response list.
 * A thrown exception still yields a response, with null data and error details in its metrics. The
 * shared counters are then updated, and the remaining jobs may be cancelled.
 */
package app.fingerprint.collect

import android.content.Context
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

internal fun harvestTask(
    source: HarvestSource,
    context: Context,
    responses: MutableList<HarvestResponse>,
    succeeded: Boolean,
    successCounter: Ref.IntRef,
    errorCounter: Ref.IntRef,
    clock: Clock,
    deadline: Long,
    previousSuccessCounter: Ref.IntRef,
    totalCounter: Ref.IntRef,
    timeout: Double,
    jobs: List<Job>,
) {
    // One map collects dispatchedAt, the error fields and executionTime, because colour and
    // metrics are the same map.
    val dispatchedAt = LinkedHashMap<String, Any>()
    val formatter = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.getDefault())
    formatter.timeZone = java.util.TimeZone.getTimeZone("UTC")
    val date = formatter.format(java.util.Date())
    dispatchedAt["dispatchedAt"] = date
    val executionTime = java.util.Date()
    val response = source.run {
        try {
            harvest(context)
        } catch (ex: Exception) {
            val colour = dispatchedAt
            colour["hasError"] = true
            colour["error"] = ex.message ?: ""
            null
        }
    }
    val ts = java.util.Date()
    val metrics = dispatchedAt
    // Elapsed milliseconds are divided by 1000.0 to give seconds, so 1500 ms becomes 1.5.
    metrics["executionTime"] = (ts.time - executionTime.time) / 1000.0
    val executionTime2 = response?.data
    val k2 = if (response != null) response.extraData else null
    if (k2 != null) metrics["extraData"] = k2
    responses.add(HarvestResponse(executionTime2, source.definition, metrics))

    // The counters follow the succeeded argument, not whether harvest threw.
    if (succeeded) {
        successCounter.element++
    } else {
        errorCounter.element++
    }

    val successCount = successCounter.element
    val oldSuccessCount = previousSuccessCounter.element
    val errorCount = errorCounter.element
    val totalCount = totalCounter.element
    val ts3 = java.lang.System.currentTimeMillis()
    // Remaining jobs are cancelled only when little time is left, the success count is unchanged
    // and nearly all results so far were errors.
    val li = (deadline - ts3) / 1000.0
    // With a timeout of 10 the threshold is 3 seconds, so the method returns when 5 seconds
    // remain.
    if (li >= timeout * 0.3) return
    if (oldSuccessCount != successCount) return
    // A zero total gives 0.0, which is below 0.9, so nothing is cancelled.
    val errorTest = if (totalCount != 0) errorCount.toDouble() / totalCount else 0.0
    if (errorTest < 0.9) return
    // Each listed job is cancelled with no cause.
    jobs.forEach { it.cancel(null) }

}
