package app.peltedor.data

import android.content.Context
import android.view.View
import app.peltedor.core.PeltedorLogger
import app.peltedor.request.BaseRequest
import com.android.volley.Response
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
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
}
