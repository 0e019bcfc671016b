package bridge

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.webkit.WebMessagePortCompat as BridgeChannel
import androidx.webkit.WebViewFeature
import androidx.webkit.internal.WebMessagePortImpl as WebMessagePortAdapter
import app.braze.messaging.BridgeScript
import app.braze.messaging.CartBridgeHandler
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.inappmessage.InAppMessageHtml
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
import com.braze.ui.inappmessage.views.InAppMessageHtmlView
import com.dortebex.app.ftdapp.MainActivity
import deeplink.DeeplinkHost
import imaging.UpdateDataRunnable
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel as EventSender
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The app's Braze in-app message listener: asks Dart ("com.dortebex.braze") whether a message may show, gives an
 * HTML message's page the cart bridge and the app's data, and tells Dart when a message that asked for it closes.
 */
class InAppMessageBridge : IInAppMessageManagerListener {
    /** The channel to Dart; null without a host. */
    val eventSender: EventSender?

    /** The main thread's handler: Dart is called there. */
    val handler: Handler

    /** Whether the message shown asked Dart to reload its page when it closes. */
    var reloadOnClose: Boolean = false

    /**
     * The bridge has an EventSender only when a host is given; with a null host, the in-app message
     * methods post nothing to the main-thread handler and every message is displayed.
     */
    constructor(context: MainActivity, host: DeeplinkHost?) {
        this.eventSender = if (host != null) EventSender(host.messenger, "com.dortebex.braze") else null
        this.handler = Handler(Looper.getMainLooper())
    }

    /**
     * Acts only for HTML messages shown in an HTML view that contains a WebView, and enables
     * JavaScript there. When both web-message features exist, one channel end gets
     * CartBridgeHandler and the page-side script is installed. The script guards itself with a
     * window flag, so repeated runs install once. The main-thread post happens whenever an
     * EventSender exists, even if the bridge is inactive.
     */
    override fun afterInAppMessageViewOpened(inAppMessageView: View, inAppMessage: IInAppMessage) {
        if (inAppMessage is InAppMessageHtml && inAppMessageView is InAppMessageHtmlView) {
            val webView = findWebView(inAppMessageView)
            if (webView != null) {
                webView.settings.javaScriptEnabled = true
                if (WebViewFeature.isFeatureSupported("CREATE_WEB_MESSAGE_CHANNEL") &&
                    WebViewFeature.isFeatureSupported("POST_WEB_MESSAGE")) {
                    val ports = webView.createWebMessageChannel()
                    // The channel yields two ports: index 0 stays native with the message
                    // callback, and index 1 goes to BridgeScript after the script runs; the script
                    // keeps a port only from a 'ftdBrazeBridgeInit' message.
                    val bridgeChannels: Array<BridgeChannel> = Array(ports.size) { i -> WebMessagePortAdapter(ports[i]) }
                    val hostChannel = bridgeChannels[0]
                    val pageChannel = bridgeChannels[1]
                    hostChannel.setWebMessageCallback(CartBridgeHandler(this))
                    // Installs the page-side bridge that relays handler calls over the message port.
                    webView.evaluateJavascript(
                        "(function() {\n  if (window.__ftdBrazeBridgeInstalled) return;\n  window.__ftdBrazeBridgeInstalled = true;\n  window.flutter_inappwebview = window.flutter_inappwebview || {};\n  window.flutter_inappwebview.callHandler = function(handlerName, value) {\n    try {\n      if (!window.__ftdBrazePort) return;\n      window.__ftdBrazePort.postMessage(JSON.stringify({\n        handler: handlerName,\n        value: value == null ? null : String(value)\n      }));\n    } catch (e) { /* ignore */ }\n  };\n  window.addEventListener('message', function(event) {\n    var data = event && event.data;\n    // Native handed us the message port.\n    if (data === 'ftdBrazeBridgeInit' && event.ports && event.ports.length > 0) {\n      window.__ftdBrazePort = event.ports[0];\n      return;\n    }\n    // Relay legacy postMessage-style events from the HTML.\n    if (data && data.type === 'UPDATE_CART_AFTER_TIP') {\n      window.flutter_inappwebview.callHandler('UPDATE_CART_AFTER_TIP', data.tipAmount);\n    }\n  });\n})();",
                        BridgeScript(webView, pageChannel)
                    )
                } else {
                    Log.w("BrazeInAppMessage", "WebMessage* features unsupported; bridge inactive")
                }
                if (eventSender != null) {
                    // The page gets the app's data, asked of Dart, as window.appData.
                    handler.post { eventSender.invokeMethod("getStorageData", null, StorageDataReply(webView)) }
                }
            }
        }
    }

