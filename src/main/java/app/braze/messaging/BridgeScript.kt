package app.braze.messaging

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebMessagePortCompat
import androidx.webkit.WebViewCompat

/**
 * Runs once the page-side bridge script has run: hands the page its end of the message channel in the
 * 'ftdBrazeBridgeInit' message, the only one from which the script keeps a port.
 */
class BridgeScript(
    private val webView: WebView,
    private val pageChannel: WebMessagePortCompat
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        WebViewCompat.postWebMessage(
            webView, WebMessageCompat("ftdBrazeBridgeInit", arrayOf(pageChannel)), Uri.parse("*")
        )
    }
}
