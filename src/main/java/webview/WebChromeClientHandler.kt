/*
 * Handles calls from Dart for web chrome clients, with `handlerId` fixed per instance and choosing
 * the operation. Id 0 creates a `WebChromeClientImpl` bound to `owner` and registers it in the
 * owner's instance manager under a Dart-supplied identifier. Every other id sets one Boolean
 * return-value flag on an existing client. Each branch sends exactly one reply: `[null]` on
 * success, or a three-element error list built from the caught throwable.
 */
package webview

import android.util.Log
import registry.InstanceRegistry

/**
 * Class to handle calls between Dart and the Java WebChromeClient.
 */
public class WebChromeClientHandler(@JvmField val owner: PluginHandle, @JvmField val handlerId: Int) : Ag.b_2 {

    /**
     * Message layout depends on `handlerId`: a single `Long` for creation, or a client plus a
     * `Boolean` for the setters.
     */
    override fun g(message: Any?, reply: A0.i_2) {
        var wrapped: List<Any?>
        when (handlerId) {
            0 -> {
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as Long
                // Casting the instance manager to `InstanceRegistry` happens inside the try, so a
                // different manager type becomes a `ClassCastException` error reply rather than a
                // crash.
                try {
                    (owner.registrar.instanceManager as InstanceRegistry)
                        .addInstance(pigeon_instanceArg, WebChromeClientImpl(owner))
                    // A single null element is how success is signalled back to Dart.
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    // Error replies are `[code, message, details]`; for non-`ProxyApiError`
                    // throwables the code is the class's simple name and details combine the cause
                    // with the stack trace.
                    wrapped = if (exception is ProxyApiError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName, exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                // The reply is sent once and the method returns, so no other branch runs.
                reply.A(wrapped)
                return
            }

            // Ids 1 to 5 share one shape: `args[0]` is already the resolved client object and
            // `args[1]` the new flag value.
            1 -> {
                val args = message as List<Any?>
                // These casts run before the try, so a message of the wrong shape throws out of
                // `g` instead of producing an error reply.
                val pigeon_instanceArg = args[0] as WebChromeClientImpl
                val valueArg = args[1] as Boolean
                try {
                    // Stored on the client for later use when a file chooser is requested.
                    pigeon_instanceArg.fileChooserReturnValue = valueArg
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is ProxyApiError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName, exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.A(wrapped)
                return
            }

            2 -> {
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as WebChromeClientImpl
                val valueArg = args[1] as Boolean
                try {
                    // Permission requests read this flag from the same client object.
                    pigeon_instanceArg.permissionRequestReturnValue = valueArg
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is ProxyApiError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName, exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.A(wrapped)
                return
            }

            3 -> {
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as WebChromeClientImpl
                val valueArg = args[1] as Boolean
                try {
                    // Console messages read this flag.
                    pigeon_instanceArg.consoleMessageReturnValue = valueArg
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is ProxyApiError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName, exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.A(wrapped)
                return
            }

            4 -> {
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as WebChromeClientImpl
                val valueArg = args[1] as Boolean
                try {
                    // Geolocation prompts read this flag.
                    pigeon_instanceArg.geolocationReturnValue = valueArg
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is ProxyApiError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName, exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.A(wrapped)
                return
            }

            else -> {
                // Any id not listed above, including negatives or values over 5, lands here and
                // sets the custom-view flag.
                val args = message as List<Any?>
                val pigeon_instanceArg = args[0] as WebChromeClientImpl
                val valueArg = args[1] as Boolean
                try {
                    // Custom-view display reads this flag from the client.
                    pigeon_instanceArg.customViewReturnValue = valueArg
                    wrapped = listOf(null)
                } catch (exception: Throwable) {
                    wrapped = if (exception is ProxyApiError) {
                        listOf(exception.code, exception.errorMessage, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName, exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.A(wrapped)
                return
            }
        }
    }
}
