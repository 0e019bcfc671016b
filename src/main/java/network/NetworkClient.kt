package network

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts a risk session's parameters as JSON to the endpoint. The system property "risk.host"
 * (scheme, host and port) replaces the endpoint's own host, so runs can point it at this machine.
 * A post that fails is logged as a sent one is, and answers -1.
 */
class NetworkClient {
    fun send(context: Context, params: Map<String, Any?>, endpointUrl: String): Int {
        val url = System.getProperty("risk.host")?.let { endpointUrl.replace(Regex("^\\w+://[^/]+"), it) } ?: endpointUrl
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("User-Agent", context.packageName)
            connection.outputStream.use { it.write(JSONObject(params).toString().toByteArray()) }
            connection.responseCode.also { Log.d("NetworkClient", "Risk session sent: $it") }
        } catch (e: IOException) {
            Log.d("NetworkClient", "Risk session not sent: $e")
            -1
        } finally {
            connection.disconnect()
        }
    }
}
