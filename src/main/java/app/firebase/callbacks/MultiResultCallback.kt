/*
 * Answers a channel call in one of two ways, chosen by kind. Kind 0 completes the
 * TaskCompletionSource held by a TaskHolder, either with the result or with a database exception.
 * Any other kind only counts down a CountDownLatch, so a waiting thread is released on success,
 * error or notImplemented alike.
 */
package app.firebase.callbacks

import app.callbacks.ChannelResult
import app.tasks.TaskHolder
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugins.firebase.database.FlutterFirebaseDatabaseException
import java.util.HashMap
import java.util.concurrent.CountDownLatch

// Result callback whose behaviour is selected by [kind]
class MultiResultCallback(private val target: Any, private val kind: Int) : ChannelResult {
    /**
     * Kind 0 fails the held task, and any other kind counts the latch down, so a
     * waiting thread is released on error too.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        when (kind) {
            0 -> {
                    val task = (target as TaskHolder).task as TaskCompletionSource<Any?>

                    val code = errorCode
                    val message = errorMessage ?: "An unknown error occurred"
                    // Details that are not a map become an empty map, and a null message gets a
                    // default text, so the exception is always built from non-null values.
                    val details = errorDetails as? Map<String, Any?> ?: HashMap<String, Any?>()
                    task.setException(FlutterFirebaseDatabaseException(code, message, details))
            }
            else -> {
                (target as CountDownLatch).countDown()
            }
        }
    }

    override fun notImplemented() {
        when (kind) {
            // For kind 0, notImplemented leaves the task incomplete.
            0 -> {
            }
            else -> {
                (target as CountDownLatch).countDown()
            }
        }
    }

    override fun success(result: Any?) {
        when (kind) {
            0 -> {
                val task = (target as TaskHolder).task as TaskCompletionSource<Any?>
                task.setResult(result)
            }
            else -> {
                (target as CountDownLatch).countDown()
            }
        }
    }

}
