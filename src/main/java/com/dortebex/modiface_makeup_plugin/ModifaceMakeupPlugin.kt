/*
 * A Flutter plugin that opens ModifaceActivity when Dart invokes "start" on the
 * com.dortebex.modiface channel, and completes that call with true once the activity returns. The
 * activity binding callbacks keep activity and binding current, including across configuration
 * changes, and register this object for activity results. The call's result is held in
 * pendingResult from launch until onActivityResult sees request code 1001. The event channel only
 * stores or clears its sink when Dart listens or cancels.
 */
package com.dortebex.modiface_makeup_plugin

import android.app.Activity
import android.content.Intent

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class ModifaceMakeupPlugin :
    FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener,
    EventChannel.StreamHandler {

    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel
    private var eventSink: EventChannel.EventSink? = null
    private var activity: Activity? = null
    private var binding: ActivityPluginBinding? = null
    /**
     * Holds the Dart call between startActivityForResult and onActivityResult; null when no launch
     * is outstanding.
     */
    private var pendingResult: MethodChannel.Result? = null
    /**
     * Distinct from the activity's own camera request code; only results with this code are
     * consumed.
     */
    private val requestCode = 1001

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = flutterPluginBinding.binaryMessenger
        methodChannel = MethodChannel(messenger, "com.dortebex.modiface")
        eventChannel = EventChannel(messenger, "com.dortebex.modiface.events")
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
        activity = binding.activity
        // This registration lets onActivityResult receive the launched activity's result; it is
        // removed again on both detach paths.
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
        binding?.removeActivityResultListener(this)
        binding = null
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.binding = binding
        activity = binding.activity
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        binding?.removeActivityResultListener(this)
        binding = null
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "start") {
            // Missing or non-string arguments become null extras; ModifaceActivity then finishes
            // at once, and the call still completes with true.
            val args = call.arguments as? Map<String, Any?> ?: emptyMap()
            val filterCategory = args["filterCategory"] as? String
            val colors         = args["colors"]         as? String

            val activity = activity
            if (binding == null || activity == null) {
                result.error("no_activity", "No hay Activity adjunta para iniciar Modiface", null)
                return
            }

            val intent = Intent(activity, ModifaceActivity::class.java).apply {
                val bundle = android.os.Bundle()
                bundle.putString("filterCategory", filterCategory)
                bundle.putString("colors",         colors)
                putExtras(bundle)
                // SINGLE_TOP reuses a ModifaceActivity already at the top of the task instead of
                // stacking a second one.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            // Only one pending result is kept. A second start before the first returns replaces
            // it, so the earlier call is completed with an error first.
            pendingResult?.error("replaced", "Otra llamada a start reemplazó esta", null)
            pendingResult = result
            activity?.startActivityForResult(intent, requestCode)
        } else {
            result.notImplemented()
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) { eventSink = events }
    override fun onCancel(arguments: Any?) { eventSink = null }

    /**
     * resultCode and data are ignored, so back, close and an early finish all complete the Dart
     * call with true; returning true marks the result as handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == this.requestCode) {
            pendingResult?.success(true); pendingResult = null; return true
        }
        return false
    }
}
