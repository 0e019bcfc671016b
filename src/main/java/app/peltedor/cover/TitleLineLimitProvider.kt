/*
 * Supplies one title line limit for a group: kind 0 gives the maximum and any other kind gives the
 * minimum. The config value is used only when the owner's type is GroupStyle.None. For any other
 * type, or when the config value is null, the result comes from
 * BackgroundMode.verticalEdgePaddingOf(owner).
 */
package app.peltedor.cover

import com.fentavio.peltedor.config.PeltedorConfig
import kotlin.jvm.internal.Lambda

internal class TitleLineLimitProvider(
    private val config: PeltedorConfig,
    private val owner: BackgroundMode,
    private val kind: Int
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val number = config.group.titleMaxLineCount ?: BackgroundMode.verticalEdgePaddingOf(owner)
                if (owner.type != GroupStyle.None) BackgroundMode.verticalEdgePaddingOf(owner) else number
            }

            else -> {
                val number = config.group.titleMinLineCount ?: BackgroundMode.verticalEdgePaddingOf(owner)
                if (owner.type != GroupStyle.None) BackgroundMode.verticalEdgePaddingOf(owner) else number
            }
        }
    }
}
