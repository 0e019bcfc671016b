package app.braze.messaging

import android.os.Handler
import android.util.Log
import app.multi.CompositeHandler
import channels.EventSender
import org.json.JSONException
import org.json.JSONObject
import tasks.PostDeliveryRunnable
import webbridge.BridgeChannel
import webbridge.BridgeMessageHandler
import webbridge.BridgeRequest

/**
 * Bridge message handler for cart-related Braze in-app messages.
 */
class CartBridgeHandler(
    val host: CompositeHandler
) : BridgeMessageHandler() {
    override fun onMessage(channel: BridgeChannel, decision: BridgeRequest) {
        // The request is answered before parsing, so it is answered even when the payload is null
        // or invalid.
        decision.respond(0)
        val payload = decision.payload ?: return
        val parsed = try {
            JSONObject(payload)
        } catch (e: JSONException) {
            Log.w("BrazeInAppMessage", "Invalid bridge payload: $payload", e)
            return
        }
        // org.json's optString returns "" for a missing key, so a message without a handler stops
        // here.
        val handler = parsed.optString("handler")
        if (handler.isNullOrEmpty()) return
        val sender = host.eventSender as EventSender? ?: return
        val rawValue = parsed.optString("value")
        if (handler == "UPDATE_CART_AFTER_TIP") {
            // A missing or non-numeric value gives null, and nothing is posted.
            val amount = rawValue.toDoubleOrNull() ?: return
            (host.handler as Handler).post(PostDeliveryRunnable(sender, amount, 1))
        }
    }
}
