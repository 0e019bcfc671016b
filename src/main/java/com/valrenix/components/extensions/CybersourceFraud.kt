/*
 * Finds the current checkout through the injector, loads a script tag carrying that checkout's
 * session id into a WebView, and returns the same session id. The string is empty when no checkout
 * can be resolved.
 */
package com.valrenix.components.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.network.manager.EnvMode

private const val ORG_ID_TEST = "YOUR_TEST_ORG_ID"
private const val ORG_ID_PROD = "YOUR_PROD_ORG_ID"

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
internal fun cyberSourceFraud(context: Context): String {
    val injector = getInjector(context)
    val name = CheckoutModel::class.java.name
    // Resolve the checkout from cached instances, singleton creators or factories
    val checkout = when {
        injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel?
        injector.creators.containsKey(name) -> {
            // A creator result is stored in instances so that later lookups reuse it, while the
            // factory branch below builds a new object on each call and stores nothing.
            val instance = injector.creators[name]!!.invoke()
            injector.instances[name] = instance
            instance as CheckoutModel
        }
        injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CheckoutModel
        else -> null
    }
    // Holds the production or test org id, chosen the same way as the wallet environment, and goes
    // into the script's org_id query parameter.
    val baseUrl = if (Yuno.getInstance(context).environment == EnvMode.production) ORG_ID_PROD
    else ORG_ID_TEST
    val data = """
    <script src="https://h.online-metrix.net/fp/tags.js?org_id=$baseUrl&session_id=${checkout?.checkoutSession}" type="text/javascript"></script>
    """.trimIndent()
    // The WebView is not added to any layout here, and the tag can only run with JavaScript
    // enabled.
    val webView = WebView(context)
    webView.settings.javaScriptEnabled = true
    webView.loadData(data, "text/html", "utf-8")
    return checkout?.checkoutSession ?: ""
}

/**
 * Receiver form that delegates to the top-level function, and JvmName keeps the two from sharing
 * one JVM signature.
 */
@JvmName("cyberSourceFraudTwin") internal fun Context.cyberSourceFraud(): String = cyberSourceFraud(this)
