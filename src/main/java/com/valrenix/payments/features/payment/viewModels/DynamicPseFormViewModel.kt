/*
 * Fetches the dynamic form for the checkout session under the "PSE_FORM" key as soon as the view
 * model is built. The result is published as a single screen state that holds the form model, a
 * loading flag and an optional error. Views receive that state on the main thread.
 */
package com.valrenix.payments.features.payment.viewModels

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.base.viewModels.ErrorModelView
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCase
internal class DynamicPseFormViewModel(
    private val checkoutModel: CheckoutModel,
    private val getPseFormUseCase: GetDynamicFormUseCase,
) :
    BaseViewModel() {

    private val screenState = BehaviorSubject.create<DynamicFormScreenState>()

    internal val onScreenChange: Observable<DynamicFormScreenState> =
        screenState.observeOn(AndroidSchedulers.mainThread())

    init {
        getPseForm()
    }

    private fun getPseForm() {
        val disposable = getPseFormUseCase(checkoutModel.checkoutSession, "PSE_FORM")
            .doOnSubscribe {
                // This first state has no form model, and the no-data branch below copies it.
                screenState.onNext(DynamicFormScreenState(isLoading = true))
            }
            .subscribe { objectNotifier ->
                objectNotifier.data?.let {
                    screenState.onNext(DynamicFormScreenState(screenModelView = it, isLoading = false))
                } ?: run {
                    // Safe to dereference only because doOnSubscribe has already emitted a state.
                    screenState.onNext(screenState.value!!.copy(isLoading = false))
                    // When an error is present, subscribers see two emissions: the loading-off
                    // copy first, then a copy that also carries the error message.
                    objectNotifier.error?.let { validateState(it) }
                }
            }
        disposables.add(disposable)
    }

    private fun validateState(error: Throwable) {
        val newState = screenState.value!!
        screenState.onNext(newState.copy(isLoading = false, errorModel = ErrorModelView(errorMessage = error.message)))
    }

}
