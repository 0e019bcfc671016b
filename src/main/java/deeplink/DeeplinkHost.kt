/*
 * Ties deep-link routing to the engine's lifetime. On attach it puts a new DeepLinkHandler and the
 * engine's messenger into AppLaunchState, keeps the messenger here too, and registers Braze's
 * deep-link handler and HTML in-app message listener with this plugin. On detach it clears its own
 * reference and AppLaunchState's. The Braze registrations are not undone, so they hold this plugin
 * with a null messenger.
 */
package deeplink

import app.braze.messaging.BrazeDeeplinkRouter
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import launch.AppLaunchState
import launch.DeepLinkHandler
import unnamed.BrazeHtmlActionListener

/**
 * Plugin that gives MainActivity's deep-link handling and Braze's deep links and HTML in-app message
 * links the engine's messenger while it is attached.
 */
class DeeplinkHost : FlutterPlugin {
    var messenger: BinaryMessenger? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        AppLaunchState.deepLinkHandler = DeepLinkHandler()
        AppLaunchState.linkTarget = binding.binaryMessenger
        messenger = binding.binaryMessenger
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(BrazeDeeplinkRouter(this))
        BrazeInAppMessageManager.getInstance().setCustomHtmlInAppMessageActionListener(BrazeHtmlActionListener(this))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        AppLaunchState.deepLinkHandler = null
        AppLaunchState.linkTarget = null
        messenger = null
    }
}
