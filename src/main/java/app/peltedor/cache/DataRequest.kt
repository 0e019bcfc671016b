package app.peltedor.cache

import app.cache.FetchType

/** The steps of the data manager's queue, run one at a time by processDataRequest. */
internal enum class DataFetchType {
    PROCESS_LOCAL,
    REQUEST_DATA,
    REQUEST_FALLBACK,
    PROCESS_USER,
    REFRESH_SEEN,
    HYDRATE_PRODUCTS,
    NOTIFY_ON_DATA_READY,
    PROCESS_CLIENT_SHOPPABLES
}

/** One queued step, with the fetch that asked for it. */
internal class DataRequest(val type: DataFetchType, val fetchType: FetchType, val onEnd: (() -> Unit)? = null)
