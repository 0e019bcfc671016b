/*
 * Holds a cached response string with its source, optional metadata and a persisted flag.
 */
package app.cache

import com.fentavio.peltedor.PeltedorDataSource

internal data class InternalData(
    val data: String,
    val source: PeltedorDataSource,
    val metaData: InternalMetaData?,
    val hasWritten: Boolean
)
