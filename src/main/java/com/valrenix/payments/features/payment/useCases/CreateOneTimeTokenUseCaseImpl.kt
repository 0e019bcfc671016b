/*
 * Builds the request body for the one-time token endpoint and returns the server's answer as a
 * single notification. invoke asks getPaymentInformation for a CreatePaymentReqDTO. That request
 * either maps the caller's models through the private create and map helpers, or, when no payer,
 * card, issuer or card code is given, reuses a stored payment method from the repository matched
 * by its vaulted token. The request is then sent through PaymentApi. Its result or error is pushed
 * into a BehaviorSubject, whose first item becomes the returned Single.
 */
package com.valrenix.payments.features.payment.useCases

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.extensions.getBrowserInformation
import com.valrenix.payments.base.repositories.RepositoryDataConsumer
import com.valrenix.payments.base.usesCases.BaseUseCase
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.features.payment.models.BrowserInfo
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.models.ThreeDSecureSetup
import com.valrenix.payments.features.payment.models.TicketInfo
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.network.api.PaymentApi
import com.valrenix.payments.network.services.payments.models.BillingAddressDTO
import com.valrenix.payments.network.services.payments.models.BrowserInfoDTO
import com.valrenix.payments.network.services.payments.models.CardDataWalletDTO
import com.valrenix.payments.network.services.payments.models.CardInformationDTO
import com.valrenix.payments.network.services.payments.models.CreatePaymentDTO
import com.valrenix.payments.network.services.payments.models.CreatePaymentReqDTO
import com.valrenix.payments.network.services.payments.models.CustomerDocumentDTO
import com.valrenix.payments.network.services.payments.models.CustomerPayerDTO
import com.valrenix.payments.network.services.payments.models.CustomerPhoneDTO
import com.valrenix.payments.network.services.payments.models.InstallmentsInformationDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO
import com.valrenix.payments.network.services.payments.models.ThreeDSecureDTO
import com.valrenix.payments.network.services.payments.models.TicketInfoDTO
import com.valrenix.payments.network.services.payments.models.TokenDTO
import com.valrenix.payments.network.services.payments.models.WalletInformationDTO
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
internal class CreateOneTimeTokenUseCaseImpl(
    private val paymentApi: PaymentApi,
    private val paymentMethodsRepository: RepositoryDataConsumer<List<PaymentMethodDTO>>
) : BaseUseCase(), CreateOneTimeTokenUseCase {

    /**
     * Returns null both when there is no payer and when the payer has no address. Otherwise it
     * copies the address fields one to one, with zipCode going to zip_code.
     */
    private fun createBillingAddressDTO(customerPayer: CustomerPayer?): BillingAddressDTO? {
        if (customerPayer == null) return null

        return customerPayer.address?.let {
            BillingAddressDTO(
                addressLine1 = it.addressLine1,
                addressLine2 = it.addressLine2,
                country = it.country,
                city = it.city,
                zip_code = it.zipCode,
                state = it.state
            )
        }
    }

    /**
     * Unlike the other helpers, this one never returns null. A null browserInfo still produces a
     * BrowserInfoDTO whose fields are all null.
     */
    private fun createBrowserInfoDTO(browserInfo: BrowserInfo?) = let {
        BrowserInfoDTO(
            browserTimeDifference = browserInfo?.browserTimeDifference,
            colorDepth = browserInfo?.colorDepth,
            javaEnabled = browserInfo?.javaEnabled,
            screenWidth = browserInfo?.screenWidth,
            screenHeight = browserInfo?.screenHeight,
            userAgent = browserInfo?.userAgent,
            language = browserInfo?.language,
            javascriptEnabled = browserInfo?.javascriptEnabled,
            acceptBrowser = browserInfo?.acceptBrowser,
            acceptContent = browserInfo?.acceptContent,
            acceptHeader = browserInfo?.acceptHeader
        )
    }

    /**
     * A null card means no card object in the request. Otherwise the optional brand, iin, type,
     * issuer name and issuer code become empty strings instead of null. Name, number, expiry,
     * security code and last four digits pass through unchanged, and the last argument is always
     * null.
     */
    private fun createCardInformationDTO(paymentCardInformation: PaymentCardInformation?): CardInformationDTO? {
        if (paymentCardInformation == null) return null

        return CardInformationDTO(
            paymentCardInformation.name,
            paymentCardInformation.brand ?: "",
            paymentCardInformation.number,
            paymentCardInformation.iin ?: "",
            paymentCardInformation.type ?: "",
            paymentCardInformation.issuerName ?: "",
            paymentCardInformation.issuerCode ?: "",
            paymentCardInformation.expirationMonth,
            paymentCardInformation.expirationYear,
            paymentCardInformation.securityCode,
            paymentCardInformation.lastFourthDigits,
            null
        )
    }

    /**
     * Assembles the payer from the document, phone and billing address helpers, each of which may
     * give null on its own. It also adds a browser info object that is always present once a payer
     * exists.
     */
    private fun createCustomerPayerDTO(customerPayer: CustomerPayer?): CustomerPayerDTO? {

        if (customerPayer == null) return null

        return CustomerPayerDTO(
            firstName = customerPayer.name,
            lastName = customerPayer.lastName,
            email = customerPayer.email,
            document = createDocumentDTO(customerPayer),
            phone = createCustomerPhoneDTO(customerPayer),
            billingAddress = createBillingAddressDTO(customerPayer),
            gender = customerPayer.gender,
            deviceFingerprint = customerPayer.deviceFingerPrint,
            thirdPartySessionId = customerPayer.thirdPartySessionId,
            browserInfo = createBrowserInfoDTO(customerPayer.browserInfo)
        )
    }

    private fun createCustomerPhoneDTO(customerPayer: CustomerPayer?): CustomerPhoneDTO? {
        if (customerPayer == null) return null

        return customerPayer.phone?.let {
            CustomerPhoneDTO(
                number = it.number,
                countryCode = it.countryCode,
            )
        }
    }

    private fun createDocumentDTO(customerPayer: CustomerPayer?): CustomerDocumentDTO? {
        if (customerPayer == null) return null

        return customerPayer.document?.let {
            CustomerDocumentDTO(
                documentNumber = it.documentNumber,
                documentType = it.documentType
            )
        }
    }

    private fun createPaymentReqModel(
        paymentId: String?,
        paymentType: String?,
        customerPayer: CustomerPayer?,
        paymentCardInformation: PaymentCardInformation?,
        issuerId: String?,
        cardCode: String?,
        installments: InstallmentsInformation?,
        wallet: WalletInformation?,
        ticketInfo: TicketInfo?,
        threeDSecureSetup: ThreeDSecureSetup?
    ): CreatePaymentReqDTO {
        // vaultOnSuccess follows the card's toSave flag and is null when no card is given. A null
        // paymentType is sent as an empty type rather than left out. paymentId is sent as
        // vaultedToken, the same field getPaymentInformation matches stored methods on.
        val createPaymentDTO = CreatePaymentDTO(
            vaultOnSuccess = paymentCardInformation?.toSave,
            vaultedToken = paymentId,
            type = paymentType ?: "",
            issuer_id = issuerId,
            card = createCardInformationDTO(paymentCardInformation),
            customer = createCustomerPayerDTO(customerPayer),
            securityCode = cardCode,

            installment = mapInstallmentsDTO(installments),
            wallet = mapWalletDTO(wallet),
            ticket = mapTicketInfoDTO(ticketInfo),
            threeDSecure = mapThreeDSecureSetupDTO(threeDSecureSetup),
        )

        return CreatePaymentReqDTO(
            paymentMethod = createPaymentDTO
        )
    }

    private fun getPaymentInformation(
        paymentId: String?,
        paymentType: String?,
        issuerId: String?,
        customerPayer: CustomerPayer?,
        paymentCardInformation: PaymentCardInformation?,
        cardCode: String?,
        installments: InstallmentsInformation? = null,
        wallet: WalletInformation? = null,
        ticketInfo: TicketInfo? = null,
        threeDSecureSetup: ThreeDSecureSetup? = null,
        countryCode: String? = null,
        language: String? = null,
    ) : CreatePaymentReqDTO? {
        //in case create token one time doesn't have any information this will find the card stored by the user and retrieve
        //the correct card token

        if (
            customerPayer == null &&
            paymentCardInformation == null &&
            issuerId == null &&
            cardCode == null
        ) {
            // A missing list or no matching entry gives null here. A null paymentId matches an
            // entry whose vaultedToken is also null.
            val toBeReturned = paymentMethodsRepository.value
                ?.find { it.vaultedToken == paymentId }
                ?.toCreateTokenModel()
            // Without a stored match, the request carries only paymentId and the type. Every other
            // part is left null, including any installments, wallet, ticket or 3-D Secure data
            // that was passed in.
            if (toBeReturned == null) {
                return createPaymentReqModel(
                    paymentId,
                    paymentType,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                )
            }
            return toBeReturned
        } else {
            // Once any of the four checked inputs is present, all inputs are mapped. A given payer
            // is copied with new browser information built from language and countryCode, which
            // replaces its own browserInfo. A null language is replaced before that call. A null
            // payer stays null, so no browser information is sent.
            return createPaymentReqModel(
                paymentId,
                paymentType,
                customerPayer?.copy(
                    browserInfo = getBrowserInformation(
                        language = language ?: "",
                        countryCode = countryCode
                    )
                ),
                paymentCardInformation,
                issuerId,
                cardCode,
                installments,
                wallet,
                ticketInfo,
                threeDSecureSetup,
            )
        }
    }

    /**
     * Each map helper below returns null for a null input, so that field of CreatePaymentDTO is
     * null.
     */
    private fun mapInstallmentsDTO(installment: InstallmentsInformation?): InstallmentsInformationDTO? {
        if (installment == null) return null
        return InstallmentsInformationDTO(
            id = installment.id,
            value = installment.value
        )
    }

    /**
     * A null setup id becomes an empty string, so any setup object yields a threeDSecure entry.
     */
    private fun mapThreeDSecureSetupDTO(threeDSecureSetup: ThreeDSecureSetup?): ThreeDSecureDTO? {
        if (threeDSecureSetup == null) return null
        return ThreeDSecureDTO(
            threeDSecureSetupId = threeDSecureSetup.threeDSecureSetupId ?: ""
        )
    }

    private fun mapTicketInfoDTO(ticketInfo: TicketInfo?): TicketInfoDTO? {
        if (ticketInfo == null) return null
        return TicketInfoDTO(
            benefitType = ticketInfo.benefitType
        )
    }

    /**
     * Copies the provider fields directly. Card data becomes a CardDataWalletDTO whose missing
     * type is an empty string, and the field stays null when there is no card data.
     */
    private fun mapWalletDTO(wallet: WalletInformation?): WalletInformationDTO? {
        if (wallet == null) return null

        return WalletInformationDTO(
            providerCheckoutResponse = wallet.providerCheckoutResponse,
            providerFlowId = wallet.providerFlowId,
            providerMerchantTransactionId = wallet.providerMerchantTransactionId,
            accountIntegrationCode = wallet.accountIntegrationCode,
            integrationType = wallet.integrationType,
            cardDataType = wallet.cardData?.let {
                CardDataWalletDTO(
                    type = it.type ?: ""
                )
            }
        )
    }

    override fun invoke(
        checkoutSession: String,
        paymentId: String?,
        paymentType: String?,
        issuerId: String?,
        customerPayer: CustomerPayer?,
        paymentCardInformation: PaymentCardInformation?,
        cardCode: String?,
        installments: InstallmentsInformation?,
        wallet: WalletInformation?,
        ticketInfo: TicketInfo?,
        threeDSecureSetup: ThreeDSecureSetup?,
        countryCode: String?,
        language: String?,
    ): Single<ObjectNotifier<TokenDTO>> {
        // A BehaviorSubject keeps its latest item, so a response that arrives before anyone
        // subscribes to the returned Single is still delivered.
        val tokenNotifier = BehaviorSubject.create<ObjectNotifier<TokenDTO>>()
        val paymentReqDTO = getPaymentInformation(
            paymentId,
            paymentType,
            issuerId,
            customerPayer,
            paymentCardInformation,
            cardCode,
            installments,
            wallet,
            ticketInfo,
            threeDSecureSetup,
            countryCode,
            language
        )
        if (paymentReqDTO != null) {
            val tokenRequest = paymentApi.createToken(
                checkoutSessionId = checkoutSession,
                paymentInformation = paymentReqDTO
            )
            // Both outcomes are emitted as items. A failed request reaches subscribers as an
            // ObjectNotifier holding the exception, so the returned Single itself succeeds.
            val tokenObserver = ConsumerSingleObserver(
                { model: TokenDTO ->
                    tokenNotifier.onNext(ObjectNotifier(data = model))
                },
                { exception: Throwable ->
                    tokenNotifier.onNext(
                        ObjectNotifier(
                            error = exception
                        )
                    )
                }
            )
            tokenRequest.subscribe(tokenObserver)
            // The observer is itself a Disposable, which is what lets it be added to the inherited
            // disposables.
            disposables.add(tokenObserver)
        }
        // firstOrError takes the first notification pushed above and then ends the subscription to
        // the subject.
        return tokenNotifier.firstOrError()
    }
}
