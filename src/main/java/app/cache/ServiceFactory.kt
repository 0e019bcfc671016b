/*
 * Builds on demand the service that an integer id selects for a ReelsDataManager, mostly from the
 * owner's context. Ids 5, 6 and any unknown id build nothing: they call fetch or retry on the
 * owner and return Unit.
 */
package app.cache

import app.interactive.InteractiveConditions
import app.preferences.ReelsPreferences
import app.source.ResponseDataSourceImpl
import app.state.SeenStateStore
import app.state.StateStorage
import kotlinx.coroutines.CoroutineScope

/** Creates the service selected by [id] for [owner]. */
internal class ServiceFactory(private val owner: ReelsDataManager, private val id: Int) : Function0<Any> {

    override fun invoke(): Any = when (id) {
        0 -> StateStorage(owner.context)
        1 -> InteractiveConditions(owner.context)
        // The scope is built from whatever the owner's scopeProvider currently holds.
        2 -> CoroutineScope(owner.scopeProvider.value)
        3 -> ReelsPreferences(owner.context)
        4 -> BackgroundMode(owner.context, owner.config)
        5 -> {
            owner.fetch(UpdateType.ClientAutomatedShoppableUpdate)
            Unit
        }
        6 -> {
            owner.retry()
            Unit
        }
        7 -> SeenStateStore(owner.context)
        // The data source reports loads and errors straight back to the owner's handlers.
        8 -> ResponseDataSourceImpl(owner.context, owner.scopeProvider.value).apply {
            onLoaded = owner::onResponseDataLoaded
            onError = owner::onError
        }
        else -> {
            owner.fetch(UpdateType.ClientAutomatedShoppableUpdate)
            Unit
        }
    }
}
