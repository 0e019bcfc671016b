/*
 * Creates Braze banner platform views for Flutter, decoding creation arguments with
 * PlatformMessageCodec and giving every view the same UI handler and activity.
 */
package com.braze.brazeplugin

import android.app.Activity
import android.content.Context
import codec.PlatformMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Factory class for providing [BrazeBannerPlatformViews][BrazeBannerView].
 */
internal class BrazeBannerViewFactory(private val uiHandler: BrazeUIHandler, private val activity: Activity) : PlatformViewFactory(PlatformMessageCodec) {
    /**
     * The safe cast turns null or non-map arguments into null; key and value types stay unchecked,
     * hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, id: Int, args: Any?): PlatformView = BrazeBannerView(context, args as? Map<Any, Any>, uiHandler, activity)
}
