package app.cache

import androidx.core.content.edit
import app.logging.SdkLogger

internal class CacheTask(private val owner: ReelsDataManager) {

    fun writeLocalData() {
        // Runs only when data exists and is not yet written. Null or already-written data is
        // ignored.
        owner.dataHolder.value.takeIf { it?.hasWritten == false }?.let {
            val backgroundMode = owner.backgroundMode.value
            val peltedorId = owner.peltedorConfig().peltedorId
            // The data only counts as written when its metadata was stored as well
            val writeDataResult = backgroundMode.write(BackgroundMode.dataKey(peltedorId), it.data) &&
                (it.metaData?.let { metaData ->
                    try {
                        backgroundMode.annotated.value.encodeToString(
                            InternalMetaData.serializer(),
                            metaData
                        )
                    } catch (e: Exception) {
                        // An encoding failure counts as a failed write instead of throwing.
                        // Missing metadata also gives false.
                        null
                    }
                }?.let { metaDataString ->
                    backgroundMode.write(BackgroundMode.metaDataKey(peltedorId), metaDataString)
                } ?: false)
            // On failure hasWritten stays false, so a later call writes everything again.
            if (writeDataResult) {
                SdkLogger.logDebug("Successfully write the local data")
                owner.dataHolder.value = it.copy(hasWritten = true)
            } else {
                SdkLogger.logError("Failed to write the local data")
            }
        }
    }

    fun deleteExpiredTtlsFromUserDefaults() {
        val stateStorage = owner.seenStateStore.value
        val local = stateStorage.getAllStates()
        local.entries.forEach { entry ->
            val value = entry.value
            // Only entries whose key contains "ttl" and whose Long value is a time at or before
            // now are removed. Values of other types are kept.
            if (value is Long && value <= System.currentTimeMillis() && entry.key.contains("ttl")) {
                // commit = true stores each removal synchronously before the next entry is
                // checked.
                stateStorage.sharedPreferences.edit(commit = true) {
                    remove(entry.key)
                }
            }
        }
        stateStorage.sharedPreferences.edit {
            apply()
        }
    }
}
