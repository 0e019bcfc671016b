/*
 * Describes one payment method with display data, customer, optional card and checkout data, and
 * answers which extra inputs it requires.
 */
package com.valrenix.payments.features.payment.models

import com.valrenix.payments.core.useCases.YunoEventsLogsConfig

data class PaymentMethodModel(
    val id: String?,
    val type: String,
    val name: String,
    val category: String,
    val urlImage: String,
    val requiredFields: FieldsRequired?,
    val formEnable: Boolean,
    val customerData: CustomerPayer,
    val cardData: PaymentCardInformation? = null,
    val checkout: CheckoutConditions? = null,
    val eventsLogsConfig: YunoEventsLogsConfig? = null
) {
    /**
     * A null requiredFields and a null flag both give false; only an explicit true counts.
     */
    fun getNeedCvv(): Boolean {
        return requiredFields?.securityCode == true;
    }

    fun getNeedDocument(): Boolean {
        return requiredFields?.document == true;
    }

    fun getNeedPhone(): Boolean {
        return requiredFields?.phone == true;
    }

    /**
     * Any non-null id counts as enrolled.
     */
    fun isEnrolled(): Boolean {
        return id != null;
    }

}
