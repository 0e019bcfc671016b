/*
 * A Runnable that holds an owner, four untyped slots and a kind code, and run() casts the slots by
 * kind to do one of several unrelated jobs. Kind 0 fetches a JSON document from a URL, stores one
 * field in a shared reference and wakes a waiting thread. Kinds 1 and 2 forward WebView login and
 * HTTP-auth requests over a Flutter message channel. Kind 3 either reports a user-recoverable auth
 * error or starts its recovery activity, and any other kind builds a full in-app message view.
 * Callers must fill each slot with the type run() expects for that kind, or the casts throw
 * ClassCastException.
 */
package app.plugin.tasks

import bridge.ChannelMessenger
import callback.ReplyCallback
import util.AccessibilityHelper
import webview.FlutterWebViewClient
import webview.LayerLoadAction
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import com.braze.models.inappmessage.InAppMessageFull
import com.braze.ui.inappmessage.factories.DefaultInAppMessageFullViewFactory
import com.braze.ui.inappmessage.views.InAppMessageFullView
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.firebase.messaging.w_2
import io.flutter.plugins.firebase.auth.u_2
import io.flutter.plugins.googlesignin.Messages
import io.flutter.plugins.googlesignin.c_2
import hj.a_2
import Fh.o_2
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class PluginTask: Runnable {
    /**
     * Picks the branch in run(). The HTTP-auth constructor fixes it to 2 and the auth-recovery
     * constructor to 3, while the generic constructor accepts any value, and unmatched values fall
     * to the else branch.
     */
    val kind: Int
    val owner: Any?
    val value1: Any?
    val value2: Any?
    val value3: Any?
    val value4: Any?

    constructor(client: FlutterWebViewClient, webView: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        kind = 2
        owner = client
        value1 = webView
        value2 = handler
        value3 = host
        value4 = realm
    }

    constructor(plugin: c_2, recover: Boolean, result: u_2, exception: UserRecoverableAuthException, account: String) {
        kind = 3
        owner = plugin
        value1 = recover
        value2 = result
        // The exception and account go into value4 and value3, out of parameter order, because
        // run() reads the exception from value4 and the account string from value3.
        value4 = exception
        value3 = account
    }

    // Generic form: the slots are interpreted according to kind in run()
    constructor(owner: Any?, value1: Any?, value3: Any?, value2: Any?, value4: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.value1 = value1
        // The parameter list puts value3 before value2, so positional callers must follow this
        // order rather than the field order.
        this.value3 = value3
        this.value2 = value2
        this.value4 = value4
    }

    override fun run() {
        when (kind) {
            0 -> {
                owner as URL
                value1 as Ref.ObjectRef<String?>
                value2 as ReentrantLock
                value3 as String
                value4 as Condition

                // Fetch public key
                val urlConnection = owner.openConnection() as HttpURLConnection
                try {
                    val inputStream = urlConnection.inputStream
                    val inputAsString = AccessibilityHelper.readFully(BufferedReader(InputStreamReader(inputStream, a_2.a), 8192))
                    urlConnection.inputStream.close()
                    // optString returns a default instead of throwing when the key named by value3
                    // is absent, so only connection, read or JSON parse failures reach the catch.
                    value1.element = JSONObject(inputAsString).optString(value3)
                } catch (ex: Exception) {
                    Log.d(PublicKeyLoader::class.java.name, ex.message ?: "Error getting public key")
                } finally {
                    // This runs whether the fetch succeeded or failed, so the thread waiting on
                    // the Condition is always woken. Condition.signal() requires holding its lock,
                    // which is why the lock and unlock calls wrap it.
                    urlConnection.disconnect()
                    value2.lock()
                    try {
                        value4.signal()
                    } finally {
                        value2.unlock()
                    }
                }
            }
            // Arguments are sent as owner, the WebView, then value3, value2 and value4 as Strings,
            // which matches the generic constructor's parameter order.
            1 -> {
                owner as FlutterWebViewClient
                val b = owner.api.registrar
                val c = ReplyCallback(9)
                // Forward data to Dart/Native side
                w_2(b.messenger as ChannelMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest", b.codec(), null).Y(o_2.H(arrayOf(
                    owner, value1 as WebView, value3 as String, value2 as String, value4 as String)), LayerLoadAction(c, 18))
            }
            // Built by the HTTP-auth constructor. The slots hold the WebView, the handler, the
            // host and the realm, and they are sent in that order.
            2 -> {
                owner as FlutterWebViewClient
                val b = owner.api.registrar
                val c = ReplyCallback(9)
                // Forward data to Dart/Native side
                w_2(b.messenger as ChannelMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest", b.codec(), null).Y(o_2.H(arrayOf(owner, value1 as WebView, value2 as HttpAuthHandler, value3 as String, value4 as String)), LayerLoadAction(c, 25))
            }
            3 -> {
                val owner = owner as c_2
                val value = value1 as Boolean
                val value4 = value4 as UserRecoverableAuthException
                val value2 = value2 as u_2
                // Recovery is tried only when the caller asked for it and owner.e is null.
                // Otherwise the exception's message goes straight back through value2.
                if (value && owner.e == null) {
                    val c = owner.b
                    // owner.b is the object startActivityForResult is later called on. When it is
                    // null, the error is reported and run() returns before anything else happens.
                    if (c == null) {
                        value2.b(Messages.FlutterError("user_recoverable_auth", "Cannot recover auth because app is not in foreground. ${value4.localizedMessage}"))
                        return
                    }
                    owner.a("getTokens", null, null, null, value2, value3 as String)
                    val recoveryIntent = value4.a
                    if (recoveryIntent == null) {
                        // These cases only log. Execution continues, and a null intent is passed
                        // on below.
                        when (value4.b.ordinal) {
                            0 -> Log.w("Auth", "Make sure that an intent was provided to class instantiation.")
                            1 -> Log.e("Auth", "This shouldn't happen. Gms API throwing this exception should support the recovery Intent.")
                            2 -> Log.e("Auth", "this instantiation of UserRecoverableAuthException doesn't support an Intent.")
                        }
                    }
                    // Intent(Intent) makes a copy, so the activity is started with a new object
                    // rather than the exception's own intent.
                    val intent= if (recoveryIntent == null) null else Intent(recoveryIntent)
                    // The result for this activity comes back tagged with the request code 53294.
                    @Suppress("DEPRECATION")
                    c.startActivityForResult(intent, 53294)
                } else {
                    value2.b(Messages.FlutterError("user_recoverable_auth", value4.localizedMessage))
                }
            }
            else -> {
                // Reached for kind 4 and any other unmatched kind. Here value2 must be a Context
                // and value4 a View.
                owner as View
                value1 as InAppMessageFullView
                value3 as InAppMessageFull
                DefaultInAppMessageFullViewFactory.a(owner, value1, value3, value2 as Context, value4 as View)
            }
        }
    }
}
