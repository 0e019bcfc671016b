/*
 * Declares access to chat settings, a chat availability check, a business schedule lookup by id,
 * and clear to drop any state an implementation holds.
 */
package com.dranebex.core.repository

import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.KusSchedule

interface KusChatSettingRepository {
    suspend fun fetchChatSettings(): KusResult<KusChatSetting>
    suspend fun getChatSettings(): KusResult<KusChatSetting>
    suspend fun isChatAvailable(): KusResult<KusChatAvailability>
    suspend fun fetchBusinessSchedule(scheduleId: String): KusResult<KusSchedule>

    fun clear()
}
