/*
 * Converts payment-service DTOs into the SDK's domain models, mostly as mapModel extension
 * functions on each DTO type. StartPaymentDTOResponse.mapModel takes the response's transaction
 * and maps its status and sub-status strings through mapPaymentState and mapPaymentSubStatus. It
 * also builds the action model through mapPaymentAction, which chooses one private builder per
 * provider action string. PaymentMethodDTO.mapModel nests the required-fields, customer, card and
 * checkout mappers. mapPaymentActionToString goes the other way, from an action object back to a
 * code string. The functions keep no shared state, so they can be called in any order.
 */
package com.valrenix.payments.features.payment.models

import com.valrenix.components.extensions.BodyRequestModel
import com.valrenix.components.extensions.HeadersRequestModel
import com.valrenix.components.extensions.PaymentActionHtmlRequest
import com.valrenix.components.extensions.PaymentActionHtmlResponse
import com.valrenix.components.extensions.cleanAndUpperCase
import com.valrenix.payments.base.extensions.plus
import com.valrenix.payments.base.extensions.toDate
import com.valrenix.payments.base.extensions.orZero
import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.features.base.models.RedirectAction
import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.BillingAddressDTO
import com.valrenix.payments.network.services.payments.models.CardInformationDTO
import com.valrenix.payments.network.services.payments.models.CheckoutDTO
import com.valrenix.payments.network.services.payments.models.ConditionsDTO
import com.valrenix.payments.network.services.payments.models.CustomerDocumentDTO
import com.valrenix.payments.network.services.payments.models.CustomerPhoneDTO
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.FieldsRequiredDTO
import com.valrenix.payments.network.services.payments.models.PaymentAdditionalDataDTO
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO
import com.valrenix.payments.network.services.payments.models.PaymentTransactionsDTO
import com.valrenix.payments.network.services.payments.models.Phone
import com.valrenix.payments.network.services.payments.models.PseBankDTO
import com.valrenix.payments.network.services.payments.models.StartPaymentDTOResponse
import com.valrenix.payments.network.services.payments.models.bodyDTO
import com.valrenix.payments.network.services.payments.models.headersDTO
import java.util.Calendar

/**
 * Fallback expiration time for payment-code actions whose provider sends no expirationTime.
 */
const val EXPIRATION_TIME_DEFAULT = 600

/**
 * The model's id is the transaction id, while code is the response's own id. actionModel is null
 * when the provider has no action or an unrecognised one.
 */
internal fun StartPaymentDTOResponse.mapModel(): PaymentModel {
    val payment = transactions
    return PaymentModel(
        id = payment.id,
        type = payment.paymentMethodType,
        state = mapPaymentState(this.status),
        subState = mapPaymentSubStatus(this.subStatus),
        actionModel = payment.mapPaymentAction(this.icon),
        code = this.id,
        providerType = payment.provider?.type
    )
}

internal fun bodyDTO.mapModel(): BodyRequestModel {
    return BodyRequestModel(
        md = md,
        paReq = paReq
    )
}

internal fun headersDTO.mapModel(): HeadersRequestModel {
    return HeadersRequestModel(
        contentType = this.contentType
    )
}

internal fun PaymentMethodDTO.mapModel(): PaymentMethodModel {
    // With no eventConfig the model gets a null config rather than default flags.
    val eventLogsConfig = this.eventConfig?.let {
        YunoEventsLogsConfig(
            isLogsEnabled = it.enableLogs,
            isEventsEnabled = it.enableEvents,
            maxBatchQueued = it.maxBatchQueued,
            loaderTimeOut = it.loaderTimeOut,
            serviceTimeOut = it.serviceTimeOut
        )
    }

    // The model id comes from vaultedToken. The category is passed into the customer mapping
    // because it decides which additional-data branch holds the payer.
    return PaymentMethodModel(
        id = vaultedToken,
        type = type,
        name = name,
        category = category,
        urlImage = icon,
        requiredFields = requiredFields?.mapModel(),
        formEnable = formEnable,
        customerData = additionalData.mapModel(category),
        cardData = additionalData.card?.mapModel(),
        checkout = checkout?.mapModel(),
        eventsLogsConfig = eventLogsConfig
    )
}

