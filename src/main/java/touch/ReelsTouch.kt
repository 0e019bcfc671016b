package touch

import app.peltedor.bindings.ChangeObserver
import app.peltedor.model.PeltedorItem
import app.peltedor.presenter.EventBuilder

/** A feed item's touch surface; each new item gets a fresh handler (ChangeObserver kind 23). */
internal class ReelsTouchHolder {
    lateinit var actionHandler: ReelsTouchActionHandler
    lateinit var eventBuilder: EventBuilder
    var onNext: (() -> Unit)? = null
    var onPause: (() -> Unit)? = null
    var onResume: (() -> Unit)? = null
    var peltedorItem: PeltedorItem? by ChangeObserver(this, 23)
}

/** A tap goes to the next item, holding pauses it and letting go resumes it. */
internal class ReelsTouchActionHandler(private val holder: ReelsTouchHolder) {
    fun onClick(position: Pair<Float, Float>) {
        holder.onNext?.invoke()
    }

    fun onDoubleClick(position: Pair<Float, Float>) = Unit

    fun onSwipe(delta: Pair<Float, Float>) = Unit

    fun onLongPress() {
        holder.onPause?.invoke()
    }

    fun onTouchUp() {
        holder.onResume?.invoke()
    }
}
