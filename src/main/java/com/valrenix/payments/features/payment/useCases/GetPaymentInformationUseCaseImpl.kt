/*
 * Resolves one payment method for a checkout. It takes the first list from the payment-methods
 * repository stream, looks for an entry whose vaultedToken equals the given token, and calls the
 * API only when there is no token or no match. The chosen DTO is mapped to PaymentMethodModel and
 * wrapped in ObjectNotifier, and failures are wrapped the same way. No result is produced until
 * the repository stream emits a list.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.repositories.RepositoryDataConsumer
import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import com.valrenix.payments.features.payment.models.mapModel
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

class GetPaymentInformationUseCaseImpl(
    private val paymentApi: PaymentApi,
    private val paymentMethodsRepository: RepositoryDataConsumer<List<PaymentMethodDTO>>
) : GetPaymentInformationUseCase, BaseUseCase() {

    // Uses the cached method whose vaulted token matches, otherwise fetches it remotely.
    private fun getPaymentMethod(
        local: List<PaymentMethodDTO>,
        checkoutSessionId: String,
        paymentType: String,
        paymentToken: String?
    ): Single<PaymentMethodDTO> {
        // This stays null unless a token is given and some cached entry has that vaultedToken. For
        // example, a null token, or a list of two entries with other tokens, leads to the remote
        // call.
        var paymentMethodSaved: Single<PaymentMethodDTO>? = null
        paymentToken?.let { token ->
            val paymentMethod = local.firstOrNull { method ->
                method.vaultedToken == token
            }
            paymentMethod?.let { li ->
                paymentMethodSaved = Single.just(li)
            }
        }
        // The remote fallback receives paymentToken unchanged, including null.
        return paymentMethodSaved ?: getPaymentMethodRemote(checkoutSessionId, paymentType, paymentToken)
    }

    private fun getPaymentMethodRemote(
        checkoutSessionId: String,
        paymentType: String,
        paymentToken: String?
    ): Single<PaymentMethodDTO> {
        return paymentApi.getPaymentInformation(checkoutSessionId, paymentType, paymentToken)
    }


    override fun invoke(
        checkoutSessionId: String,
        paymentType: String,
        paymentToken: String?
    ): Single<ObjectNotifier<PaymentMethodModel>> {
        val paymentState = BehaviorSubject.create<ObjectNotifier<PaymentMethodModel>>()
        // firstOrError takes only one list, so later repository updates do not rerun the lookup.
        // If the stream completes without a list, that error and any API error both become an
        // error notifier.
        disposables.add(
            paymentMethodsRepository.stream
                .firstOrError()
                .flatMap { paymentMethods ->
                    getPaymentMethod(paymentMethods, checkoutSessionId, paymentType, paymentToken)
                }
                .subscribe({
                    val model = it.mapModel()
                    paymentState.onNext(ObjectNotifier(data = model))
                }, { e ->
                    paymentState.onNext(ObjectNotifier(error = e))
                })
        )
        // One notifier is emitted on both paths, so the returned Single always succeeds once the
        // repository and the lookup finish.
        return paymentState.firstOrError()
    }
}
