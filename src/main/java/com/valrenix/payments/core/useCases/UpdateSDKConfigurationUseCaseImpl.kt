/*
 * Downloads the SDK configuration and spreads it over several repositories: countries, document
 * types, links, payment method configuration and the payment-state refresh time. invoke starts the
 * request at once and returns a BehaviorSubject, which replays the outcome to late subscribers.
 * All repository writes happen before ObjectNotifier(true) goes out, and a failed request only
 * emits an error notifier.
 */
package com.valrenix.payments.core.useCases

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.core.repositories.CountryRepository
import com.valrenix.payments.core.repositories.GlobalDataRepository
import com.valrenix.payments.core.repositories.LinkUrlsRepository
import com.valrenix.payments.core.repositories.PaymentMethodsRepositoryConfig
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.repositories.models.mapModel
import com.valrenix.payments.network.api.CoreApi
import com.valrenix.payments.network.services.core.models.SDKInformationDTO
class UpdateSDKConfigurationUseCaseImpl(
    private val coreApi: CoreApi,
    private val linksRepository: LinkUrlsRepository,
    private val countryRepository: CountryRepository,
    private val globalDataRepository: GlobalDataRepository,
    private val userDocumentRepository: UserDocumentRepository,
    private val paymentMethodsRepositoryConfig: PaymentMethodsRepositoryConfig
) : BaseUseCase(),
    UpdateSDKConfigurationUseCase {

    override fun invoke(): Observable<ObjectNotifier<Any>> {
        val configNotifier = BehaviorSubject.create<ObjectNotifier<Any>>()
        disposables.add(coreApi.getConfiguration()
                            .subscribe({
                                saveConfigInformation(it)
                                configNotifier.onNext(ObjectNotifier(true))
                            }, {
                                configNotifier.onNext(ObjectNotifier(error = it))
                            }))
        return configNotifier
    }

    private fun saveConfigInformation(data: SDKInformationDTO) {
        // Countries and document types are mapped item by item and, like links, are always passed
        // to set, even when the lists are empty.
        countryRepository.set(data.countries.map { it.mapModel() })
        userDocumentRepository.set(data.documentTypes.map { it.mapModel() })
        linksRepository.set(data.links)
        // Payment methods and refresh time may be null in the response; then their repositories
        // are not called and keep what they held.
        data.paymentMethods?.let { dto -> paymentMethodsRepositoryConfig.set(dto) }
        data.timeToRefresh?.let { timeToRefresh -> globalDataRepository.setTimeToRefreshPaymentState(timeToRefresh.toDouble()) }
    }

}
