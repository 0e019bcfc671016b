/*
 * Flutter plugin that answers one method-channel call with a fingerprint session id. The first
 * such call on an instance configures BackgroundMode and RiskSession. Every call then fetches or
 * creates the id and returns it, turning any exception into a channel error, while other method
 * names get notImplemented.
 */
package pelvetro

import android.content.Context
import background.BackgroundMode
import app.fingerprint.RiskSession
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class PelveTro: FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel
  private lateinit var context:Context
  /**
   * Instance flag, so each new plugin instance runs the setup once more; it stays false if a setup
   * step throws, letting the next call retry.
   */
  private var fingerprintSetupDone = false

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "koinflutterpluggin")
    channel.setMethodCallHandler(this)
    this.context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "com.dortebex.fingerprint") {
      if (!fingerprintSetupDone) {
        // configured once, with the flag as it was before being switched on
        BackgroundMode.configure(context, RiskSession.enabled)
        RiskSession.endpointUrl = "https://antifraud.example/fingerprint/session/mobile"
        RiskSession.organizationId = "YOUR_ORGANIZATION_ID"
        // Must stay after BackgroundMode.configure, which reads the earlier value.
        RiskSession.enabled = true
        RiskSession.sampleRate = 1.0
        fingerprintSetupDone = true
      }

      try {
        val sessionId = RiskSession.getOrCreateSessionId(context)
        result.success(sessionId)
      } catch (e: Exception) {
        // A null exception message reads "null" in the text, e.g. "Error getting session ID:
        // null".
        val errorMessage = "Error getting session ID: ${e.message}"
        result.error("KOIN_ERROR", errorMessage, null)
      }
    } else {
      result.notImplemented()
    }
  }
}
