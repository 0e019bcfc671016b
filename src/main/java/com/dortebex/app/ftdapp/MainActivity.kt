package com.dortebex.app.ftdapp

import android.content.Intent
import bridge.InAppMessageBridge
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import deeplink.DeeplinkHost
import io.flutter.embedding.android.FlutterFragmentActivity as BaseActivity
import io.flutter.embedding.engine.FlutterEngine
import channels.AppChannels
import launch.AppLaunchState
import unnamed.StoryListAdapter
import deeplink.ActionConsumer

/** Main activity: hands new intents and deep links over to the launch state's handler. */
class MainActivity : BaseActivity() {
    lateinit var _channels: AppChannels

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (data != null) {
                data.getStringExtra("channelName")
            }
            // Throws while the channels are not set up yet; the catch below ignores it.
            _channels
        } catch (e: java.lang.Exception) {
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val store = StoryListAdapter(AppStore.instance, intent)
    
        // An intent with the same hash as the last handled one is skipped, so a repeat delivery
        // does nothing.
        if (intent.hashCode() == AppLaunchState.lastIntentHash) {
            return
        }
        if (AppLaunchState.deepLinkHandler == null) {
            return
        }
        // The hash is recorded only once a handler exists, so intents arriving before that are not
        // remembered.
        AppLaunchState.lastIntentHash = intent.hashCode()


        // The handler gets this intent and the pending tokens only when the intent has extras and
        // tokens are waiting.
        if (intent.extras != null && intent.extras!!.size() > 0) {
            val tokens = AppLaunchState.pendingTokens
            if (tokens != null && tokens.size > 0) {
                val dLHandler = AppLaunchState.deepLinkHandler
                dLHandler!!.intent = intent
                dLHandler!!.tokens = tokens
            }
        }
        if (AppLaunchState.linkTarget != null) {
            // Links are handled only for ACTION_VIEW intents that carry a data URI.
            if(intent.data != null) {
                if(Intent.ACTION_VIEW == intent.action) AppLaunchState.deepLinkHandler!!.handle(intent, AppLaunchState.linkTarget!!, 10L)
            }
        }
        // Runs for every intent that passed the checks above, even without extras or a link.
        ActionConsumer.consume(AppLaunchState.actionTarget, AppLaunchState.deepLinkHandler)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Braze asks the bridge before it shows an in-app message and tells it when one opens and closes.
        BrazeInAppMessageManager.getInstance()
            .setCustomInAppMessageManagerListener(
                InAppMessageBridge(this, flutterEngine.plugins.get(DeeplinkHost::class.java))
            )
    }

    // Braze shows its in-app messages over the activity that is registered while it is in front.
    override fun onResume() {
        super.onResume()
        BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
    }

    override fun onPause() {
        BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
        super.onPause()
    }

}
