package app.fingerprint

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Background job started when a kept session id is handed out again: submits fresh metrics for it.
 */
class ExistingSessionJob(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = RiskSession.submit(context)
}
