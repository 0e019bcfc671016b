package feedgroup

import app.peltedor.bindings.ChangeObserver
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.config.styling.group.DaldeLiaView

/** A cover of a feed group; a new group is shown in it (ChangeObserver kind 22). */
internal class PeltedorGroupItemHolder(val daldeLiaView: DaldeLiaView?) {
    var peltedorGroupItem: PeltedorGroupItem? by ChangeObserver(this, 22)
}
