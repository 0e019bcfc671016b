/*
 * Writes the owner's pending cache record to local storage once, and removes expired TTL entries
 * from the seen-state preferences. writeLocalData reads the owner's cache record and writes a data
 * file and a metadata file, both named from peltedorId. It sets hasWritten to true only when both
 * writes succeed, so later calls skip that record and a failed attempt is retried.
 * deleteExpiredTtlsFromUserDefaults checks every stored state against the current time.
 */
package app.cache

import androidx.core.content.edit
import app.peltedor.cache.LocalPeltedorStorage
import app.peltedor.core.PeltedorLogger

internal class CacheTask(private val owner: ReelsDataManager) {

    fun writeLocalData() {
        // Only a record that exists and is not yet written goes on; a null or already written
        // record makes the method do nothing.
        owner.cacheRecordProvider.value.takeIf { it?.hasWritten == false }?.let {
            val backgroundMode = owner.localStorageLazy.value
            val peltedorId = owner.peltedorInit.peltedorId
            // The data only counts as written when its metadata was stored as well
            val writeDataResult = backgroundMode.write(LocalPeltedorStorage.dataFileName(peltedorId), it.data) &&
                (it.metaData?.let { metaData ->
                    try {
                        // A null metaData, or an encoding exception that yields null, falls
                        // through to `?: false` and fails the whole write. If the data write
                        // already returned false, `&&` skips the metadata write.
                        backgroundMode.json.encodeToString(
                            InternalMetaData.serializer(),
                            metaData
                        )
                    } catch (e: Exception) {
                        null
                    }
                }?.let { metaDataString ->
                    backgroundMode.write(LocalPeltedorStorage.metadataFileName(peltedorId), metaDataString)
                } ?: false)
            if (writeDataResult) {
                PeltedorLogger.logDebug("Successfully write the local data")
                // The record is replaced by a copy flagged as written, which stops the guard above
                // from writing it again.
                owner.cacheRecordProvider.value = it.copy(hasWritten = true)
            } else {
                PeltedorLogger.logError("Failed to write the local data")
            }
        }
    }

    fun deleteExpiredTtlsFromUserDefaults() {
        val stateStorage = owner.seenStateStore.value
        val local = stateStorage.getAllStates()
        local.entries.forEach { entry ->
            val value = entry.value
            // An entry is removed only when its value is a Long at or before now and its key
            // contains "ttl". With now at 2000, a key "a_ttl" holding 1000 is removed, one holding
            // 3000 stays, and a String value is kept whatever its key.
            if (value is Long && value <= System.currentTimeMillis() && entry.key.contains("ttl")) {
                // With commit = true, each removal is written synchronously before the loop moves
                // on.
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
