/*
 * Turns a PubNub Result callback into the outcome of a suspended coroutine: a failure resumes it
 * with an exception, and a success resumes it with the value. An access-denied failure also
 * increments the service's shared authRetries and starts initAndSubscribe on ioDispatcher in the
 * background. Once authRetries reaches maxRetries, the caller gets a KusAuthorizationException
 * instead.
 */
package com.dranebex.core.network.services

import com.dranebex.core.exception.KusAuthorizationException
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.PubNubError
import com.pubnub.api.v2.callbacks.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class AwaitConsumer(
    private val cont: Continuation<Any?>,
    private val service: KusPubnubService,
) :
    Consumer<Result<*>> {
    override fun accept(output: Result<*>) {
        output.exceptionOrNull()?.let { e ->
            var exception: Exception = e
            KusLog.kusLogError("Pubnub Error - statusCode: ${e.statusCode} - ${e.pubnubError}", e)

            // Access is denied when the token is invalid or the status is 403. The
            // push-notifications-not-enabled message is left out, so that error never starts a
            // re-authentication.
            e.pubnubError?.let { pnErr ->
                val isAccessDenied =
                    service.toType(pnErr) == PubNubError.INVALID_ACCESS_TOKEN || e.statusCode == 403
                val isInvalidSubKey: Boolean = e.errorMessage?.contains(
                    "Use of the mobile push notifications API " +
                        "requires Push Notifications which is not enabled for this subscribe key.",
                ) ?: false

                if (isAccessDenied && !isInvalidSubKey) {
                    // With maxRetries 2, the failures seen at authRetries 0 and 1 each start a
                    // re-authentication. Later ones throw KusAuthorizationException.
                    if (service.authRetries < service.maxRetries) {
                        KusLog.kusLogDebug("Access denied to Pubnub. Calling auth endpoint")
                        service.authRetries = service.authRetries + 1
                        // Re-authenticate in the background; the current call still fails with the original error
                        CoroutineScope(service.ioDispatcher).launch { service.initAndSubscribe() }
                    } else {
                        exception = KusAuthorizationException("Access denied to Pubnub. Call Auth endpoint")
                    }
                }
            }
            // The call fails even when a re-authentication was just started.
            cont.resumeWithException(exception)
        } ?: if (output.isFailure) cont.resume(null) else cont.resume(output.getOrNull())
    }
}
