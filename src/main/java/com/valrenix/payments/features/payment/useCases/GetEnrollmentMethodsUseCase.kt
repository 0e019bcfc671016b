/*
 * Contract for loading a customer's enrollment methods, answered once as a Single whose
 * ObjectNotifier holds the EnrollmentMethodModel list or an error.
 */
package com.valrenix.payments.features.payment.useCases

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.models.EnrollmentMethodModel
import io.reactivex.rxjava3.core.Single

interface GetEnrollmentMethodsUseCase {
    operator fun invoke(customerSession: String): Single<ObjectNotifier<List<EnrollmentMethodModel>>>
}
