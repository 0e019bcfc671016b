/*
 * Callback chosen by kind. Kind 0 takes a View and attaches a SheetTouchListener of kind 2. Other
 * kinds take a nullable variant, select it on the sheet and then report the sheet's selection.
 */
package ui.product

import android.view.View
import app.peltedor.presenter.SheetTouchListener
import com.fentavio.peltedor.data.managers.product.STRProductVariant

internal class VariantSelectedHandler(
    private val sheet: StoryBottomSheetView,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val view = value as View
                view.setOnTouchListener(SheetTouchListener(sheet, 2))
            }
            else -> {
                val variant = value as STRProductVariant?
                sheet.selectVariant(variant)
                // Reports what the sheet holds after selectVariant, not the raw argument.
                sheet.onProductSelected.invoke(sheet.selectedVariant)
            }
        }
    }
}
