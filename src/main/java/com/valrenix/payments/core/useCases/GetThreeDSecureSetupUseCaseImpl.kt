package com.valrenix.payments.core.useCases

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.core.repositories.TreeDSecureSetupRepository
import com.valrenix.payments.core.repositories.models.mapModel
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.services.core.models.CardInformationThreeDSecureDTO
import com.valrenix.payments.network.services.core.models.ThreeDSecureSetupDTO
import gh.CardIinKey
import yh.StateHolder

/**
 * Fetches the 3-D Secure setup, saves it, then reports success or the error through the returned
 * holder.
 */
class GetThreeDSecureSetupUseCaseImpl(
    private val coreApi: CoreApi,
    private val treeDSecureSetupRepository: TreeDSecureSetupRepository
) : BaseUseCase(), GetThreeDSecureSetupUseCase {

    override fun invoke(checkoutSession: String, cardInformation: CardInformationThreeDSecureDTO): CardIinKey<ObjectNotifier<Any>> {
        val threeDSecureSetup = StateHolder<ObjectNotifier<Any>>()
        disposables.add(
            coreApi.getThreeDSecureSetup(checkoutSession, cardInformation)
                .subscribe({
                    // Saved before the success notifier is set, so observers find the setup
                    // already stored.
                    saveCheckoutSessionConfig(it)
                    threeDSecureSetup.value = ObjectNotifier(true)
                }, {
                    // On failure nothing is saved, so the repository keeps whatever setup it held.
                    threeDSecureSetup.value = ObjectNotifier(error = it)
                }))
        return threeDSecureSetup
    }

    private fun saveCheckoutSessionConfig(data: ThreeDSecureSetupDTO) {
        treeDSecureSetupRepository.set(data.mapModel())
    }
}
