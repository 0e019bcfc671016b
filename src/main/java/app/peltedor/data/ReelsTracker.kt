package app.peltedor.data

import android.content.Context
import android.view.View
import app.peltedor.core.PeltedorLogger
import app.peltedor.request.BaseRequest
import com.android.volley.Response
import com.fentavio.peltedor.BaseInit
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
}
