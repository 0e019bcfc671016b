/*
 * Completes a ChannelResult from a finished task, with kind choosing the reply. Kinds 0 and 1 send
 * the task's result on success, or a "firebase_crashlytics" error carrying the exception message
 * on failure. Kind 2 reports success as a boolean and never sends an error, and any other kind
 * replies with null.
 */
package app.firebase

import channel.ChannelResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import registry.Registry

class FirebaseTaskListener(
    val result: ChannelResult,
    val kind: Int
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        // Sent only when the failed task has no exception; an exception with a null message sends
        // null instead.
        val fallback = "An unknown error occurred"
        when (kind) {
            0 -> if (task.isSuccessful) {
                result.success(task.result)
            } else {
                val exception = task.exception
                result.error(
                    "firebase_crashlytics",
                    if (exception != null) exception.message else fallback,
                    null
                )
            }
            1 -> {
                val instances = Registry.instances
                if (task.isSuccessful) {
                    result.success(task.result)
                } else {
                    val exception = task.exception
                    result.error(
                        "firebase_crashlytics",
                        if (exception != null) exception.message else fallback,
                        null
                    )
                }
            }
            2 -> if (task.isSuccessful) {
                result.success(true)
            } else {
                result.success(false)
            }
            else -> result.success(null)
        }
    }
}
