package app.peltedor.presenter

import app.peltedor.bindings.ChangeObserver
import app.peltedor.model.PeltedorItem

/**
 * Callbacks and state used by the gesture handlers of a story group view.
 */
class PresenterCallbacks {
    /** Handles tap gestures. */
    lateinit var gestureHandler: GestureHandler
    /** Tracks press state transitions on the touch surface. */
    lateinit var touchHandler: ActionListener
    /**
     * Each lateinit callback must be assigned before it is read, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSwipeHorizontal: () -> Unit
    lateinit var onSwipeDownComplete: () -> Unit
    lateinit var onSwipeDownCancel: () -> Unit
    lateinit var onSwipeDownMove: (Float) -> Unit
    lateinit var onSwipeUp: (Pair<Float, Float>) -> Unit
    lateinit var onNextClick: (Boolean) -> Unit
    lateinit var onPreviousClick: () -> Unit
    lateinit var onSeek: (Long) -> Unit
    lateinit var onControlsVisibilityToggle: () -> Unit
    lateinit var onOverlayVisibilityChange: (Boolean) -> Unit
    lateinit var onPause: () -> Unit
    lateinit var onResume: () -> Unit
    lateinit var loadingViewFactory: () -> Any
    lateinit var isLayoutDirectionLtr: () -> Boolean
    /** Size of the touch area; `first` is its width. */
    var tapPosition: Pair<Int, Int> = Pair(0, 0)

    /** Builds the touch callbacks from the handler of the current story (ChangeObserver kind 3). */
    lateinit var eventBuilder: EventBuilder

    internal var peltedorItem: PeltedorItem? by ChangeObserver(this, 3)
}
