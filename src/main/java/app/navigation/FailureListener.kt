/*
 * Handles a failed task in one of seven ways chosen by kind. Each branch casts target to the type
 * it expects, so a target of the wrong type throws ClassCastException inside onFailure. Most
 * branches hand the exception on; the first ignores it, logs a fixed message and reports a fixed
 * location error instead.
 */
package app.navigation

import android.util.Log

import callbacks.ErrorCallbackHolder
import callbacks.ErrorMessageCallback

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.perf.config.RemoteConfigManager
import com.mapbox.common.location.GoogleDeviceLocationProvider
import com.mapbox.common.movement.GoogleActivityRecognition

import location.PositionCallback
import locationerror.LocationError

class FailureListener(
    val target: Any,
    val kind: Int,
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        when (kind) {
            0 -> {
                Log.e("Geolocator", "Error trying to get last the last known GPS location")
                (target as PositionCallback).onError(LocationError.errorWhileAcquiringPosition)
            }

            1 -> RemoteConfigManager.a(
                target as RemoteConfigManager,
                exception,
            )

            // Fails the pending task with this exception; TaskCompletionSource throws if that task
            // was already completed.
            2 -> (target as TaskCompletionSource<*>).setException(exception)
            3 -> GoogleDeviceLocationProvider.g(
                target as GoogleDeviceLocationProvider,
                exception,
            )

            4 -> GoogleActivityRecognition.Companion.a(
                target as String,
                exception,
            )

            5 -> {
                val callback = (target as ErrorCallbackHolder).errorCallback
                val message = exception.getLocalizedMessage()
                // getLocalizedMessage can be null, and then toString is sent instead, which for an
                // exception without a message is just its class name.
                callback.invoke(if (message != null) message else exception.toString())
            }

            else -> {
                val callback = target as ErrorMessageCallback
                val message = exception.getLocalizedMessage()
                callback.invoke(if (message != null) message else exception.toString())
            }
        }
    }
}
