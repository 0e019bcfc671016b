/*
 * Shows a 3-D Secure challenge in a WebView that fills a LinearLayout. The page's JavaScript
 * reports its result through a bridge object named AndroidCallbackHandler. setUpView adds the
 * WebView and loads the challenge HTML, so a second call would add the same WebView again, which
 * Android rejects because the WebView already has a parent.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import com.valrenix.components.extensions.setUpScriptChallenge
import com.valrenix.payments.features.payment.models.PaymentActionThreeDSecureRedirect

internal class ThreeDSecureScreen(val context: Context) {
    val view: LinearLayout = LinearLayout(context)
    private val webView: WebView = WebView(context)

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun setUpWebView(actionCode: PaymentActionThreeDSecureRedirect, onFinished: (String) -> Unit) {
        webView.settings.javaScriptEnabled = true

        val html = setUpScriptChallenge(actionCode = actionCode)
        // The asset base URL makes relative references in the generated HTML resolve against the
        // app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null)

        webView.addJavascriptInterface(object {
            // WebView calls JavaScript-interface methods on its own background thread, so
            // onFinished does not run on the main thread.
            @JavascriptInterface
            fun onCallback(token: String?) {
                // A null token from the page is passed on as an empty string.
                onFinished.invoke(token ?: "")
            }
        }, "AndroidCallbackHandler")
    }

    fun setUpView(actionCode: PaymentActionThreeDSecureRedirect, onFinished: (String) -> Unit) {
        view.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.addView(webView)
        setUpWebView(actionCode, onFinished)
    }
}
