// Stand-in for the stories SDK's server (no such server can be had here): a loopback HTTP server that
// answers the SDK's data request from the data file beside it (story groups filtered by the request's
// labels, language and country; 304 when the request's eTag is current), its product fallback, and
// records the tracking events it is sent. Files in media/ are served under /media/, each with the content
// type of its name; "{server}" in the data file stands for this server's address.
package storiesserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

class StoriesServer(private val folder: File = File("stubs/storiesserver")) : AutoCloseable {
    /** The tracking events received, in order. */
    val events = CopyOnWriteArrayList<JsonObject>()

    /** The bodies of the data requests received, in order. */
    val dataRequests = CopyOnWriteArrayList<JsonObject>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL to point the SDK at (its peltedor.server setting). */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/data") { exchange -> authorized(exchange) { data(exchange, it) } }
        server.createContext("/products") { exchange -> authorized(exchange) { products(exchange, it) } }
        server.createContext("/track") { exchange ->
            authorized(exchange) {
                events.add(it)
                exchange.sendResponseHeaders(204, -1)
            }
        }
        server.createContext("/media/") { exchange ->
            val file = File(folder, "media/" + exchange.requestURI.path.substringAfterLast('/'))
            val type = URLConnection.guessContentTypeFromName(file.name)
            if (file.isFile) send(exchange, 200, file.readBytes(), type) else exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
    }

    private fun authorized(exchange: HttpExchange, handle: (JsonObject) -> Unit) {
        try {
            if (exchange.requestHeaders.getFirst("Authorization").isNullOrBlank()) {
                exchange.sendResponseHeaders(401, -1)
            } else {
                handle(Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString().ifEmpty { "{}" }).jsonObject)
            }
        } finally {
            exchange.close()
        }
    }

    private fun data(exchange: HttpExchange, request: JsonObject) {
        dataRequests.add(request)
        val all = stories()
        val labels = request["labels"]?.jsonArray?.mapNotNull { it.jsonPrimitive.contentOrNull }.orEmpty()
        val groups = all["story_groups"]!!.jsonArray.filter { group ->
            matches(group.jsonObject["labels"], labels) &&
                matches(group.jsonObject["languages"], listOfNotNull(request.text("language"))) &&
                matches(group.jsonObject["countries"], listOfNotNull(request.text("country")))
        }
        val body = JsonObject(all.filterKeys { it != "products" } + ("story_groups" to JsonArray(groups))).toString()
        val eTag = MessageDigest.getInstance("SHA-256").digest(body.toByteArray()).joinToString("") { "%02x".format(it) }.take(16)
        exchange.responseHeaders.add("ETag", eTag)
        if (request.text("etag") == eTag) {
            exchange.sendResponseHeaders(304, -1)
        } else {
            send(exchange, 200, body.toByteArray())
        }
    }

    private fun products(exchange: HttpExchange, request: JsonObject) {
        val ids = request["product_ids"]?.jsonArray?.mapNotNull { it.jsonPrimitive.contentOrNull }.orEmpty()
        val all = stories()["products"]?.jsonArray.orEmpty()
        send(exchange, 200, JsonArray(all.filter { it.jsonObject.text("product_id") in ids }).toString().toByteArray())
    }

    /** The data file, with this server's address for "{server}". */
    private fun stories() =
        Json.parseToJsonElement(File(folder, "stories.json").readText().replace("{server}", url)).jsonObject

    /** A group without the key is for everyone; with it, the request must name one of its values. */
    private fun matches(values: Any?, wanted: List<String>): Boolean =
        values !is JsonArray || values.any { (it as? JsonPrimitive)?.contentOrNull in wanted }

    private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String = "application/json; charset=utf-8") {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    override fun close() = server.stop(0)
}
