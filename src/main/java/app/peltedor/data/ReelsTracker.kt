package app.peltedor.data

import android.content.Context
import android.view.View
import app.peltedor.core.PeltedorLogger
import app.peltedor.request.BaseRequest
import com.android.volley.Response
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.model.PeltedorLayerItem
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.BaseInit
import event.EventParam
import event.EventParams
import event.StringEventParam
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Sends the SDK's analytics events to the stories server ("/track"), each with the view it came
 * from and its parameters. Nothing is sent before an init with a token is set.
 */
class ReelsTracker(val context: Context, val view: View?) {
    var peltedorInit: BaseInit? = null

    /** The view's hook that asks the host about a cart change: (event, onSuccess, onFail, cart, change). */
    internal var onProductEvent: ((PeltedorEvent, ((Any?) -> Unit)?, ((Any?) -> Unit)?, STRCart?, STRCartItem?) -> Unit)? = null

    /** The view's hook that asks the host about a wishlist change: (event, product, onSuccess, onFail). */
    internal var onWishlistEvent: ((PeltedorEvent, STRProductItem?, ((Any?) -> Unit)?, ((Any?) -> Unit)?) -> Unit)? = null

    /** The view's wishlist, which its product sheets show. */
    internal var wishlist: () -> List<STRProductItem> = { emptyList() }

    internal fun track(event: AnalyticsEvent, payload: JsonObject?) {
        val init = peltedorInit?.takeIf { it.peltedorId.isNotBlank() } ?: return
        val body = buildJsonObject {
            put("event", event.name)
            put("view", view?.javaClass?.simpleName)
            put("ts", System.currentTimeMillis())
            payload?.let { put("params", it) }
        }
        PeltedorLogger.logDebug("Tracking ${event.name}: $payload")
        BaseRequest.queue(context).add(
            PeltedorRequest(init, body, BaseRequest.baseUrl() + "/track", Response.Listener { }, Response.ErrorListener { error ->
                PeltedorLogger.logError("Track event sent failed:$error:${error.networkResponse?.statusCode}")
            })
        )
    }

    /** The group a swipe went to, as an event parameter. */
    internal fun groupElement(group: PeltedorGroupItem?): EventParam? = group?.let { StringEventParam(it.groupId) }

    internal fun storyElement(story: PeltedorItem?): EventParam? = story?.let { StringEventParam(it.storyId) }

    /** Tracks [eventType] for [group] and [story] ("sg_id", "s_id") with [customParams]. */
    internal fun track(eventType: AnalyticsEvent, group: PeltedorGroupItem?, story: PeltedorItem?, customParams: EventParams? = null) =
        track(eventType, buildJsonObject {
            group?.let { put("sg_id", it.groupId) }
            story?.let { put("s_id", it.storyId) }
            customParams?.params?.forEach { (key, value) -> put(key, value.toJson()) }
        })

    /**
     * Tracks [eventType] on [layer] with [params]. A cart change (ProductAdded, Updated, Removed) goes
     * to the host first, with [cart] and the change: it is tracked when the host accepts it, and the
     * host's answer goes on to [successCallback] or [failCallback]. A cart or checkout button's click
     * is tracked and told to the host with [cart].
     */
    internal fun trackInteractionEvent(
        eventType: AnalyticsEvent,
        group: PeltedorGroupItem?,
        story: PeltedorItem?,
        layer: PeltedorLayerItem?,
        params: JsonObject? = null,
        successCallback: ((Any?) -> Unit)? = null,
        failCallback: ((Any?) -> Unit)? = null,
        cart: STRCart? = null,
        NewInteractionEventParam: STRCartItem? = null
    ) {
        val payload = buildJsonObject {
            group?.let { put("sg_id", it.groupId) }
            story?.let { put("s_id", it.storyId) }
            layer?.let { put("l_id", it.layerId) }
            params?.forEach { (key, value) -> put(key, value) }
        }
        val productEvent = when (eventType) {
            AnalyticsEvent.ProductAdded -> PeltedorEvent.StoryProductAdded
            AnalyticsEvent.ProductUpdated -> PeltedorEvent.StoryProductUpdated
            AnalyticsEvent.ProductRemoved -> PeltedorEvent.StoryProductRemoved
            AnalyticsEvent.CartButtonClicked -> PeltedorEvent.StoryCartButtonClicked
            AnalyticsEvent.CheckoutButtonClicked -> PeltedorEvent.StoryCheckoutButtonClicked
            else -> return track(eventType, payload)
        }
        if (productEvent == PeltedorEvent.StoryCartButtonClicked || productEvent == PeltedorEvent.StoryCheckoutButtonClicked) {
            track(eventType, payload)
            onProductEvent?.invoke(productEvent, null, null, cart, null)
            return
        }
        onProductEvent?.invoke(productEvent, { result ->
            track(eventType, payload)
            successCallback?.invoke(result)
        }, { result -> failCallback?.invoke(result) }, cart, NewInteractionEventParam)
    }
}
