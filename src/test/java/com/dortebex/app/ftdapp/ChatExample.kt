package com.dortebex.app.ftdapp

import android.app.Activity
import android.view.View
import chatserver.ChatServer
import storiesserver.eventually
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusChatMessageDirection
import com.dranebex.ui.Dranebex
import com.dranebex.ui.DranebexOptions
import com.dranebex.ui.activities.KusMainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The chat SDK's example (README, -Dexample=chat): starts the chat stand-in, points the SDK at it, and from
 * a plain host activity starts a new conversation through Dranebex's public calls; an agent answers, and
 * what the SDK's screen shows is printed.
 */
object ChatExample {
    fun run(texts: (View) -> List<String>) {
        val server = ChatServer().start()
        System.setProperty("dranebex.baseUrl", server.url)
        var dranebex: Dranebex? = null
        Dranebex.init(RuntimeEnvironment.getApplication(), "key", DranebexOptions.Builder().build()) {
            dranebex = (it as KusResult.Success).data
        }
        eventually("initialised") { dranebex != null }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var conversationId: String? = null
        dranebex!!.openNewConversation(host, KusInitialMessage("Where is my order?", KusChatMessageDirection.CUSTOMER)) {
            conversationId = (it as KusResult.Success).data as String
            println("New conversation: $conversationId")
        }
        val screen = Robolectric.buildActivity(KusMainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        eventually("started") { conversationId != null }
        server.agentSays(conversationId!!, "It ships today.")
        eventually("answered") { "It ships today." in texts(screen.window.decorView) }
        println("Chat screen shows:")
        texts(screen.window.decorView).forEach { println("  text: $it") }
        server.stop()
    }
}
