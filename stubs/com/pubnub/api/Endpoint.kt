/*
 * Stand-in for the PubNub Kotlin SDK's Endpoint: a request to the local network (PubNub.kt) that
 * runs when async or sync is called. A PubNubException thrown by the request reaches the callback
 * as a failed Result, as the SDK reports server errors.
 */
package com.pubnub.api

import com.pubnub.api.v2.callbacks.Result
import java.util.function.Consumer

class Endpoint<Output> internal constructor(private val request: () -> Output) {

    fun sync(): Output = request()

    fun async(callback: Consumer<in Result<Output>>) {
        val result = try {
            Result.success(request())
        } catch (e: PubNubException) {
            Result.failure<Output>(e)
        }
        callback.accept(result)
    }
}
