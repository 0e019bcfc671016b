package com.dortebex.app.ftdapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.android.FlutterFragmentActivity
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import riskserver.RiskServer
import storiesserver.all
import java.time.Duration

/**
 * The host's part of a start (README): launches an activity of the project under Robolectric and prints
 * what it shows and what reached the Dart side. System properties:
 * activity (class name, default MainActivity), extras (k=v,k=v), data (a URI: delivered as an ACTION_VIEW
 * intent to the running activity, as Android does for singleTop), channel, method and args (JSON): a call
 * made by Dart on a plugin's channel.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun launch() {
        System.getProperty("payments")?.let { return PaymentsExample.run(it) }
        if (System.getProperty("example") == "stories") return StoriesExample.run()
        if (System.getProperty("example") == "chat") return ChatExample.run(::texts)
        // The risk endpoint's local replacement, for calls on the fingerprint channel; it stops with the JVM.
        if (System.getProperty("risk.host") == null) System.setProperty("risk.host", RiskServer().host())
        val context = RuntimeEnvironment.getApplication()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(System.getProperty("activity") ?: MainActivity::class.java.name) as Class<Activity>
        val intent = Intent(context, type)
        System.getProperty("extras")?.split(',')?.filter { it.contains('=') }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            intent.putExtra(key, value)
        }
        val controller = Robolectric.buildActivity(type, intent).setup()
        val activity = controller.get()
        System.getProperty("data")?.let {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)).putExtras(intent))
        }
        val engine = (activity as? FlutterFragmentActivity)?.flutterEngine
        System.getProperty("channel")?.let { channel ->
            val args = System.getProperty("args")?.let { toDart(JSONTokener(it).nextValue()) }
            val reply = engine!!.dartExecutor.callFromDart(channel, System.getProperty("method"), args)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            println("Dart call $channel.${System.getProperty("method")}($args) answered: $reply")
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("Activity shown: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  text: $it") }
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach { println("Started: $it ${it.extras}") }
        engine?.dartExecutor?.sentToDart?.forEach { println("Sent to Dart: $it") }
    }

    private fun texts(view: View): List<String> = view.all().filter { it.isShown }.filterIsInstance<TextView>()
        .mapNotNull { it.text?.toString()?.takeIf(String::isNotBlank) }.toList()

    private fun toDart(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { toDart(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toDart(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
