package com.fentavio.peltedor.zentabex

import android.content.Context
import android.util.AttributeSet
import app.zentabex.GroupListSettings
import app.zentabex.LayoutSettings
import app.zentabex.PeltedorSettings
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.zentabex.core.STRZentaBexView

/**
 * The vertical-feed bar: the feed's groups as a grid of cards, two a row, which open the feed
 * viewer. Set [peltedorZentaBexInit] to load it; the listener hears of the loads and their failures.
 */
class PeltedorZentaBexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : STRZentaBexView(context, attrs, defStyleAttr) {
    init {
        settings = PeltedorSettings(
            GroupListSettings(DaldeLiaListOrientation.Vertical, 2),
            LayoutSettings(DaldeLiaListOrientation.Vertical)
        )
        reelsDataManager.onLoadFailed = { message -> peltedorZentaBexListener?.zentaBexLoadFailed(this, message) }
    }
}
