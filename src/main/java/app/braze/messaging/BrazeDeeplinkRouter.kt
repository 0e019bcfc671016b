/*
 * Opens Braze deeplinks through Flutter when it can: if the bridge has a messenger, the URI string
 * goes to "receivedLink" on "deepLinkChannel"; otherwise Braze's own handling runs.
 */
package app.braze.messaging

import android.content.Context
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.UriAction
import deeplink.DeeplinkHost
import io.flutter.plugin.common.MethodChannel

/**
 * Braze deeplink handler that delegates to downstream bridge channel when available.
 */
class BrazeDeeplinkRouter(
    val bridge: DeeplinkHost?
) : BrazeDeeplinkHandler() {
    override fun gotoUri(context: Context, uriAction: UriAction) {
        val link = uriAction.uri.toString()
        val channel = bridge?.messenger
        if (channel != null) {
            // The null result callback means any reply or error from the Dart side is ignored.
            MethodChannel(channel, "deepLinkChannel").invokeMethod("receivedLink", link, null)
        } else {
            super.gotoUri(context, uriAction)
        }
    }
}
