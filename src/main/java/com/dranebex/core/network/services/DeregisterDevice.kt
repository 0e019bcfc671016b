/*
 * Removes every FCM push registration for deviceToken with _pushNotificationPubnub. It returns
 * Success(true) only when await finishes without throwing, and a null client or any other
 * exception becomes KusResult.Error.
 */
package com.dranebex.core.network.services

import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.enums.PNPushType

internal suspend fun KusPubnubService.deregisterDeviceForPushNotifications(deviceToken: String): KusResult<Boolean> {
    try {
        // Remove all Pubnub push channels for this device
        _pushNotificationPubnub!!.removeAllPushNotificationsFromDeviceWithPushToken(PNPushType.FCM, deviceToken)
            .await()
    } catch (ex: Exception) {
        KusLog.kusLogError("Error while de registering device token on pubnub", ex)
        return KusResult.Error(ex)
    }
    return KusResult.Success(true)
}
