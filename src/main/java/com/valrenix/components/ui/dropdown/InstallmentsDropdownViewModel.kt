/*
 * Fetches installment options for a card and publishes each result as an InstallmentStatus through
 * a BehaviorSubject. getInstallmentsInformationService calls the use case with the checkout
 * session from CheckoutModel and subscribes to the returned Single. On success,
 * handleInstallmentsResult pushes the result data into the subject, and observers receive it on
 * the Android main thread, starting from a default-constructed status.
 */
package com.valrenix.components.ui.dropdown

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.features.base.ui.screens.InstallmentStatus
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel

class InstallmentsDropdownViewModel(
    private val getInstallmentsInformationUseCase: GetInstallmentsInformationUseCase,
    private val checkoutModel: CheckoutModel,
) : BaseViewModel() {

    private val installmentStatus = BehaviorSubject.createDefault(InstallmentStatus())
    /**
     * New subscribers first get the latest status, because BehaviorSubject replays its current
     * value.
     */
    val onInstallmentStatusChange = installmentStatus.observeOn(AndroidSchedulers.mainThread())

    private fun handleInstallmentsResult(it: ObjectNotifier<InstallmentsModel>) {
        installmentStatus.onNext(InstallmentStatus(it.data))
    }

    private fun handleInstallmentsError(e: Throwable) {
        //No action defined on the context
    }

    fun getInstallmentsInformationService(iin: String, type: String, issuerName: String, issuerCode: String) {
        // Only the first six characters of iin are sent, and a shorter string makes substring
        // throw, so callers must pass at least six characters.
        getInstallmentsInformationUseCase(iin.substring(0, 6), checkoutModel.checkoutSession, type, issuerName, issuerCode).apply {
            subscribe(ConsumerSingleObserver(::handleInstallmentsResult, ::handleInstallmentsError))
        }
    }
}