    /**
     * Reads two extras: a case-insensitive "true" in reloadPageOnClose sets reloadOnClose for
     * onInAppMessageDismissed, and absence gives false. A missing or non-string pageValidate
     * becomes "NO_VALIDATION". With a sender present, work is posted to the main thread and this
     * thread waits up to 2 seconds; the default true means a timeout shows the message. If called
     * on the main thread, the posted work cannot run until the wait ends.
     */
    override fun beforeInAppMessageDisplayed(message: IInAppMessage): InAppMessageOperation {
        val pageValidate: Any? = message.extras.get("pageValidate")
        val whereTo: String? = if (pageValidate is String) pageValidate else null
        val reloadPageOnClose = message.extras.get("reloadPageOnClose") as String?
        reloadOnClose = reloadPageOnClose?.equals("true", ignoreCase = true) ?: false
        val validation = whereTo ?: "NO_VALIDATION"
        val sender = eventSender
        var display = true
        if (sender != null) {
            val countDownLatch = CountDownLatch(1)
            val booleanRef = Ref.BooleanRef()
            booleanRef.element = true
            handler.post(UpdateDataRunnable(this, validation, booleanRef, countDownLatch, 4))
            try {
                countDownLatch.await(2L, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                // An interrupted wait forces the display result.
                booleanRef.element = true
            }
            display = booleanRef.element
        }
        return if (display) InAppMessageOperation.DISPLAY_NOW else InAppMessageOperation.DISCARD
    }

    /**
     * Returning false leaves click handling to the library's default behaviour.
     */
    override fun onInAppMessageClicked(message: IInAppMessage): Boolean {
        return false
    }

    /**
     * Posts the reload work only when the dismissed message requested it and a sender exists; reloadOnClose
     * is then always cleared so the next message starts fresh.
     */
    override fun onInAppMessageDismissed(inAppMessage: IInAppMessage) {
        if (reloadOnClose && eventSender != null) {
            handler.post {
                eventSender.invokeMethod("onInAppMessageClosed", mapOf("reloadPageOnClose" to true), null)
            }
        }
        reloadOnClose = false
    }

    /**
     * Depth-first search that checks the view itself, then children in index order, and
     * returns the first WebView found.
     */
    private fun findWebView(view: View): WebView? {
        if (view is WebView) {
            return view
        }
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val childAt = view.getChildAt(i)
                val found = findWebView(childAt)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }
}

/** Dart's answer to getStorageData: the page gets the data as window.appData and starts its tip template. */
private class StorageDataReply(private val target: WebView) : MethodChannel.Result {
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Log.e("BrazeInAppMessage", "Error getting storage data: $errorCode - $errorMessage")
    }

    override fun notImplemented() {
        Log.w("BrazeInAppMessage", "getStorageData method not implemented")
    }

    // Results that are not strings are ignored and nothing is injected.
    override fun success(result: Any?) {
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
                            const bytes = Uint8Array.from(atob('$safeDataBase64'), c => c.charCodeAt(0));
                            const jsonData = new TextDecoder().decode(bytes);
                            window.appData = JSON.parse(jsonData);
                            if (typeof window.initTipTemplate === 'function') {
                                window.initTipTemplate();
                            }
                        } catch (e) {
                            console.error('Error parsing app data:', e);
                        }
                    })();
                """.trimIndent()
                
                target.evaluateJavascript(jsCode, null)
            } catch (e: Exception) {
                // Malformed JSON also lands here, and the page then gets no appData.
                Log.e("BrazeInAppMessage", "Error processing storage data for JavaScript injection", e)
            }
        }
    }
}
