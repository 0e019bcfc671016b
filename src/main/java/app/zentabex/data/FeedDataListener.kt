package app.zentabex.data

import app.cache.FetchType
import app.peltedor.model.NudgeResponse
import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.zentabex.core.STRZentaBexView

/** The data manager's hand-over to the vertical-feed bar; [kind] 0 shows each load. */
internal class FeedDataListener(
    private val view: STRZentaBexView,
    private val kind: Int
) : (NudgeResponse?, FetchType) -> Unit {
    override fun invoke(data: NudgeResponse?, fetchType: FetchType) {
        view.updateData(data, fetchType)
        val groups = data?.groupItems ?: return
        val source = if (fetchType == FetchType.PeltedorLocalData) PeltedorDataSource.Local else PeltedorDataSource.Remote
        view.loadData(groups, fetchType, source, view.reelsDataManager.lastProcessTime)
    }
}
