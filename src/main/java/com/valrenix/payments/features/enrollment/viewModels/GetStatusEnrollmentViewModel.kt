/*
 * Enrolls a card from the collected enrollment data and reports the outcome as a map posted to a
 * SingleLiveEvent the caller supplies. enrollCard reads the card and customer from
 * enrollmentCollectedData and passes them with the customer session to the card enrollment use
 * case. onEnrollmentStateChange then posts the enrollment's map on success, or a map holding only
 * an ERROR status. Each call starts its own request, kept in disposables.
 */
package com.valrenix.payments.features.enrollment.viewModels

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.features.enrollment.EnrollmentCollectedData
import com.valrenix.payments.features.enrollment.models.Enrollment
import com.valrenix.payments.features.enrollment.models.EnrollmentCardInformation
import com.valrenix.payments.features.enrollment.models.EnrollmentCustomerPayer
import com.valrenix.payments.features.enrollment.models.EnrollmentState
import com.valrenix.payments.features.enrollment.models.toMap
import com.valrenix.payments.features.enrollment.toEnrollmentCardInformation
import com.valrenix.payments.features.enrollment.toEnrollmentCustomer
import com.valrenix.payments.features.enrollment.useCases.EnrollmentCardUseCase
import com.valrenix.payments.features.payment.SingleLiveEvent
import com.valrenix.payments.features.payment.models.CustomerModel

internal class GetStatusEnrollmentViewModel(
    val customerModel: CustomerModel,
    private val enrollmentCardUseCase: EnrollmentCardUseCase,
    private val enrollmentCollectedData: EnrollmentCollectedData?
) : BaseViewModel() {

    /**
     * The observable is passed through rather than stored, so each enrollCard call reports to its
     * own event.
     */
    private fun onCompleteCardForm(
        card: EnrollmentCardInformation?,
        customer: EnrollmentCustomerPayer?,
        observable: SingleLiveEvent<Map<String, Any?>>
    ) {
        disposables.add(
            enrollmentCardUseCase(
                customerSession = customerModel.customerSession,
                card = card,
                customerPayer = customer,
                null
            ).subscribe { onEnrollmentStateChange(it, observable) }
        )
    }

    private fun onEnrollmentStateChange(
        result: ObjectNotifier<Enrollment>,
        observable: SingleLiveEvent<Map<String, Any?>>
    ) {
        // When the notifier has no data, for example when it holds only an error, the run branch
        // posts {"status": "ERROR"}. Any error detail is dropped.
        result.data?.let {
            observable.postValue(it.toMap())
        } ?: run {
            observable.postValue(mapOf("status" to EnrollmentState.ERROR.name))
        }
    }

    internal fun enrollCard(observable: SingleLiveEvent<Map<String, Any?>>) {
        // The null-safe chain means a missing enrollmentCollectedData, payment method, card or
        // customer yields null for that argument. The use case is still called with those nulls.
        this.onCompleteCardForm(
            card = enrollmentCollectedData?.paymentMethod?.card?.toEnrollmentCardInformation(),
            customer = enrollmentCollectedData?.paymentMethod?.customer?.toEnrollmentCustomer(),
            observable = observable
        )
    }
}
