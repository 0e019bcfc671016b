package app.braze.messaging

import android.content.Context
import channels.EventSender
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.UriAction
import engine.DeeplinkHost
import messaging.MessagingChannel

/**
 * Braze deeplink handler that delegates to downstream bridge channel when available.
 */
class BrazeDeeplinkRouter(
    val bridge: DeeplinkHost?
) : BrazeDeeplinkHandler() {
    override fun gotoUri(context: Context, uriAction: UriAction) {
        val link = uriAction.uri.toString()
        // When a messaging channel is reachable, the link is only forwarded and Braze's default
        // opening is skipped.
        val sdk = bridge?.channelHost
        // This cast throws if f holds some other type.
        val channel = sdk?.f as MessagingChannel?
        if (channel != null) {
            EventSender(channel, "deepLinkChannel").send("receivedLink", link, null)
        } else {
            super.gotoUri(context, uriAction)
        }
    }
}
