package com.valrenix.payments.core.repositories.models

/**
 * Every field is nullable, so each one must be checked before use.
 */
internal data class ThreeDSecureSetupModel(
    val threeDSecureSetupId: String?,
    val collectUrl: String?,
    val token: String?,
    val providerId: String?
)
