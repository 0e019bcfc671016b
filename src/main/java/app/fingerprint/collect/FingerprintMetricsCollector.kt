/*
 * Starts one concurrent harvest per source, waits for all of them within the timeout, then packs
 * the timing and the results into a map with two keys. Each harvestTask call receives the shared
 * responses list, the Ref counters and the deferred list, so all shared state lives inside a
 * single collect call. The responses are read only after joinAll returns.
 */
package app.fingerprint.collect

import android.content.Context

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withTimeout

internal class FingerprintMetricsCollector(private val timeout: Double,
                                           private val criticalHarvesterGroup: Clock,
                                           private val context: Context) {
    suspend fun collect(): Map<String, Any> = coroutineScope {
        // The timeout is given in seconds. For example, 2.5 becomes 2500 ms, and any fraction
        // below a millisecond is truncated.
        val timeoutMillis = (timeout * 1000).toLong()
        val endTime = System.currentTimeMillis() + timeoutMillis
        val fingerprintExecutorTime = System.currentTimeMillis()

        val responses: MutableList<HarvestResponse> = mutableListOf()

        var criticalCount = Ref.IntRef()
        var warningCount = Ref.IntRef()
        var errorCount = Ref.IntRef()
        var statusCode = Ref.IntRef()
        val harvesterDeferred: MutableList<Deferred<*>> = mutableListOf()

        // start harvesting
        harvesterDeferred.run {
            criticalHarvesterGroup.sources.forEach { source: HarvestSource ->
                val isCritical = source.definition.criticalityLevel === CriticalityLevel.CRITICAL
                // Every source that is not CRITICAL counts as a warning.
                if (isCritical) criticalCount.element++ else warningCount.element++

                add(async {
                    harvestTask(source,
                        context,
                        responses,
                        isCritical,
                        errorCount,
                        statusCode,
                        criticalHarvesterGroup,
                        endTime,
                        criticalCount,
                        warningCount,
                        timeout,
                        harvesterDeferred)
                })
            }
        }

        // If the harvests outrun the limit, withTimeout throws TimeoutCancellationException. That
        // exception leaves coroutineScope and cancels the remaining async children, so collect
        // throws instead of returning partial results.
        withTimeout(timeoutMillis) {
            harvesterDeferred.joinAll()
        }

        val fingerprintExecutorTimeDiff = System.currentTimeMillis() - fingerprintExecutorTime
        with(linkedMapOf<String, Any>()) {
            val metricsMap: MutableMap<String, Any?> = mutableMapOf()
            val validResponses: MutableMap<String, Any> = mutableMapOf()
            metricsMap["fingerprintExecutor"] = mapOf(Pair("executionTime", fingerprintExecutorTimeDiff))
            // Only responses with non-null data go into validResponses, while metrics below keeps
            // every response. If a harvester key repeats, the later entry wins.
            responses
                .filter { it.data != null }
                .forEach {
                    validResponses[it.harvester.key] = requireNotNull(it.data)
            }

            responses.forEach {
                metricsMap[it.harvester.key] = it.metrics
            }

            this["metrics"] = metricsMap
            this["validResponses"] = validResponses

            return@with this
        }
    }
}
