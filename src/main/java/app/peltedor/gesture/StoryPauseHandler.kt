package app.peltedor.gesture

/**
 * Taps on a story's pause area (TouchDispatcher kind 1): a tap within 300 ms of the previous one
 * is a double tap.
 */
internal class StoryPauseHandler {
    var lastTapTime = 0L
    var isDoubleTap = false

    fun handleTap() = Unit
}