internal fun CheckoutDTO.mapModel(): CheckoutConditions {
    return CheckoutConditions(
        session = session,
        conditions = conditions?.mapModel()
    )
}

internal fun ConditionsDTO.mapModel(): ConditionsInfo {
    return ConditionsInfo(
        enabled = enabled
    )
}

internal fun FieldsRequiredDTO.mapModel(): FieldsRequired {
    return FieldsRequired(
        document = document,
        email = email,
        firstName = firstName,
        gender = gender,
        lastName = lastName,
        nationality = nationality,
        securityCode = securityCode,
        phone = phone,
        installments = installments,
        billingAddress = billingAddress,
        issuers = issuers,
        walletCardType = walletCardType,
        benefitType = benefitType
    )
}

/**
 * Missing strings become "" and missing expiry parts go through orZero. brand and lastFourthDigits
 * are copied as they are and may stay null. The unnamed null fills the constructor parameter that
 * sits between securityCode and brand.
 */
internal fun CardInformationDTO.mapModel(): PaymentCardInformation {
    return PaymentCardInformation(
        name = name.orEmpty(),
        number = number.orEmpty(),
        iin = iin.orEmpty(),
        type = type.orEmpty(),
        expirationMonth = expirationMonth.orZero(),
        expirationYear = expirationYear.orZero(),
        securityCode = securityCode.orEmpty(),
        null,
        brand = brand,
        issuerName = issuerName.orEmpty(),
        issuerCode = issuerCode.orEmpty(),
        lastFourthDigits = lastFourthDigits
    )
}

/**
 * Any category outside the four listed, including an unknown one, reads the bankTransfer branch.
 * For example, category "PSE" gives bankTransfer?.customerPayer. If the chosen branch or its payer
 * is null, every CustomerPayer field ends up null.
 */
internal fun PaymentAdditionalDataDTO.mapModel(category: String): CustomerPayer {
    val customerPayer = when (category) {
        "CARD" -> card?.customerPayer
        "WALLET" -> wallet?.customerPayer
        "TICKET" -> ticket?.customerPayer
        "PAYMENT_LINK" -> paymentLink?.customerPayer
        else -> bankTransfer?.customerPayer
    }

    // Only the first and last names go through cleanAndUpperCase. Email and gender are copied
    // unchanged.
    return CustomerPayer(
        name = customerPayer?.firstName?.cleanAndUpperCase(),
        lastName = customerPayer?.lastName?.cleanAndUpperCase(),
        email = customerPayer?.email,
        document = customerPayer?.document?.mapModel(),
        phone = customerPayer?.phone?.mapModel(),
        address = customerPayer?.billingAddress?.mapModel(),
        gender = customerPayer?.gender
    )
}

/**
 * Only state, city and zip_code fall back to "" when null. The address lines and country are
 * passed through as they are.
 */
private fun BillingAddressDTO.mapModel(): Address {
    return Address(
        addressLine1 = addressLine1,
        addressLine2 = addressLine2,
        country = country,
        state = state.orEmpty(),
        city = city.orEmpty(),
        zipCode = zip_code.orEmpty()
    )
}

private fun CustomerPhoneDTO.mapModel(): Phone {
    return Phone(
        number = number,
        countryCode = countryCode
    )
}

private fun CustomerDocumentDTO.mapModel(): Document {
    return Document(
        documentNumber = documentNumber,
        documentType = documentType
    )
}

internal fun PseBankDTO.mapModel(): PseBankModel {
    return PseBankModel(
        id = this.id,
        name = this.name
    )
}

/**
 * Serves both the IMAGE and PAYMENT_CODE actions.
 */
