package app.cache

import app.peltedor.cache.DataFetchType

/** What a stories view asks its data manager for, with the processing step it starts. */
enum class FetchType(internal val step: DataFetchType) {
    PeltedorLocalData(DataFetchType.PROCESS_LOCAL),
    PeltedorData(DataFetchType.REQUEST_DATA),
    SeenStateUpdate(DataFetchType.REFRESH_SEEN),
    ConditionalDataUpdate(DataFetchType.NOTIFY_ON_DATA_READY),
    ProductDataUpdate(DataFetchType.HYDRATE_PRODUCTS),
    ProductFallbackUpdate(DataFetchType.REQUEST_FALLBACK),
    ClientAutomatedShoppableUpdate(DataFetchType.PROCESS_CLIENT_SHOPPABLES)
}
