package com.valrenix.payments.core.useCases

import gh.f_2

internal interface GetSdkSettingsUseCase {
    /**
     * Returns the same f_2 type as the checkout session config use case.
     */
    operator fun invoke(checkoutSession: String): f_2
}
