/*
 * Holds chat settings and the business schedule in memory and answers whether chat is available.
 * Fetches run on the IO dispatcher and store only successful results. Failures come back as
 * KusResult.Error without being stored, so the next get retries. isChatAvailable reads both values
 * through the cached getters, and clear drops both so they are fetched again.
 */
package com.dranebex.core.repository

import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusSchedule
import com.dranebex.core.network.api.KusPublicChatApi
import com.dranebex.core.utils.log.KusLog

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KusChatSettingRepositoryImpl(
    private val service: KusPublicChatApi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,

    private var chatSettings: KusResult<KusChatSetting>? = null,
    private var businessSchedule: KusResult<KusSchedule>? = null
) : KusChatSettingRepository {
    private suspend fun getOrFetchBusinessSchedule(): KusResult<KusSchedule> {
        return businessSchedule ?: run {
            // The id "default" is used when no options are set or they carry no schedule id.
            val businessScheduleId = DranebexCore.dranebexOptions?.businessScheduleId ?: "default"
            fetchBusinessSchedule(businessScheduleId)
        }
    }

    override fun clear() {
        chatSettings = null
        businessSchedule = null
    }

    override suspend fun fetchBusinessSchedule(scheduleId: String): KusResult<KusSchedule> {
        return withContext(ioDispatcher) {
            try {
                KusLog.kusLogDebug("Fetching Business Schedule from server with id $scheduleId")
                val schedule = service.getScheduleWithHoliday(scheduleId)
                businessSchedule = KusResult.Success(schedule)
                businessSchedule as KusResult<KusSchedule>
            } catch (e: Exception) {
                KusLog.kusLogError(
                    "Error while fetching Business Schedule from server",
                    e
                )
                KusResult.Error(e)
            }
        }
    }

    override suspend fun fetchChatSettings(): KusResult<KusChatSetting> =
        withContext(ioDispatcher) {
            // A failed version lookup is not fatal: the version stays null and the settings
            // request goes out with a null version.
            val version = try {
                KusLog.kusLogDebug("Fetching current settings version")
                service.getSettingsVersion()
            } catch (e: Exception) {
                KusLog.kusLogDebug("Error fetching settings version, using default chat settings ${e.message}")
                null // Null check in later part
            }

            try {
                KusLog.kusLogDebug("Fetching Chat settings from server")
                val brandId = DranebexCore.dranebexOptions?.brandId
                // With a brand id configured the brand endpoint is used, otherwise the general
                // one, and both take the same optional version.
                val settings = brandId?.let {
                    service.getChatSettingsForBrandId(it, version?.settingsVersion)
                } ?: service.getChatSettings(version?.settingsVersion)

                chatSettings = KusResult.Success(settings)
                chatSettings as KusResult<KusChatSetting>
            } catch (e: Exception) {
                KusLog.kusLogError(
                    "Error while fetching Chat Settings from server",
                    e
                )
                KusResult.Error(e)
            }
        }

    /**
     * Returns the stored result if there is one; after an error nothing is stored, so each call
     * fetches again.
     */
    override suspend fun getChatSettings(): KusResult<KusChatSetting> {
        return chatSettings ?: run {
            fetchChatSettings()
        }
    }

    override suspend fun isChatAvailable(): KusResult<KusChatAvailability> {
        return withContext(ioDispatcher) {
            val chatSettingsResult = getChatSettings()
            // Settings and schedule are read one after the other, and a failed schedule is passed
            // on as null rather than failing the check.
            val businessScheduleResult = getOrFetchBusinessSchedule()

            when (chatSettingsResult) {
                is KusResult.Success -> chatSettingsResult.data.isChatAvailable(
                    businessSchedule = businessScheduleResult.dataOrNull
                ).let { KusResult.Success(it) }

                else -> KusResult.Error(KusApplicationException("Error fetching chat settings for isChatAvailable"))
            }
        }
    }
}
