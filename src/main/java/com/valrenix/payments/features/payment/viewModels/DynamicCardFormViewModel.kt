/*
 * Loads the "CARD_FORM" dynamic form for the checkout session as soon as it is constructed, and
 * pushes loading, form and error snapshots to a replaying subject that the UI reads on the main
 * thread; two helpers pick session identifiers from the fraud and payment parameter repositories.
 */
package com.valrenix.payments.features.payment.viewModels

import android.content.Context
import com.valrenix.components.extensions.getYunoOpenPayDeviceID
import com.valrenix.components.extensions.mapListProviderFraud
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.base.viewModels.ErrorModelView
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.useCases.GetDynamicFormUseCase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class DynamicCardFormViewModel(
    private val checkoutModel: CheckoutModel,
    private val getDynamicFormUseCase: GetDynamicFormUseCase,
    private val paramsRepositoryFraud: ParamsRepositoryFraud,
    private val paramsRepositoryPayment: ParamsRepositoryPayment
) : BaseViewModel() {
    /**
     * BehaviorSubject keeps the latest state, so late subscribers receive it and the copy() calls
     * below can read value.
     */
    private val screenState = BehaviorSubject.create<DynamicCardFormScreenState>()

    init {
        getCardForm()
    }

    internal val onScreenChange = screenState.observeOn(AndroidSchedulers.mainThread())

    private fun getCardForm() = disposables.add(
        getDynamicFormUseCase(checkoutModel.checkoutSession, "CARD_FORM")
            .doOnSubscribe {
                screenState.onNext(DynamicCardFormScreenState(isLoading = true))
            }
            .subscribe { notifier ->
                notifier.data?.let {
                    screenState.onNext(DynamicCardFormScreenState(screenModelView = it))
                } ?: run {
                    // value is non-null here because doOnSubscribe has already pushed the loading
                    // state; copying keeps any earlier errorModel.
                    screenState.onNext(screenState.value!!.copy(isLoading = false))
                    notifier.error?.let { validateState(it) }
                }
            }
    )

    /**
     * Builds on the current snapshot so that only the loading flag and the error message change.
     */
    private fun validateState(error: Throwable) {
        val model = screenState.value!!
        screenState.onNext(model.copy(isLoading = false, errorModel = ErrorModelView(errorMessage = error.message)))
    }

    /**
     * Returns merchantSessionId only when it is non-empty and mapListProviderFraud on the fraud
     * provider ids yields true; a missing repository value also gives null.
     */
    internal fun getFraudDeviceFingerPrint(): String? {
        return if (checkoutModel.merchantSessionId.isNullOrEmpty() ||
            paramsRepositoryFraud.value?.map { it.providerId }?.mapListProviderFraud() != true
        ) null else checkoutModel.merchantSessionId
    }

    /**
     * Null unless the payment parameters include an "OPENPAY" provider; in that case the id comes
     * from getYunoOpenPayDeviceID.
     */
    internal fun getPaymentPartySessionId(context: Context): String? {
        return paramsRepositoryPayment.value?.let { params ->
            val openPayParams = params.find { it.providerId == "OPENPAY" }
            openPayParams?.let { getYunoOpenPayDeviceID(paramsRepositoryPayment, context) }
        }
    }
}
