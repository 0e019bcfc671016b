/*
 * Requests the enrollment state for the customer session when the view model is created and
 * publishes it as a string in statusResult. A notifier with data posts the enrollment's state
 * name. One with only an error posts the name of INTERNAL_ERROR. One with neither posts nothing.
 */
package com.valrenix.payments.features.enrollment.viewModels

import androidx.lifecycle.MutableLiveData
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.features.enrollment.models.Enrollment
import com.valrenix.payments.features.enrollment.models.EnrollmentState
import com.valrenix.payments.features.enrollment.useCases.EnrollmentStateUseCase
import com.valrenix.payments.features.payment.models.CustomerModel

internal class EnrollmentStatusViewModel(
    private val customerModel: CustomerModel,
    private val enrollmentStateUseCase: EnrollmentStateUseCase
) : BaseViewModel() {
    /**
     * Filled through postValue, so it can be set from whatever thread the use case emits on.
     */
    val statusResult = MutableLiveData<String>()

    init {
        getState()
    }

    private fun getState() {
        disposables.add(
            enrollmentStateUseCase(customerModel.customerSession)
                .subscribe { onStateNotified(this, it) }
        )
    }

    private fun onEnrollmentStateChange(result: ObjectNotifier<Enrollment>) {
        val data = result.data
        // Data is checked first, so a notifier holding both data and an error reports the state
        // name, not INTERNAL_ERROR.
        if (data != null) {
            statusResult.postValue(data.state.name)
        } else if (result.error != null) {
            statusResult.postValue(EnrollmentState.INTERNAL_ERROR.name)
        }
    }

    companion object {
        private fun onStateNotified(
            model: EnrollmentStatusViewModel,
            result: ObjectNotifier<Enrollment>
        ) {
            model.onEnrollmentStateChange(result)
        }
    }
}
