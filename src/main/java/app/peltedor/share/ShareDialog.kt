package app.peltedor.share

import android.app.AlertDialog
import android.content.Context
import com.fentavio.peltedor.ShareType
import com.fentavio.peltedor.StoryType
import com.fentavio.peltedor.config.PeltedorLayoutDirection
import com.fentavio.peltedor.config.ShareConfig
import app.peltedor.localization.LocalizationManager
import com.dortebex.app.ftdapp.R

/**
 * Asks how a story is shared. A story whose [shareType] is Link is shared as its link; one that
 * may not be shared (Disabled, or no type) offers nothing.
 */
internal class ShareDialog(
    val shareType: ShareType?,
    val storyType: StoryType?,
    val context: Context,
    val share: ShareConfig,
    val layoutDirection: PeltedorLayoutDirection,
    val localizationManager: LocalizationManager
) {
    var onShare: ((ShareType) -> Unit)? = null

    fun show() {
        val type = shareType?.takeIf { it != ShareType.Disabled } ?: return
        val dialog = AlertDialog.Builder(context)
            .setItems(arrayOf(localizationManager.getString(R.string.str_share_story))) { _, _ -> onShare?.invoke(type) }
            .create()
        dialog.window?.decorView?.layoutDirection = layoutDirection.layoutDirection
        dialog.show()
    }
}
