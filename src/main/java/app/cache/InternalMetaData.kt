/*
 * Serializable cache metadata with an entity tag, cache end timestamp, hash and SDK version, all
 * null by default.
 */
package app.cache

import kotlinx.serialization.Serializable

@Serializable
internal data class InternalMetaData(
    val eTag: String? = null,
    val cacheEndTs: Long? = null,
    val cacheHash: String? = null,
    val sdkVersion: String? = null
) {
    /**
     * Unlike the primary constructor, this one fills sdkVersion with a fixed string.
     */
    constructor(eTag: String?, cacheHash: String?, cacheEndTs: Long?) : this(
        eTag = eTag,
        cacheEndTs = cacheEndTs,
        cacheHash = cacheHash,
        sdkVersion = "4.16.3"
    )
}
