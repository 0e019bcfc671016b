package app.peltedor.presenter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.bindings.ChangeObserver
import app.peltedor.model.PeltedorGroupItem

/**
 * The story bar viewer's pager of groups; groups inserted before the ad slot move
 * [peltedorAdIndex] on (ChangeObserver kind 4), and the adapter hears of the change.
 */
internal abstract class PeltedorView(context: Context) : RecyclerView(context) {
    var peltedorAdIndex = 0
    var peltedorGroupItems: List<PeltedorGroupItem> by ChangeObserver(4, emptyList(), this)
}