private fun PaymentTransactionsDTO.getPaymentActionCode(): PaymentActionCode {

    // If createdAt is missing or toDate cannot parse it, the current time is used instead. Both
    // expirationDate and isso derive from this value.
    val createdAt = this.createdAt.toDate() ?: Calendar.getInstance().time
    // amount is read without a null check, unlike the provider fields. expirationTime falls back
    // to EXPIRATION_TIME_DEFAULT only when the provider, its payment code or the time itself is
    // absent.
    return PaymentActionCode(
        paymentMethodType = paymentMethodType,
        providerType = this.provider?.type,
        expirationDate = createdAt,
        code = this.provider?.paymentCode?.code.orEmpty(),
        reference = provider?.paymentCode?.reference.orEmpty(),
        isso = createdAt.plus(10),
        currency = this.amount.currency,
        amount = this.amount.value,
        imageValue = this.provider?.image?.value.orEmpty(),
        expirationTime = this.provider?.paymentCode?.expirationTime ?: EXPIRATION_TIME_DEFAULT
    )
}

private fun PaymentTransactionsDTO.getPaymentActionOtp(icon: String?): PaymentActionOtp {
    // Uses the same fallback to the current time as the payment-code action. That value becomes
    // startDate.
    val createdAt = this.createdAt.toDate() ?: Calendar.getInstance().time
    // When provider or otp is missing, the defaults are length 6 and expirationTime 3000f.
    return PaymentActionOtp(
        type = paymentMethodType,
        icon = icon,
        length = this.provider?.otp?.length ?: 6,
        expirationTime = this.provider?.otp?.expirationTime ?: 3000f,
        startDate = createdAt
    )
}

/**
 * Internal rather than private, so it can be called outside this file. Any missing redirect URL
 * becomes "", and the type always comes from the transaction.
 */
internal fun PaymentTransactionsDTO.getPaymentActionRedirect(): RedirectAction {
    return RedirectAction(
        initUrl = this.provider?.redirect?.initUrl.orEmpty(),
        successUrl = this.provider?.redirect?.successUrl.orEmpty(),
        errorUrl = this.provider?.redirect?.errorUrl.orEmpty(),
        type = this.paymentMethodType
    )
}

private fun PaymentTransactionsDTO.getPaymentActionSdkProvider(): PaymentActionSdkProvider {
    // type is the provider's own type, not paymentMethodType. A missing amount becomes 0.0 and a
    // missing currency becomes "", while paymentMethods and supportedNetworks stay null.
    return PaymentActionSdkProvider(
        type = this.provider?.type.orEmpty(),
        gateway = this.provider?.sdkProvider?.gateway.orEmpty(),
        merchantId = this.provider?.sdkProvider?.merchantId.orEmpty(),
        amount = this.provider?.sdkProvider?.amount?.value ?: 0.0,
        currency = this.provider?.sdkProvider?.amount?.currency.orEmpty(),
        protocolVersion = this.provider?.sdkProvider?.protocolVersion.orEmpty(),
        paymentMethods = this.provider?.sdkProvider?.paymentMethods,
        supportedNetworks = this.provider?.sdkProvider?.supportedNetworks
    )
}

private fun PaymentTransactionsDTO.getPaymentHtmlRequest(): PaymentActionHtmlRequest {
    // The success and error URLs come from the provider's redirect block, not the html block. body
    // and headers stay null when the html block lacks them, and method and url fall back to "".
    return PaymentActionHtmlRequest(
        successUrl = this.provider?.redirect?.successUrl.orEmpty(),
        errorUrl = this.provider?.redirect?.errorUrl.orEmpty(),
        body = this.provider?.html?.body?.mapModel(),
        headers = this.provider?.html?.headers?.mapModel(),
        method = this.provider?.html?.method.orEmpty(),
        url = this.provider?.html?.url.orEmpty()
    )
}

private fun PaymentTransactionsDTO.getPaymentInfoAction(): PaymentInfoAction {
    return PaymentInfoAction(
        providerType = this.provider?.type.orEmpty(),
        paymentMethodType = this.paymentMethodType
    )
}

private fun PaymentTransactionsDTO.getPaymentThreeDSecureRedirect(): PaymentActionThreeDSecureRedirect {
    // A missing threeDSecureRedirect block yields empty initUrl and accessToken.
    return PaymentActionThreeDSecureRedirect(
        initUrl = this.provider?.threeDSecureRedirect?.initUrl.orEmpty(),
        accessToken = this.provider?.threeDSecureRedirect?.accessToken.orEmpty()
    )
}

