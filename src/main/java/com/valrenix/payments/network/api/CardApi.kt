/*
 * Wraps the card service calls for IIN lookup and installment data, passing each returned Single
 * through BaseApi.subscribe so a given scheduler is applied, or, with none, a call made on the
 * main thread subscribes on IO.
 */
package com.valrenix.payments.network.api

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

import com.valrenix.payments.network.services.cardIIn.CardServices
import com.valrenix.payments.network.services.cardIIn.models.IINInformationDTO
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsDTO
internal class CardApi(
    private val services : CardServices
) : BaseApi() {

    fun getCreditCardInformation(
        iin: String,
        scheduler: Scheduler? = null
    ): Single<IINInformationDTO> {
        return subscribe(services.getCreditCardInformation(iin), scheduler)
    }

    /**
     * The three optional fields default to null and are forwarded unchanged, in the same order, to
     * the service call.
     */
    fun getInstallmentsInformation(
        iin: String,
        checkoutSessionId: String,
        type: String? = null,
        issuerName: String? = null,
        issuerCode: String? = null,
        scheduler: Scheduler? = null
    ): Single<InstallmentsDTO> {
        return subscribe(
            services.getInstallmentsInformation(iin, checkoutSessionId, type, issuerName, issuerCode),
            scheduler
        )
    }

}
