/*
 * Sends a JSON body over Volley through BaseRequest. The body is the JSON object's string form
 * encoded as UTF-8, and each request carries JSON content headers with the init's peltedorId as
 * Authorization.
 */
package app.peltedor.data

import app.peltedor.request.BaseRequest
import com.fentavio.peltedor.BaseInit
import com.android.volley.Response
import kotlinx.serialization.json.JsonObject

class PeltedorRequest(
    val peltedorInit: BaseInit,
    val body: JsonObject,
    url: String,
    onSuccess: Response.Listener<String>,
    onError: Response.ErrorListener
) : BaseRequest(url, onSuccess, onError) {

    override fun getBody(): ByteArray {
        return body.toString().toByteArray()
    }

    /**
     * This override returns only these three headers.
     */
    override fun getHeaders(): Map<String, String> {
        return mapOf(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "Authorization" to peltedorInit.peltedorId
        )
    }
}
