/*
 * Sends a deep link's URI to Dart after a delay, posting to the main looper so the channel call
 * runs on the main thread.
 */
package launch

import android.content.Intent
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/** Publishes a deep link's URI to Dart on "deepLinkChannel" as "receivedLink". */
class DeepLinkHandler {
    var intent: Intent? = null
    var tokens: List<String>? = null

    fun handle(intent: Intent, target: BinaryMessenger, delayMillis: Long) {
        // An intent without a data URI schedules nothing.
        val link = intent.dataString ?: return
        Handler(Looper.getMainLooper()).postDelayed({
            // A new channel on the target is made for each link.
            MethodChannel(target, "deepLinkChannel").invokeMethod("receivedLink", link)
        }, delayMillis)
    }
}
