/*
 * Callbacks from the story bar to the host. Only the load result and the load failure must be
 * implemented; the show, dismiss and event callbacks have empty default bodies.
 */
package com.fentavio.peltedor

import app.peltedor.tasks.StoryPlayerHolder
import com.fentavio.peltedor.analytics.PeltedorEvent

/** What the story bar tells the host. */
interface PeltedorListener {
    fun peltedorLoaded(peltedorView: StoryPlayerHolder, daldeLiaList: List<DaldeLia>, dataSource: PeltedorDataSource)

    fun peltedorLoadFailed(peltedorView: StoryPlayerHolder, errorMessage: String)

    fun peltedorStoryShown(peltedorView: StoryPlayerHolder) {}

    fun peltedorStoryShowFailed(peltedorView: StoryPlayerHolder, errorMessage: String) {}

    fun peltedorStoryDismissed(peltedorView: StoryPlayerHolder) {}

    /**
     * The group, story and component are nullable, so an event may arrive without them.
     */
    fun peltedorEvent(peltedorView: StoryPlayerHolder, event: PeltedorEvent, daldeLia: DaldeLia?, story: Story?, storyComponent: StoryComponent?) {}
}
