package com.valrenix.payments.features.base.ui.views.urlstrategy

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebView

import com.valrenix.payments.features.base.ui.views.CustomWebView.WebViewOptions

internal abstract class DeeplinkBaseUrlLoadingStrategy : BaseUrlLoadingStrategy() {

    abstract fun onAppNotInstalled(
        view: WebView,
        url: String,
        options: WebViewOptions?,
        intent: Intent,
    )

    override fun handleUrlLoading(
        view: WebView,
        url: String,
        options: WebViewOptions?,
        intent: Intent,
        context: Context,
    ) {
        try {
            view.stopLoading()
            view.context.packageManager.getPackageInfo(intent.`package` ?: "", 0)
            // The assignment replaces any flags already set, and NEW_TASK lets the given context
            // start the activity even when it is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            options?.onStopLoading?.invoke()
            options?.onFinish?.invoke()

        } catch (e: PackageManager.NameNotFoundException) {
            onAppNotInstalled(view, url, options, intent)
        }
        if (url.startsWith("market://")) {
            try {
                startMarket(url, context)
                options?.onFinish?.invoke()
            } catch (e: Exception) {
                // ignored
            }
            options?.onStopLoading?.invoke()
        }
    }

    private fun startMarket(
        url: String,
        context: Context,
    ) {
        val intent =
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }
        context.startActivity(intent)
    }
}
