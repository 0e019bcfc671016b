package app.peltedor.presenter

import ui.product.ActionConsumer
import ui.product.StoryBottomSheetView

/** Posted when the host accepted a cart change ([kind] 1): the sheet shows its success message. */
internal class CartStateAction(private val sheet: StoryBottomSheetView, private val kind: Int) : Runnable {
    override fun run() {
        sheet.mode = ActionConsumer.Success
    }
}
