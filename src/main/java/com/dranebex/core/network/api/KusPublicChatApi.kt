/*
 * Settings calls work with a version: getSettingsVersion gives the current version string, which
 * the settings calls pass as a query parameter, and a null version is left out of the URL.
 */
package com.dranebex.core.network.api

import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusSchedule
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The chat endpoints that need no customer: settings and business schedules.
 */
interface KusPublicChatApi {
    @GET("c/v1/chat/settings/version")
    suspend fun getSettingsVersion(): KusSettingsVersion

    @GET("c/v1/chat/settings")
    suspend fun getChatSettings(@Query("version") version: String?): KusChatSetting

    @GET("c/v1/chat/settings/brands/{brandId}")
    suspend fun getChatSettingsForBrandId(@Path("brandId") brandId: String, @Query("version") version: String?): KusChatSetting

    /**
     * The fixed include=holidays query is written into the path string, and Retrofit keeps it next
     * to the path parameter.
     */
    @GET("c/v1/business-schedules/{scheduleId}?include=holidays")
    suspend fun getScheduleWithHoliday(@Path("scheduleId") scheduleId: String): KusSchedule
}

data class KusSettingsVersion(val settingsVersion: String?)
