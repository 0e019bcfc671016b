/*
 * Handles actions from HTML in-app messages shown by Braze. A close action hides the displayed
 * message. A custom event is only acknowledged. Any other URL is sent to the Flutter side as a
 * "receivedLink" call on "deepLinkChannel", and then the message is hidden.
 */
package unnamed

import android.os.Bundle
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
import deeplink.DeeplinkHost
import io.flutter.plugin.common.MethodChannel

class BrazeHtmlActionListener(
  private val plugin: DeeplinkHost?
) : IHtmlInAppMessageActionListener {

  override fun onCloseClicked(
    inAppMessage: IInAppMessage,
    url: String,
    queryBundle: Bundle
  ) {
    BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false)
  }

  override fun onCustomEventFired(
    inAppMessage: IInAppMessage,
    url: String,
    queryBundle: Bundle
  ): Boolean {
    // Returning true tells Braze the event was handled here, so no default handling follows.
    return true
  }

  override fun onOtherUrlAction(
    inAppMessage: IInAppMessage,
    url: String,
    queryBundle: Bundle
  ): Boolean {
    // When the plugin or its messenger is null, no link is sent, but the message is still hidden
    // below.
    plugin?.messenger?.let { channel ->
      // Publish the link on the deep link channel
      MethodChannel(channel, "deepLinkChannel").invokeMethod(
        "receivedLink",
        url,
        null
      )
    }
    BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false)
    return true
  }

}
