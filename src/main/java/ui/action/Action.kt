package ui.action

import android.widget.Toast
import com.fentavio.peltedor.data.managers.product.STRCartEventResult
import ui.product.State
import ui.product.StoryBottomSheetView

/**
 * The product sheet's posted actions; [kind] 24: the host refused a cart change, so the sheet's
 * button is free again and the host's message shows.
 */
internal class Action(private val kind: Int, private val target: Any?, private val value: Any?) : Runnable {
    override fun run() {
        val sheet = target as StoryBottomSheetView
        sheet.productView.state = State.Default
        (value as STRCartEventResult).message?.let { Toast.makeText(sheet.context, it, Toast.LENGTH_SHORT).show() }
    }
}