// Unknown or missing provider actions map to no action
private fun PaymentTransactionsDTO.mapPaymentAction(icon: String?): Any? {
    // Returns null at once when the provider or its action is absent.
    val action = this.provider?.action ?: return null
    // Matching is exact and case-sensitive. For example, "otp" falls to else and gives null, and
    // both "IMAGE" and "PAYMENT_CODE" produce a PaymentActionCode.
    return when (action) {
        "OTP" -> this.getPaymentActionOtp(icon)
        "REDIRECT_URL" -> getPaymentActionRedirect()
        "IMAGE" -> getPaymentActionCode()
        "PAYMENT_CODE" -> getPaymentActionCode()
        "SDK_PROVIDER" -> this.getPaymentActionSdkProvider()
        "INFO" -> this.getPaymentInfoAction()
        "REQUEST_HTML" -> this.getPaymentHtmlRequest()
        "THREE_D_SECURE_REDIRECT_URL" -> this.getPaymentThreeDSecureRedirect()
        else -> null
    }
}

/**
 * Not a strict inverse of mapPaymentAction. A PaymentActionCode built from "IMAGE" returns
 * "PAYMENT_CODE", and "IMAGE" is returned only for PaymentActionHtmlResponse. Types with no branch
 * return "".
 */
internal fun mapPaymentActionToString(paymentAction: Any): String {
    return when (paymentAction) {
        is RedirectAction -> "REDIRECT_URL"
        is PaymentActionCode -> "PAYMENT_CODE"
        is PaymentInfoAction -> "INFO"
        is PaymentActionOtp -> "OTP"
        is PaymentActionSdkProvider -> "SDK_PROVIDER"
        is PaymentActionHtmlRequest -> "REQUEST_HTML"
        is PaymentActionHtmlResponse -> "IMAGE"
        is PaymentActionThreeDSecureRedirect -> "THREE_D_SECURE_REDIRECT_URL"
        is PaymentActionThreeDSecureProfile -> "THREE_D_SECURE_PROFILE"
        is PaymentActionEnrolledCard -> "ENROLLED_CARD"
        is PaymentActionForm -> "FORM"
        is OneTimeToken -> "ONE_TIME_TOKEN"
        else -> ""
    }
}

/**
 * The receiver of an extension compiles to a static method's first parameter. Without the JvmName,
 * this function and mapPaymentState(String) below would clash on the JVM with the same signature.
 */
@JvmName("mapPaymentStateTwin") internal fun String.mapPaymentState(): PaymentStates = mapPaymentState(this)

/**
 * Several server statuses collapse into one state: PARTIALLY_APPROVED becomes PENDING, REJECTED
 * and DECLINED become CANCELED, CREATED becomes ERROR and READY_TO_PAY becomes NONE. Any other
 * string, including a lowercase "pending", maps to INTERNAL_ERROR.
 */
internal fun mapPaymentState(stateDTO: String): PaymentStates {
    return when (stateDTO) {
        "PENDING" -> PaymentStates.PENDING
        "PARTIALLY_APPROVED" -> PaymentStates.PENDING
        "REJECTED" -> PaymentStates.CANCELED
        "SUCCEEDED" -> PaymentStates.SUCCEEDED
        "ERROR" -> PaymentStates.ERROR
        "CANCELED" -> PaymentStates.CANCELED
        "DECLINED" -> PaymentStates.CANCELED
        "READY_TO_PAY" -> PaymentStates.NONE
        "CREATED" -> PaymentStates.ERROR
        "EXPIRED" -> PaymentStates.EXPIRED
        else -> PaymentStates.INTERNAL_ERROR
    }
}

/**
 * Only AUTHORIZED and WAITING_ADDITIONAL_STEP are recognised. Every other value maps to NONE.
 */
internal fun mapPaymentSubStatus(subStatusDTO: String): PaymentSubStates {
    return when (subStatusDTO) {
        "AUTHORIZED" -> PaymentSubStates.AUTHORIZED
        "WAITING_ADDITIONAL_STEP" -> PaymentSubStates.WAITING_ADDITIONAL_STEP
        else -> PaymentSubStates.NONE
    }
}
