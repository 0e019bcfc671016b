/*
 * Converts enrollment network responses into the SDK's enrollment models. The response mapper
 * drives the work: it turns status strings into state enums, picks an action object from the
 * provider's action string, and copies config flags and event/log settings. Nested customer payer,
 * document and phone DTOs go through their own mapModel overloads. Every function is stateless, so
 * call order does not matter.
 */
package com.valrenix.payments.features.enrollment.models

import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.features.base.models.RedirectAction
import com.valrenix.payments.network.services.enrollment.models.EnrollmentCustomerPayerDTO
import com.valrenix.payments.network.services.enrollment.models.EnrollmentDTO
import com.valrenix.payments.network.services.enrollment.models.EnrollmentDocumentDTO
import com.valrenix.payments.network.services.enrollment.models.EnrollmentMethodDTO
import com.valrenix.payments.network.services.enrollment.models.EnrollmentPaymentMethodResponse
import com.valrenix.payments.network.services.enrollment.models.EnrollmentPhoneDTO
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.Phone

/**
 * Builds Enrollment positionally, so argument order must match the constructor; config flags stay
 * null when config or its Android section is absent, and a null eventConfig leaves the events/logs
 * config null.
 */
internal fun EnrollmentPaymentMethodResponse.mapModel(): Enrollment {
    return Enrollment(
        code,
        name,
        category,
        type,
        customerSession,
        getEnrollmentState(status),
        getEnrollmentSubState(subStatus),
        mapEnrollmentAction(this),
        config?.androidEnrollmentConfigDTO?.mercadoPagoWalletExternalBrowserEnabled,
        config?.androidEnrollmentConfigDTO?.mercadoPagoWalletDeeplinkEnabled,
        config?.androidEnrollmentConfigDTO?.validateCpf,
        customerPayer?.mapModel(),
        eventConfig?.let {
            YunoEventsLogsConfig(
                isLogsEnabled = it.enableLogs,
                isEventsEnabled = it.enableEvents,
                maxBatchQueued = it.maxBatchQueued,
                loaderTimeOut = it.loaderTimeOut,
                serviceTimeOut = it.serviceTimeOut
            )
        }
    )
}

/**
 * The DTO's icon becomes urlImage; the nested enrollment is mapped with the EnrollmentDTO
 * overload.
 */
internal fun EnrollmentMethodDTO.mapModel(): EnrollmentMethodModel {
    return EnrollmentMethodModel(
        name = this.name,
        type = this.type,
        category =  this.category,
        description =  this.description,
        urlImage =  this.icon,
        enrollment = enrollment.mapModel()
    )
}

internal fun EnrollmentDTO.mapModel(): EnrollmentModel {
    return EnrollmentModel(
        session = this.session,
        sdkRequiredAction =  this.sdkRequiredAction
    )
}

/**
 * firstName becomes name; a missing document or phone stays null rather than becoming an empty
 * object.
 */
internal fun EnrollmentCustomerPayerDTO.mapModel(): EnrollmentCustomerPayer {
    return EnrollmentCustomerPayer(
        name = this.firstName,
        lastName = this.lastName,
        email = this.email,
        document = this.document?.mapModel(),
        phone = this.phone?.mapModel(),
        gender = this.gender
    )
}

/**
 * A missing number or type becomes an empty string, so a present DTO always yields a Document; the
 * Phone mapper below works the same way.
 */
internal fun EnrollmentDocumentDTO.mapModel() = Document(this.documentNumber ?: "", this.documentType ?: "")

internal fun EnrollmentPhoneDTO.mapModel() = Phone(this.number ?: "", this.countryCode ?: "")

/**
 * JvmName is needed because this extension and the function below would otherwise compile to the
 * same static JVM signature taking one String.
 */
@JvmName("getEnrollmentStateTwin") internal fun String.getEnrollmentState() = getEnrollmentState(this)

/**
 * Matching is exact and case-sensitive: "ENROLL_IN_PROCESS" gives PENDING, "CREATED" gives ERROR,
 * and "enrolled" or any unlisted value falls to INTERNAL_ERROR.
 */
internal fun getEnrollmentState(stateDTO: String) = when (stateDTO) {
    "PENDING" -> EnrollmentState.PENDING
    "ENROLL_IN_PROCESS" -> EnrollmentState.PENDING
    "UNENROLL_IN_PROCESS" -> EnrollmentState.PENDING
    "ENROLLED" -> EnrollmentState.SUCCEEDED
    "CANCELED" -> EnrollmentState.CANCELED
    "DECLINED" -> EnrollmentState.CANCELED
    "REJECTED" -> EnrollmentState.CANCELED
    "EXPIRED" -> EnrollmentState.EXPIRED
    "CREATED" -> EnrollmentState.ERROR
    "ACTIVE" -> EnrollmentState.SUCCEEDED
    "READY_TO_ENROLL" -> EnrollmentState.NONE
    else -> EnrollmentState.INTERNAL_ERROR
}

/**
 * Only the one listed value is recognised; null or any other string yields NONE.
 */
internal fun getEnrollmentSubState(subState: String?) = when (subState) {
    "WAITING_ADDITIONAL_STEP" -> EnrollmentSubStates.WAITING_ADDITIONAL_STEP
    else -> EnrollmentSubStates.NONE
}

/**
 * The result type differs per action, so callers must type-check it: FORM gives
 * EnrolledActionForm, REDIRECT_URL a RedirectAction, INFO a shared constant, and a null provider
 * or unknown action gives null.
 */
private fun mapEnrollmentAction(enrollTransaction: EnrollmentPaymentMethodResponse): Any? {
    return when (enrollTransaction.provider?.action) {
        "FORM" -> mapFormAction(enrollTransaction)
        "REDIRECT_URL" -> mapRedirectAction(enrollTransaction)
        "INFO" -> EnrollmentActionModels.INFO
        else -> null
    }
}

/**
 * The customer payer and validateCpf are mapped again here, separately from the copies placed on
 * Enrollment.
 */
private fun mapFormAction(enrollTransaction: EnrollmentPaymentMethodResponse) = EnrolledActionForm(
    customerData = enrollTransaction.customerPayer?.mapModel(),
    type = enrollTransaction.type,
    name = enrollTransaction.name,
    validateCpf = enrollTransaction.config?.androidEnrollmentConfigDTO?.validateCpf,
)

// URLs from the required action take precedence; the provider's redirect is the fallback.
internal fun mapRedirectAction(enrollTransaction: EnrollmentPaymentMethodResponse) = RedirectAction(
    initUrl = enrollTransaction.requireAction?.redirect?.initUrl ?: enrollTransaction.provider.redirect?.initUrl ?: "",
    successUrl = enrollTransaction.requireAction?.redirect?.successUrl ?: enrollTransaction.provider.redirect?.successUrl ?: "",
    errorUrl = enrollTransaction.requireAction?.redirect?.errorUrl ?: enrollTransaction.provider.redirect?.errorUrl ?: "",
    type = enrollTransaction.type,
    code = enrollTransaction.name
)
