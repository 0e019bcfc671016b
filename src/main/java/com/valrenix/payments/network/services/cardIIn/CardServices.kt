package com.valrenix.payments.network.services.cardIIn

import com.valrenix.payments.network.services.cardIIn.models.IINInformationDTO
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsDTO

import gh.j_2

import hk.f_2
import hk.t_2

interface CardServices {

    @f_2("card-iins")
    fun getCreditCardInformation(
        @t_2("iin") iin: String
    ): j_2<IINInformationDTO>

    /**
     * Both calls take the card IIN. Installments also needs the checkout session and type, while
     * the issuer fields may be null.
     */
    @f_2("sdk/installment")
    fun getInstallmentsInformation(
        @t_2("iin") iin: String,
        @t_2("checkout_session") checkoutSessionId: String,
        @t_2("type") type: String,
        @t_2("issuer_name") issuerName: String?,
        @t_2("issuer_code") issuerCode: String?
    ): j_2<InstallmentsDTO>

}
