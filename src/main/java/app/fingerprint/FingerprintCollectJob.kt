/*
 * Reads RiskSession's current collectors and sampleRate on each call and returns what
 * FingerprintMetricsCollector.collect returns, run inside coroutineScope so the call ends only
 * after any child coroutines it starts.
 */
package app.fingerprint

import android.content.Context
import app.fingerprint.collect.FingerprintMetricsCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Suspend block run by [RiskSession.submit] to gather the fingerprint metrics.
 */
class FingerprintCollectJob(private val context: Context) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val collectors = RiskSession.collectors
        val sampleRate = RiskSession.sampleRate
        return coroutineScope { FingerprintMetricsCollector(sampleRate, collectors, context).collect() }
    }
}
