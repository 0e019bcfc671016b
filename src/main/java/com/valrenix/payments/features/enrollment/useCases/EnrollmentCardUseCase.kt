/*
 * Enrolls a card for a customer session by building an `EnrollmentCardBodyDTO` from the card,
 * payer and wallet models and sending it through `EnrollmentApi`. `invoke` subscribes at once and
 * pushes the mapped enrollment or the error into a `BehaviorSubject`. The caller receives that
 * subject's first value as a Single. The private helpers only copy fields between the domain
 * models and the network DTOs, and each one passes a null input through as null.
 */
package com.valrenix.payments.features.enrollment.useCases

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.enrollment.models.Enrollment
import com.valrenix.payments.features.enrollment.models.EnrollmentCardInformation
import com.valrenix.payments.features.enrollment.models.EnrollmentCustomerPayer
import com.valrenix.payments.features.enrollment.models.mapModel
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.network.api.EnrollmentApi
import com.valrenix.payments.network.services.enrollment.models.CardDTO
import com.valrenix.payments.network.services.enrollment.models.CustomerDTO
import com.valrenix.payments.network.services.enrollment.models.DocumentDTO
import com.valrenix.payments.network.services.enrollment.models.EnrollmentCardBodyDTO
import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.CardDataWalletDTO
import com.valrenix.payments.network.services.payments.models.Phone
import com.valrenix.payments.network.services.payments.models.WalletInformationDTO

internal class EnrollmentCardUseCase(
    private val enrollmentApi: EnrollmentApi,
) : BaseUseCase() {

    operator fun invoke(
        customerSession: String,
        card: EnrollmentCardInformation? = null,
        customerPayer: EnrollmentCustomerPayer?,
        wallet: WalletInformation?,
    ): Single<ObjectNotifier<Enrollment>> {
        // A `BehaviorSubject` keeps the result, so a caller subscribing after the response arrives
        // still gets it. Errors come back inside `ObjectNotifier` rather than failing the Single.
        val hot = BehaviorSubject.create<ObjectNotifier<Enrollment>>()
        disposables.add(
            enrollmentApi.enrollCard(customerSession, getCardBodyDTO(card, customerPayer, wallet))
                .map { it.mapModel() }
                .subscribe(
                    { hot.onNext(ObjectNotifier(data = it)) },
                    { hot.onNext(ObjectNotifier(error = it)) },
                )
        )
        return hot.firstOrError()
    }

    private fun createCardDTO(card: EnrollmentCardInformation?): CardDTO? {
        return card?.let {
            CardDTO(
                expirationMonth = it.expirationMonth,
                expirationYear = it.expirationYear,
                holderName = it.name,
                number = it.number,
                securityCode = it.securityCode,
                type = it.type,
            )
        }
    }

    /**
     * Unlike the card and wallet, a customer object is always built. A null payer yields a
     * `CustomerDTO` whose fields are all null.
     */
    private fun createCustomerDTO(customerPayer: EnrollmentCustomerPayer?): CustomerDTO {
        return CustomerDTO(
            document = mapCustomerDocument(customerPayer),
            firstName = customerPayer?.name,
            lastName = customerPayer?.lastName,
            email = customerPayer?.email,
            phone = mapCustomerPhone(customerPayer),
            billingAddress = mapBillingAddress(customerPayer),
            gender = customerPayer?.gender,
        )

    }

    /**
     * Only the card data type is carried over from the wallet. A wallet with null `cardData` still
     * yields a DTO, holding a null type.
     */
    private fun createWalletInformationDTO(wallet: WalletInformation?): WalletInformationDTO? {
        return wallet?.let {
            WalletInformationDTO(cardDataType = CardDataWalletDTO(type = it.cardData?.type))
        }
    }

    /**
     * Card and wallet become null in the body when their inputs are null. This is the case for the
     * customer form screen, which sends only a payer.
     */
    private fun getCardBodyDTO(
        card: EnrollmentCardInformation?,
        customerPayer: EnrollmentCustomerPayer?,
        wallet: WalletInformation?,
    ): EnrollmentCardBodyDTO {
        return EnrollmentCardBodyDTO(
            card = createCardDTO(card),
            customer = createCustomerDTO(customerPayer),
            wallet = createWalletInformationDTO(wallet),
        )
    }

    /**
     * A null payer or a null address gives no billing address; otherwise the five address fields
     * are copied one to one.
     */
    private fun mapBillingAddress(customerPayer: EnrollmentCustomerPayer?): Address? {
        return customerPayer?.address?.let {
            Address(
                addressLine1 = it.addressLine1,
                addressLine2 = it.addressLine2,
                country = it.country,
                city = it.city,
                zipCode = it.zipCode,
            )
        }
    }

    /**
     * Copies the document number and type as they are. The form screen may send an empty type code
     * when no document type matched.
     */
    private fun mapCustomerDocument(customerPayer: EnrollmentCustomerPayer?): DocumentDTO? {
        return customerPayer?.document?.let {
            DocumentDTO(
                documentNumber = it.documentNumber,
                documentType = it.documentType
            )
        }
    }

    /**
     * A null payer or a null phone gives no phone; otherwise the number and country code are
     * copied.
     */
    private fun mapCustomerPhone(customerPayer: EnrollmentCustomerPayer?): Phone? {
        return customerPayer?.phone?.let {
            Phone(
                number = it.number,
                countryCode = it.countryCode
            )
        }
    }

}
