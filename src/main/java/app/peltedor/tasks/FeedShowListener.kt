/*
 * Applies a play request when a dialog is shown. Kind 0 loads the items, play mode and start index
 * into a story player holder's dialog. Any other kind forwards them, with the shown dialog, to
 * STRZentaBexView.g. The casts run in onShow, so a type mismatch with kind fails when the dialog
 * appears, not at construction.
 */
package app.peltedor.tasks

import android.content.DialogInterface
import android.widget.FrameLayout
import com.fentavio.peltedor.PlayMode
import com.fentavio.peltedor.zentabex.VFPlayMode
import com.fentavio.peltedor.zentabex.core.STRZentaBexView
import app.peltedor.model.PeltedorGroupItem

/**
 * Shared show listener. kind 0 needs layout to be a StoryPlayerHolder and playMode a PlayMode.
 * Otherwise the listener needs an STRZentaBexView with a VFPlayMode.
 */
class FeedShowListener : DialogInterface.OnShowListener {

    val kind: Int
    val layout: FrameLayout
    val items: List<*>
    val playMode: Enum<*>
    val index: Int

    override fun onShow(di: DialogInterface) {
        when (kind) {
            0 -> {
                val holder = layout as StoryPlayerHolder

                // The listener hears of the shown story before the dialog is configured.
                holder.peltedorListener?.peltedorStoryShown(holder)
                val dialog = holder.peltedorDialog
                if (dialog != null) {
                    // Pages get a fresh ArrayList copy of items. This step and the play-mode step
                    // are each skipped while peltedorDialog is null.
                    dialog.pages = ArrayList(items as List<PeltedorGroupItem>)
                }
                val current = holder.peltedorDialog
                if (current != null) {
                    current.playMode = playMode as PlayMode
                }
                current?.selectGroup(index)

                // The show listener is cleared last, after pages, mode and group have been set.
                holder.peltedorDialog?.setOnShowListener(null)
            }

            else -> {
                STRZentaBexView.g(
                    layout as STRZentaBexView,
                    items,
                    playMode as VFPlayMode,
                    index,
                    di
                )
            }
        }
    }

    constructor(layout: FrameLayout, items: List<*>, playMode: Enum<*>, index: Int, kind: Int) {
        this.kind = kind
        this.layout = layout
        this.items = items
        this.playMode = playMode
        this.index = index
    }
}
