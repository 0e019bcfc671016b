package app.firebase.callbacks

import android.util.Log
import android.webkit.WebView
import app.callbacks.ChannelResult
import app.tasks.TaskHolder
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugins.firebase.database.FlutterFirebaseDatabaseException
import java.util.HashMap
import java.util.concurrent.CountDownLatch

// Result callback whose behaviour is selected by [kind]
class MultiResultCallback(private val target: Any, private val kind: Int) : ChannelResult {
    /**
     * Kind 0 fails the held task, kind 1 only logs, and any other kind counts the latch down, so a
     * waiting thread is released on error too.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        when (kind) {
            0 -> {
                    val task = (target as TaskHolder).task as TaskCompletionSource<Any?>

                    val code = errorCode
                    val message = errorMessage ?: "An unknown error occurred"
                    // A null or non-map detail becomes an empty map, so the exception always
                    // carries a map.
                    val details = errorDetails as? Map<String, Any?> ?: HashMap<String, Any?>()
                    task.setException(FlutterFirebaseDatabaseException(code, message, details))
            }
            1 -> {
                Log.e("BrazeInAppMessage", "Error getting storage data: $errorCode - $errorMessage")
            }
            else -> {
                (target as CountDownLatch).countDown()
            }
        }
    }

    override fun notImplemented() {
        when (kind) {
            0 -> {
            }
            1 -> {
                Log.w("BrazeInAppMessage", "getStorageData method not implemented")
            }
            else -> {
                (target as CountDownLatch).countDown()
            }
        }
    }

    override fun success(result: Any?) {
        when (kind) {
            0 -> {
                val task = (target as TaskHolder).task as TaskCompletionSource<Any?>
                task.setResult(result)
            }
            // Results that are not strings are ignored and nothing is injected.
            1 -> {
                (result as? String)?.let { jsonString ->
                    try {
                        // Parse the JSON string into JSONObject
                        val jsonObject = org.json.JSONObject(jsonString)
                        
                        // Unwrap the "data" object if the response has one
                        val actualData = if (jsonObject.has("data")) {
                            // getJSONObject throws when "data" is not an object; the catch below
                            // logs it and skips injection.
                            jsonObject.getJSONObject("data")
                        } else {
                            jsonObject
                        }
                        
                        // Convert the data to a string for safe embedding
                        val dataString = actualData.toString()
                        // Base64 with NO_WRAP gives one line of letters, digits, '+', '/' and '=',
                        // so quotes or newlines in the data cannot end the quoted JavaScript
                        // string.
                        val safeDataBytes = dataString.toByteArray(Charsets.UTF_8)
                        val safeDataBase64 = android.util.Base64.encodeToString(safeDataBytes, android.util.Base64.NO_WRAP)
                        
                        // Inject the actual app data into JavaScript
                        val jsCode = """
                            (function() {
                                try {
                                    const jsonData = atob('$safeDataBase64');
                                    window.appData = JSON.parse(jsonData);
                                    if (typeof window.initTipTemplate === 'function') {
                                        window.initTipTemplate();
                                    }
                                } catch (e) {
                                    console.error('Error parsing app data:', e);
                                }
                            })();
                        """.trimIndent()
                        
                        (target as WebView).evaluateJavascript(jsCode, null)
                    } catch (e: Exception) {
                        // Malformed JSON also lands here, and the page then gets no appData.
                        Log.e("BrazeInAppMessage", "Error processing storage data for JavaScript injection", e)
                    }
                }
            }
            else -> {
                (target as CountDownLatch).countDown()
            }
        }
    }

}
