/*
 * Reads JSON web messages from an in-app message page. When the handler is "UPDATE_CART_AFTER_TIP"
 * and "value" is numeric, it posts a PostDeliveryRunnable with the host's event sender and that
 * amount onto the host's Handler.
 */
package app.braze.messaging

import android.os.Handler
import android.util.Log
import androidx.webkit.WebMessageCompat as BridgeRequest
import androidx.webkit.WebMessagePortCompat as BridgeChannel
import androidx.webkit.WebMessagePortCompat.WebMessageCallbackCompat as BridgeMessageHandler
import bridge.InAppMessageBridge
import io.flutter.plugin.common.MethodChannel as EventSender
import org.json.JSONException
import org.json.JSONObject
import tasks.PostDeliveryRunnable

/**
 * Bridge message handler for cart-related Braze in-app messages.
 */
class CartBridgeHandler(
    val host: InAppMessageBridge
) : BridgeMessageHandler() {
    override fun onMessage(channel: BridgeChannel, decision: BridgeRequest?) {
        val payload = decision?.data ?: return
        val parsed = try {
            JSONObject(payload)
        } catch (e: JSONException) {
            Log.w("BrazeInAppMessage", "Invalid bridge payload: $payload", e)
            return
        }
        val handler = parsed.optString("handler")
        // optString gives an empty string for a missing key, so a message without "handler" stops
        // here.
        if (handler.isNullOrEmpty()) return
        val sender = host.eventSender as EventSender? ?: return
        val rawValue = parsed.optString("value")
        if (handler == "UPDATE_CART_AFTER_TIP") {
            // A value of "2.50" becomes 2.5; an empty or non-numeric value drops the message.
            val amount = rawValue.toDoubleOrNull() ?: return
            (host.handler as Handler).post(PostDeliveryRunnable(sender, amount, 1))
        }
    }
}
