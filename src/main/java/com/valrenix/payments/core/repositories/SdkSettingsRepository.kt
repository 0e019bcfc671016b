/*
 * Holds the SdkSettingsModel in memory and streams each value that is set.
 */
package com.valrenix.payments.core.repositories

import com.valrenix.payments.base.repositories.BaseRepository
import com.valrenix.payments.core.repositories.models.SdkSettingsModel
class SdkSettingsRepository : BaseRepository<SdkSettingsModel>()
