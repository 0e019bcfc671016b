/*
 * Runs a Click to Pay web page inside a WebView and reports its results back through callbacks.
 * During construction, the URL is built from the SDK settings plus a platform query. Setup then
 * enables JavaScript and cookies, registers a bridge object named "Android" and loads the page.
 * When a page finishes loading, a startSdk call carrying the checkout session, public API key,
 * country code and language is run in it. The page sends JSON messages through the bridge, which
 * are moved to the UI thread, parsed and routed by type to the loader, token, close or error
 * handling. Callbacks not yet set through setUpView are skipped.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.valrenix.components.extensions.getYunoLanguage
import com.valrenix.payments.R
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.SdkSettingsRepository
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.views.YunoLoader
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.OneTimeToken

internal class ClickToPayWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {
    private var onCompleteForm: ((OneTimeToken) -> Unit)? = null

    private var onError: ((Int) -> Unit)? = null

    private var onClose: (() -> Unit)? = null

    private val loader by lazy { YunoLoader(context) }

    // Dependency
    private val apiKey by lazy { Yuno.getInstance(context).apiKey }

    // Looks the instance up in the injector: cached instance, then creator (cached afterwards), then factory
    private val checkoutModel: CheckoutModel? by lazy {
        val injector = context.getInjector()
        val name = CheckoutModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel?
            injector.creators.containsKey(name) -> {
                @Suppress("UNCHECKED_CAST")
                val instance = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = instance
                instance as CheckoutModel?
            }
            injector.factories.containsKey(name) -> {
                @Suppress("UNCHECKED_CAST")
                (injector.factories[name] as () -> Any).invoke() as CheckoutModel?
            }
            else -> null
        }
    }
    /**
     * Resolved the same way as checkoutModel, and null when nothing is registered under the class
     * name.
     */
    private val paramsSdkSettingsRepository: SdkSettingsRepository? by lazy {
        val injector = context.getInjector()
        val name = SdkSettingsRepository::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as SdkSettingsRepository?
            injector.creators.containsKey(name) -> {
                @Suppress("UNCHECKED_CAST")
                val instance = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = instance
                instance as SdkSettingsRepository?
            }
            injector.factories.containsKey(name) -> {
                @Suppress("UNCHECKED_CAST")
                (injector.factories[name] as () -> Any).invoke() as SdkSettingsRepository?
            }
            else -> null
        }
    }

    /**
     * Must be assigned in init before setupWebView runs, because setupWebView loads this URL
     * straight away.
     */
    private var c2pUrl: String = ""

    init {
        // When the repository, its settings or the URL setting is missing, the URL is only the
        // platform query.
        c2pUrl = (paramsSdkSettingsRepository?.value?.sdkSettings?.c2pWebViewUrl ?: "") + C2P_PLATFORM
        setupWebView()

        // The loader is a full-size child view that LOADING messages show or hide.
        loader.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(loader)
    }

    /**
     * Values are placed inside single-quoted JavaScript strings, so a null checkout model produces
     * the text null for both the session and the country code.
     */
    private fun getHtmlC2p(checkoutSession: CheckoutModel?, publicApiKey: String, language: String): String {
        return """
            startSdk({
                checkoutSession: '${checkoutSession?.checkoutSession}',
                publicApiKey: '$publicApiKey',
                countryCode: '${checkoutSession?.countryCode}',
                language: '$language'
            });
        """.trimIndent()
    }

    private fun handleLoadingResponse(loadingBody: LoadingBody?) {
        // Messages without a loading body leave the loader unchanged.
        loadingBody ?: return
        loader.setState(loadingBody.isLoading, "clickToPayWebView")
    }

    private fun handleOttResponse(ottBody: OttBody?) {
        ottBody ?: return
        // A token that arrives before setUpView is called is dropped, not queued.
        val onCompleteForm = onCompleteForm ?: return
        onCompleteForm(OneTimeToken(ottBody.token))
    }

    @Suppress("USELESS_ELVIS")
    private fun handleResponseC2p(response: String) {
        // The type field is compared with the string constants below, and any other type is
        // ignored.
        val webViewResponse: WebViewResponse = Gson().fromJson(response, WebViewResponse::class.java)
        when (webViewResponse.type) {
            OTT -> handleOttResponse(webViewResponse.ottBody)
            LOADING -> handleLoadingResponse(webViewResponse.loadingBody)
            // The elvis return only matters when the callback is null. In that case nothing
            // happens.
            CLOSE -> onClose?.invoke() ?: return
            ERROR -> onError?.invoke(R.string.payment_click_to_pay_error) ?: return
            else -> Unit // no-op
        }
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {
        settings.javaScriptEnabled = true
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(this@ClickToPayWebView, true)
        }
        val javaScriptObject =
            object {
                @JavascriptInterface
                fun messageFromWeb(message: String) = post { handleResponseC2p(message) }
            }
        addJavascriptInterface(javaScriptObject, "Android")
        webViewClient =
            object : WebViewClient() {
                // Runs for each page that finishes loading in this view, so startSdk is injected
                // again after any later navigation.
                override fun onPageFinished(
                    view: WebView?,
                    url: String?,
                ) {
                    view ?: return
                    view.evaluateJavascript(
                        getHtmlC2p(checkoutModel, apiKey, context.getYunoLanguage()),
                        null,
                    )
                }
            }
        loadUrl(c2pUrl)
    }

    /**
     * Replaces all three callbacks together. Messages handled afterwards use the newest ones.
     */
    fun setUpView(
        onClose: () -> Unit,
        onCompleteForm: (OneTimeToken) -> Unit,
        onError: (Int) -> Unit,
    ) {
        this.onClose = onClose
        this.onError = onError
        this.onCompleteForm = onCompleteForm
    }
}

/**
 * These values must match the type strings sent by the web page.
 */
private const val CLOSE = "CLOSE"

private const val ERROR = "ERROR"

private const val LOADING = "LOADING"

private const val OTT = "OTT"

/**
 * Appended to the configured URL, so that URL is expected to have no query string of its own.
 */
internal const val C2P_PLATFORM = "?platform=ANDROID"
