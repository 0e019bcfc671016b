package com.dortebex.app.ftdapp

import android.app.Activity
import android.graphics.Rect
import android.widget.TextView
import app.peltedor.tasks.StoryPlayerHolder
import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.PeltedorListener
import com.fentavio.peltedor.config.PeltedorConfig
import org.robolectric.Robolectric
import storiesserver.StoriesServer
import storiesserver.all
import storiesserver.await
import storiesserver.frames
import org.robolectric.shadows.ShadowChoreographer

/**
 * The README's example of the stories SDK (the Launcher with -Dexample=stories): starts the stories
 * server's stand-in, points the SDK at it, puts the story bar into a plain activity, and prints the
 * covers and what opening the first one shows.
 */
object StoriesExample {
    fun run() {
        val server = StoriesServer()
        System.setProperty("peltedor.server", server.url)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var groups: List<DaldeLia>? = null
        val bar = StoryPlayerHolder(activity)
        bar.peltedorListener = object : PeltedorListener {
            override fun peltedorLoaded(peltedorView: StoryPlayerHolder, daldeLiaList: List<DaldeLia>, dataSource: PeltedorDataSource) {
                groups = daldeLiaList
            }

            override fun peltedorLoadFailed(peltedorView: StoryPlayerHolder, errorMessage: String) = println(errorMessage)
        }
        activity.setContentView(bar)
        bar.peltedorInit = PeltedorInit("example-token", PeltedorConfig(userData = mapOf("name" to "Ada")))
        await { groups != null }
        groups!!.forEach { println("Cover: ${it.title} (${it.stories.size} stories)") }

        // From here frames run only as the example moves the clock on, so the first story stays shown.
        ShadowChoreographer.setPaused(true)
        bar.openStory(groups!!.first().id)
        fun shown() = bar.peltedorDialog?.window?.decorView?.all()?.filterIsInstance<TextView>()
            ?.filter { it.isShown && it.getGlobalVisibleRect(Rect()) && it.text.isNotBlank() }
            ?.map { it.text.toString() }?.toList().orEmpty()
        // The story's header, then its layers; the page on screen only, not the next one that the pager has built.
        frames { shown().size > 1 }
        println("Opening \"${groups!!.first().title}\" shows: ${shown()}")
        server.close()
    }
}
