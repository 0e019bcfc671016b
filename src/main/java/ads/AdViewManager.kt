package ads

import android.content.Context
import android.view.View
import app.peltedor.model.AdSettings
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.ad.PeltedorAdViewListener
import com.fentavio.peltedor.ad.PeltedorAdViewProvider

/**
 * Asks the host's [provider] for the ad views of an opened feed when the data has ad settings;
 * the host's ad SDK makes them.
 */
internal class AdViewManager(private val context: Context, private val provider: PeltedorAdViewProvider?) {
    private val adViews = mutableListOf<View>()

    fun loadAds(settings: AdSettings?, groups: List<PeltedorGroupItem>, selectedIndex: Int) {
        if (settings == null || groups.isEmpty()) return
        provider?.onRequest(object : PeltedorAdViewListener {
            override fun onLoad(adView: View) {
                adViews.add(adView)
            }
        })
    }

    fun clear() = adViews.clear()

    fun release() = clear()
}
