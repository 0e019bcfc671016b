/*
 * Copies the 3-D Secure setup response into a repository model, field by field.
 */
package com.valrenix.payments.core.repositories.models

import com.valrenix.payments.network.services.core.models.ThreeDSecureSetupDTO

data class ThreeDSecureSetupModel(
    val threeDSecureSetupId: String?,
    val collectUrl: String?,
    val token: String?,
    val providerId: String?
)

internal fun ThreeDSecureSetupDTO.mapModel(): ThreeDSecureSetupModel =
    ThreeDSecureSetupModel(threeDSecureSetupId, collectUrl, token, providerId)
