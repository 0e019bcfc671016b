package deeplink

import io.flutter.embedding.engine.plugins.FlutterPlugin
import launch.AppLaunchState
import launch.DeepLinkHandler

/** Plugin that gives MainActivity's deep-link handling the engine's messenger while it is attached. */
class DeeplinkHost : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        AppLaunchState.deepLinkHandler = DeepLinkHandler()
        AppLaunchState.linkTarget = binding.binaryMessenger
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        AppLaunchState.deepLinkHandler = null
        AppLaunchState.linkTarget = null
    }
}
