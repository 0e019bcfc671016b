/*
 * Builds hidden HTML pages for 3-D Secure card checks. threeDSecureProfile runs a device-profiling
 * form inside an off-screen WebView and returns a Single that resolves with one string.
 * setUpScriptChallenge only returns markup for a step-up challenge, which someone else loads. The
 * profiling result is pushed into a shared BehaviorSubject by one of three sources: the page's
 * message listener, a 5000 ms script timer or a 6000 ms native timer. Any of them can push, and
 * only the earliest value reaches the caller.
 */
package com.valrenix.components.extensions

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.features.payment.models.PaymentActionThreeDSecureRedirect
import com.valrenix.payments.network.manager.EnvMode
/**
 * The profiling page compares event.origin with this text character for character, so it must be a
 * bare scheme and host with no trailing slash or path.
 */
private const val CARDINAL_SBX = "https://centinelapistag.cardinalcommerce.com"

private const val CARDINAL_PROD = "https://centinelapi.cardinalcommerce.com"

/**
 * This native fallback is in milliseconds and is one second longer than the page's own 5000 ms
 * timer. A page whose script runs sends its own CANCEL first, so this timer only reports when the
 * script never does.
 */
private const val CALLBACK_DEFAULT = 6000L

@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
internal fun threeDSecureProfile(url: String, token: String, context: Context): Single<String> {
    val callback = BehaviorSubject.create<String>()
    // The WebView has to be created on the main thread; its result arrives through the callback.
    Handler(Looper.getMainLooper()).post { runThreeDSecureProfile(context, url, token, callback) }
    // firstOrError passes on only the first value, so a CANCEL or message that arrives after a
    // real result is dropped.
    return callback.firstOrError()
}

private fun runThreeDSecureProfile(
    context: Context,
    url: String,
    token: String,
    callback: BehaviorSubject<String>
) {
    val callbackDefault = Handler(Looper.getMainLooper())
    val runnable = Runnable { cancelThreeDSecureCallback(callback) }
    callbackDefault.postDelayed(runnable, CALLBACK_DEFAULT)
    // Chooses which host's messages are trusted: the production environment uses the production
    // host, and every other mode uses the sandbox one.
    val urlHost = if (Yuno.getInstance(context).environment == EnvMode.production) {
        CARDINAL_PROD
    } else {
        CARDINAL_SBX
    }
    // The script submits the JWT form into a hidden 10x10 iframe, starts a 5000 ms CANCEL timer
    // and waits for a message from urlHost. callbackDone makes the script call onCallback at most
    // once, whichever comes first. url and token are inserted into the markup exactly as given.
    val collectionForm = """
        <!DOCTYPE html>
        <body>
        <iframe id="cardinal_collection_iframe" name="collectionIframe" height="10" width="10" style="display:none;"></iframe>
        <form id="cardinal_collection_form" method="POST" target="collectionIframe" action="$url">
        <input id="cardinal_collection_form_input" type="hidden" name="JWT" value="$token">
        </form>
            <script type="text/javascript">
                var response = false;
                let callbackDone = false;
                window.onload = function () {
                    var cardinalCollectionForm = document.querySelector('#cardinal_collection_form');
                    if (cardinalCollectionForm)
                        cardinalCollectionForm.submit();
                    }
                    setTimeout(() => {
                       if (response === false && !callbackDone){
                            callbackDone = true;
                            AndroidCallbackHandler.onCallback('CANCEL');
                       }
                    }, 5000);
                    window.addEventListener("message", function (event) {
                        if (event.origin === "$urlHost" && !callbackDone) {
                            response = true;
                            callbackDone = true;
                            AndroidCallbackHandler.onCallback(event.data);                                                     
                    }}, false);
            </script>
        </body>
        </html>
            """.trimIndent()
    val view = WebView(context)
    view.settings.javaScriptEnabled = true
    view.loadDataWithBaseURL("file:///android_asset/", collectionForm, "text/html", "utf-8", null)
    view.addJavascriptInterface(object : Any() {
        @JavascriptInterface
        fun onCallback(token: String) {
            // This runs on a WebView background thread. Removing the native timer here stops a
            // second CANCEL from being pushed after a real result.
            callbackDefault.removeCallbacks(runnable)
            callback.onNext(token)
        }
    }, "AndroidCallbackHandler")
    // The hidden view is released on the main thread once the first result or "CANCEL" arrives.
    callback.take(1).subscribe { callbackDefault.post { view.destroy() } }
}

/**
 * The page posts JWT and an empty MD to initUrl inside a full-width iframe 1100 px tall. It
 * forwards messages that carry data.url with type 'yuno-redirect' to AndroidCallbackHandler, so
 * whoever loads it must enable JavaScript and register an interface under that name.
 */
internal fun setUpScriptChallenge(actionCode: PaymentActionThreeDSecureRedirect): String {
    return """
<!DOCTYPE html>
<html>
    <head>
        <meta charset="UTF-8">
        <meta name="viewport" content="width=device-width, initial-scale=1, maximum-scale=1">
        <style>
            iframe[name="step-up-iframe"] {
                position: absolute;
                top: 0;  
                left: 0;
                width: 100%;
                height: 1100px;
            }
        </style>
    </head>
    
    <body>
        <iframe name="step-up-iframe" src="tu_url_aqui"></iframe>
        <form id="step-up-form" target="step-up-iframe" method="post" action="${actionCode.initUrl}">
            <input type="hidden" name="JWT" value="${actionCode.accessToken}" />
            <input type="hidden" name="MD" value="" />
        </form>
        
        <script>
            window.onload = function () {
                var stepUpForm = document.querySelector('#step-up-form');
                if (stepUpForm) 
                    stepUpForm.submit();
            };
            window.addEventListener("message", function (event) {
                if (event?.data?.url && event?.data?.type === 'yuno-redirect') {
                    AndroidCallbackHandler.onCallback(event.data);
                }
            }, false);
        </script>
    </body>
</html>
    """.trimIndent()
}

/**
 * Only the native fallback timer calls this; if a result was already pushed, the firstOrError
 * consumer ignores this value.
 */
private fun cancelThreeDSecureCallback(callback: BehaviorSubject<String>) {
    callback.onNext("CANCEL")
}
