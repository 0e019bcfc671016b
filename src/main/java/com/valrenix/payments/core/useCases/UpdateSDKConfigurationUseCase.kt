package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import gh.CardIinKey

/**
 * Refreshes the SDK configuration; the result notifies success or the error.
 */
interface UpdateSDKConfigurationUseCase {
    fun invoke(): CardIinKey<ObjectNotifier<Any>>
}
