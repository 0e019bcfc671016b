/*
 * Supplies one title setting: kind 0 gives the typeface, kind 1 the line count, and any other kind
 * the visibility. When the owner's type is GroupStyle.None, the values come from config.group.
 * Otherwise they come from the item's style, with built-in defaults when a value is missing.
 */
package app.peltedor.cover

import android.graphics.Typeface
import com.fentavio.peltedor.config.PeltedorConfig
import app.peltedor.model.PeltedorStyle
import kotlin.jvm.internal.Lambda

internal class TitleValueProvider(
    private val config: PeltedorConfig,
    private val owner: BackgroundMode,
    private val itemData: PeltedorStyle?,
    private val kind: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                var typeface = config.group.titleTypeface ?: Typeface.DEFAULT
                if (owner.type != GroupStyle.None) {
                    typeface = itemData?.titleTypeface ?: Typeface.DEFAULT
                }
                typeface
            }
            1 -> {
                var lineCount = config.group.titleLineCount ?: 2
                if (owner.type != GroupStyle.None) {
                    // Without a style value, the line count depends on the group style
                    lineCount = itemData?.titleLineCount ?: when (owner.type.ordinal) {
                        0 -> 2
                        1 -> 1
                        else -> 0
                    }
                }
                lineCount
            }
            else -> {
                val visible = config.group.isTitleVisible ?: true
                if (owner.type != GroupStyle.None) {
                    // The config's isTitleVisible is ignored here, and a missing item value counts
                    // as visible.
                    itemData?.textVisible ?: true
                } else {
                    visible
                }
            }
        }
    }
}
