package events

import app.peltedor.bindings.ChangeObserver

/** Something that happened in a story (a reaction, a vote), as its layers report it. */
internal data class StoryEvent(val type: String, val value: String?)

/** Hands each new story event to [onEvent] (ChangeObserver kind 8). */
internal class StoryEventHandler(var onEvent: ((StoryEvent) -> Unit)?) {
    var event: StoryEvent by ChangeObserver(8, StoryEvent("", null), this)

    companion object {
        fun applyEvent(handler: StoryEventHandler, event: StoryEvent) {
            handler.onEvent?.invoke(event)
        }
    }
}
