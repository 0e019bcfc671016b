package app.fingerprint

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Background job started for a new session id: collects and submits the session's metrics.
 */
class NewSessionJob(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = RiskSession.submit(context)
}
