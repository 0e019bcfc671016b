/*
 * Loads the enrollment methods for the customer's session as soon as the view model is built, and
 * exposes the list and a loading flag as observables delivered on the main thread. Loading turns
 * true when the request is subscribed and false on either a result or an error. A result without
 * data turns loading off but leaves the last list in place. The chosen method is written into the
 * shared CustomerModel, the same instance getCustomerModel returns.
 */
package com.valrenix.payments.features.enrollment.viewModels

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.features.enrollment.models.EnrollmentMethodModel
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.features.payment.ui.views.EnrollmentSelected
import com.valrenix.payments.features.payment.useCases.GetEnrollmentMethodsUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class EnrollmentMethodListViewModel(
    private val customerModel: CustomerModel,
    private val getEnrollmentMethodsUseCase: GetEnrollmentMethodsUseCase
) : BaseViewModel() {
    /**
     * Both subjects replay their latest value, so a view that subscribes after loading finished
     * still sees the list and the final loading state.
     */
    private val enrollmentMethods = BehaviorSubject.create<List<EnrollmentMethodModel>>()
    private val isLoading = BehaviorSubject.create<Boolean>()

    init {
        // Kotlin runs initializers in declaration order, so the two subjects above already exist
        // here. The observables declared below are built afterwards but still see values pushed
        // now, because the subjects replay them.
        getEnrollmentMethods()
    }

    internal val onEnrollmentMethodChange: Observable<List<EnrollmentMethodModel>> =
        enrollmentMethods.observeOn(AndroidSchedulers.mainThread())
    internal val loadingChange: Observable<Boolean> = isLoading.observeOn(AndroidSchedulers.mainThread())

    private fun getEnrollmentMethods() {
        // doOnSubscribe fires before the request runs, so the loading flag is true before any
        // result or error can reset it.
        disposables.add(
            getEnrollmentMethodsUseCase(customerSession = customerModel.customerSession)
                .doOnSubscribe { onMethodsLoadingStarted(this, it) }
                .doOnError { onMethodsLoadingFailed(this, it) }
                .subscribe { onMethodsLoaded(this, it) }
        )
    }

    internal fun getCustomerModel(): CustomerModel = customerModel

    internal fun setEnrollmentMethodSelected(enrollmentMethodType: EnrollmentSelected) {
        // This changes the shared CustomerModel in place, so the selection is visible to anything
        // holding the instance from getCustomerModel.
        customerModel.enrollmentMethodType = enrollmentMethodType
    }

    companion object {
        private fun onMethodsLoaded(
            model: EnrollmentMethodListViewModel,
            result: ObjectNotifier<List<EnrollmentMethodModel>>
        ) {
            // A result without data ends the loading and pushes no list.
            model.isLoading.onNext(false)
            val data = result.data ?: return
            model.enrollmentMethods.onNext(data)
        }

        private fun onMethodsLoadingStarted(
            model: EnrollmentMethodListViewModel,
            disposable: Disposable
        ) {
            model.isLoading.onNext(true)
        }

        private fun onMethodsLoadingFailed(
            model: EnrollmentMethodListViewModel,
            throwable: Throwable
        ) {
            model.isLoading.onNext(false)
        }
    }
}
