/*
 * Declares the Retrofit calls for card lookups by IIN: one returns the card's scheme, brand and
 * issuer, and the other returns installment plans for a checkout session.
 */
package com.valrenix.payments.network.services.cardIIn

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

import com.valrenix.payments.network.services.cardIIn.models.IINInformationDTO
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsDTO

interface CardServices {

    @GET("card-iins")
    fun getCreditCardInformation(
        @Query("iin") iin: String
    ): Single<IINInformationDTO>

    /**
     * Retrofit leaves out any nullable query parameter passed as null, so the issuer filters are
     * optional.
     */
    @GET("sdk/installment")
    fun getInstallmentsInformation(
        @Query("iin") iin: String,
        @Query("checkout_session") checkoutSessionId: String,
        @Query("type") type: String?,
        @Query("issuer_name") issuerName: String?,
        @Query("issuer_code") issuerCode: String?
    ): Single<InstallmentsDTO>

}
