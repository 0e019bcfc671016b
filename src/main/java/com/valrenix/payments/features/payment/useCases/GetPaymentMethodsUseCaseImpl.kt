/*
 * Fetches the payment methods for a checkout session and saves the raw DTO list to a repository.
 * It returns the models mapped with mapModel as one ObjectNotifier. Storing DTOs instead of models
 * keeps fields such as vaultedToken available to readers of that repository, and API failures are
 * delivered wrapped rather than as Single errors.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.repositories.RepositoryDataProducer
import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import com.valrenix.payments.features.payment.models.mapModel
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

class GetPaymentMethodsUseCaseImpl(
    private val paymentApi: PaymentApi,
    private val paymentMethodsRepository: RepositoryDataProducer<List<PaymentMethodDTO>>
) : GetPaymentMethodsUseCase, BaseUseCase() {

    override fun invoke(checkoutSession: String): Single<ObjectNotifier<List<PaymentMethodModel>>> {
        val paymentStateState = BehaviorSubject.create<ObjectNotifier<List<PaymentMethodModel>>>()
        disposables.add(
            paymentApi.getPaymentMethods(checkoutSession)
                .doOnSuccess {
                    // This is written in doOnSuccess, so the list is stored before the success
                    // lambda notifies the caller. A failed request never reaches this write.
                    paymentMethodsRepository
                        .set(it.paymentMethodsDTO)
                }
                .subscribe({ response ->
                    val models = response.paymentMethodsDTO.map(PaymentMethodDTO::mapModel)
                    paymentStateState.onNext(ObjectNotifier(data = models))
                }, { e ->
                    paymentStateState.onNext(ObjectNotifier(error = e))
                })
        )
        // Errors are wrapped, so this Single succeeds in both outcomes. Callers tell them apart by
        // whether the notifier carries data or error.
        return paymentStateState.firstOrError()
    }
}
