package app.peltedor.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import app.cache.FetchType
import app.cache.ReelsDataManager
import app.peltedor.bindings.ChangeObserver
import app.peltedor.cover.LayerHost
import app.peltedor.cover.ScreenObserver
import app.peltedor.data.ReelsTracker
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.NudgeResponse
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.util.ContextInitializer
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.PeltedorInit
import com.fentavio.peltedor.PeltedorListener
import cover.StoryPlayerMarker

/**
 * The story bar: a list of the groups' covers, with four placeholder cells until data arrives.
 * Setting [peltedorInit] (ScreenObserver kind 2) loads the local copy, then the server's data.
 */
class StoryPlayerHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var peltedorListener: PeltedorListener? = null

    var peltedorInit: PeltedorInit by ScreenObserver(PeltedorInit(""), this, context, 2)

    internal val reelsTracker by lazy { ReelsTracker(context, this) }

    internal val reelsDataManager by lazy {
        ReelsDataManager(context, reelsTracker).also { manager ->
            manager.onLoadFailed = { message -> peltedorListener?.peltedorLoadFailed(this, message) }
        }
    }

    internal val localizationManager by lazy { LocalizationManager(context) }

    /** The video a cover plays; replacing it hands the player to [playbackController]. */
    internal var playerMarker: StoryPlayerMarker? by ChangeObserver(this, 14)

    private val playbackController = PlaybackController()

    internal val layerHost = LayerHost(context, this)

    init {
        ContextInitializer.init(context)
        addView(layerHost)
    }

    internal fun fetchData(fetchType: FetchType) = reelsDataManager.fetch(fetchType)

    /** Shows [groups], or the placeholder cells while there are none. */
    internal fun refreshView(hasData: Boolean, groups: List<PeltedorGroupItem> = emptyList()) {
        layerHost.setPeltedorAdapterData(if (hasData) groups else List(4) { null })
    }

    /** A load of the data manager: the covers are shown and the host hears of the groups. */
    internal fun onDataLoaded(data: NudgeResponse?, fetchType: FetchType) {
        val groups = data?.groupItems ?: return
        peltedorInit.config.peltedorStyle = data.style
        refreshView(groups.isNotEmpty(), groups)
        val source = if (fetchType == FetchType.PeltedorLocalData) PeltedorDataSource.Local else PeltedorDataSource.Remote
        peltedorListener?.peltedorLoaded(this, groups.map { it.toDaldeLia() }, source)
    }

    /** Hands the cover player to whatever plays it. */
    internal class PlaybackController {
        var player: androidx.media3.exoplayer.ExoPlayer? = null
    }

    companion object {
        internal fun playbackController(holder: StoryPlayerHolder): PlaybackController = holder.playbackController

        internal fun currentPlayer(holder: StoryPlayerHolder) = holder.playerMarker?.player
    }
}

/** The data manager's hand-over to the story bar; [kind] 0 shows each load. */
internal class DataUpdateListener(
    private val holder: StoryPlayerHolder,
    private val kind: Int
) : (NudgeResponse?, FetchType) -> Unit {
    override fun invoke(data: NudgeResponse?, fetchType: FetchType) {
        Handler(Looper.getMainLooper()).post { holder.onDataLoaded(data, fetchType) }
    }
}
