/*
 * Fetches enrollment methods for a customer session and stores the raw DTO list in a repository.
 * It then returns the models mapped with mapModel as a single ObjectNotifier. Readers of that
 * repository get the same DTOs the caller's models were built from, and API errors reach the
 * caller wrapped, not as Single errors.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.repositories.RepositoryDataProducer
import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.models.EnrollmentMethodModel
import com.valrenix.payments.features.enrollment.models.mapModel
import com.valrenix.payments.network.api.EnrollmentApi
import com.valrenix.payments.network.services.enrollment.models.EnrollmentMethodDTO
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

class GetEnrollmentMethodsUseCaseImpl(
    private val enrollmentApi: EnrollmentApi,
    private val enrollmentMethodsRepository: RepositoryDataProducer<List<EnrollmentMethodDTO>>
) : GetEnrollmentMethodsUseCase, BaseUseCase() {

    override fun invoke(customerSession: String): Single<ObjectNotifier<List<EnrollmentMethodModel>>> {
        val enrollmentState = BehaviorSubject.create<ObjectNotifier<List<EnrollmentMethodModel>>>()
        disposables.add(
            enrollmentApi.getEnrollmentMethods(customerSession)
                .doOnSuccess { enrollmentMethodsRepository.set(it.enrollmentMethodsDTO) }
                .subscribe({ response ->
                    enrollmentState.onNext(ObjectNotifier(data = response.enrollmentMethodsDTO.map(EnrollmentMethodDTO::mapModel)))
                }, { e ->
                    enrollmentState.onNext(ObjectNotifier(error = e))
                })
        )
        // The subject never completes, so firstOrError waits for the one notifier. That notifier
        // is produced for success and failure alike.
        return enrollmentState.firstOrError()
    }
}
