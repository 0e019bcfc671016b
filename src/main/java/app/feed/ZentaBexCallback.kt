/*
 * Hands each processed load to the feed view on the main thread, marked as a local or remote
 * source.
 */
package app.feed

import android.os.Handler
import android.os.Looper
import app.cache.FetchType
import app.peltedor.model.NudgeResponse
import com.fentavio.peltedor.PeltedorDataSource

/** The data manager's hand-over to the embedded feed player; [kind] 0 shows each load. */
internal class ZentaBexCallback(
    private val view: ZentaBexView,
    private val kind: Int
) : (NudgeResponse?, FetchType) -> Unit {
    override fun invoke(data: NudgeResponse?, fetchType: FetchType) {
        // Without data nothing is posted. The process time is read now, before posting, so it
        // belongs to this load.
        val groups = data?.groupItems ?: return
        val requestTime = view.reelsDataManager.lastProcessTime
        val source = if (fetchType == FetchType.PeltedorLocalData) PeltedorDataSource.Local else PeltedorDataSource.Remote
        Handler(Looper.getMainLooper()).post {
            view.updatePeltedorGroupItems(data, groups, fetchType)
            view.onPeltedorDataLoaded(groups, fetchType, source, requestTime)
        }
    }
}
