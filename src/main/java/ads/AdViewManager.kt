package ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.peltedor.model.AdSettings
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import com.fentavio.peltedor.DaldeLiaType
import com.fentavio.peltedor.ShareType
import com.fentavio.peltedor.StoryType
import com.fentavio.peltedor.ad.PeltedorAdViewListener
import com.fentavio.peltedor.ad.PeltedorAdViewProvider
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Asks the host's [provider] for the ad views of an opened feed when the data has ad settings;
 * the host's ad SDK makes them. Each view that comes back goes into the feed as an ad group of
 * one story after the group that opened it ([onAdGroup]); its "ad" layer shows the view.
 */
class AdViewManager(private val context: Context, private val provider: PeltedorAdViewProvider?) {
    /** Inserts an ad group (second) after a group (first) of the open feed. */
    internal var onAdGroup: ((PeltedorGroupItem, PeltedorGroupItem) -> Unit)? = null
    private val ids = mutableListOf<String>()

    internal fun loadAds(settings: AdSettings?, groups: List<PeltedorGroupItem>, selectedIndex: Int) {
        if (settings == null || groups.isEmpty()) return
        val after = groups.getOrNull(selectedIndex) ?: return
        provider?.onRequest(object : PeltedorAdViewListener {
            override fun onLoad(adView: View) {
                val id = "ad-${next++}"
                adViews[id] = adView
                ids.add(id)
                onAdGroup?.invoke(after, adGroup(id))
            }
        })
    }

    /** A group of one story whose one layer is the ad [id]. */
    private fun adGroup(id: String): PeltedorGroupItem {
        val layer = buildJsonObject {
            put("type", "ad")
            put("uid", id)
            put("w", 100)
            put("h", 100)
        }
        val story = PeltedorItem(
            id, "", null, null, null, null, null, ShareType.Disabled, 7000L, StoryType.Image, null, null, null,
            buildJsonObject { put("media", buildJsonObject { put("layers", JsonArray(listOf(layer))) }) }
        )
        return PeltedorGroupItem(
            id, "", null, null, null, listOf(story), DaldeLiaType.Ad, false, null, null, null, null, false, null, null,
            null, 0, 0, 0
        )
    }

    fun clear() {
        ids.forEach(adViews::remove)
        ids.clear()
    }

    fun release() = clear()

    companion object {
        private val adViews = mutableMapOf<String, View>()
        private var next = 0

        /** The host's view for the ad layer [id], out of any parent it had. */
        fun viewOf(id: String): View? = adViews[id]?.also { (it.parent as? ViewGroup)?.removeView(it) }
    }
}
