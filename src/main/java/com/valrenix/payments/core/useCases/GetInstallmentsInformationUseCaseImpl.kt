/*
 * Fetches installment options from the card API for an IIN and checkout session, maps the response
 * to a model inside the stream, and returns the first result or error as a Single of
 * ObjectNotifier. Because mapping runs as a map operator, an exception thrown while mapping
 * reaches the error branch and is wrapped like a network failure.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.base.models.mappers.mapModel
import com.valrenix.payments.network.api.CardApi
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsDTO
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
internal class GetInstallmentsInformationUseCaseImpl(
    private val cardApi: CardApi,
) : BaseUseCase(), GetInstallmentsInformationUseCase {

    /**
     * The override does not repeat the interface's null defaults; Kotlin takes them from the
     * interface, so omitted filters arrive here as null.
     */
    override fun invoke(
        iin: String,
        checkoutSessionId: String,
        type: String?,
        issuerName: String?,
        issuerCode: String?,
    ): Single<ObjectNotifier<InstallmentsModel>> {
        val subject = BehaviorSubject.create<ObjectNotifier<InstallmentsModel>>()
        // maps the installments response to its model before it reaches the observer
        val installments = cardApi.getInstallmentsInformation(iin, checkoutSessionId, type, issuerName, issuerCode)
            .map { installmentsResponse: InstallmentsDTO -> mapModel(installmentsResponse) }
        // observer that forwards the installments or the error to the subject
        val observer = installments.subscribe({ installmentsModel: InstallmentsModel ->
            subject.onNext(ObjectNotifier(installmentsModel))
        }, { throwable: Throwable ->
            subject.onNext(ObjectNotifier(error = throwable))
        })
        disposables.add(observer)
        // The subject is never completed, so the Single waits until a success or error notifier is
        // emitted.
        return subject.firstOrError()
    }

}
