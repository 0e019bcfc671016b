package app.cache

import app.source.ResponseDataSource

/**
 * hasWritten stays false until both data and metadata have been stored, so CacheTask can retry
 * later.
 */
internal data class InternalData(
    val data: String,
    val source: ResponseDataSource,
    val metaData: InternalMetaData?,
    val hasWritten: Boolean
)
