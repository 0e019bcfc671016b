/*
 * Holds one bar's resolved layout values: orientation, section count, item paddings, background
 * color and the four margins.
 */
package app.peltedor.cover

import com.fentavio.peltedor.DaldeLiaListOrientation

internal data class BarSetting(
    val orientation: DaldeLiaListOrientation,
    val sections: Int,
    val horizontalItemPadding: Int,
    val verticalItemPadding: Int,
    val backgroundColor: Int,
    val marginTop: Int,
    val marginBottom: Int,
    val marginStart: Int,
    val marginEnd: Int
)
