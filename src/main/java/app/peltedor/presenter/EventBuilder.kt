package app.peltedor.presenter

/** The touch callbacks of a story page ([kind] 0 the story viewer's, 4 the feed's), taken from its gesture handler. */
class EventBuilder(val kind: Int) {
    var onClick: ((Pair<Float, Float>) -> Unit)? = null
    var onDoubleClick: ((Pair<Float, Float>) -> Unit)? = null
    var onSwipe: ((Pair<Float, Float>) -> Unit)? = null
    var onLongPress: (() -> Unit)? = null
    var onTouchUp: (() -> Unit)? = null
}
