/*
 * Carries the payment method the user chose, its optional vaulted token, and form-related flags
 * and required fields.
 */
package com.valrenix.payments.features.payment.ui.views

import com.valrenix.payments.features.payment.models.FieldsRequired

public data class PaymentSelected(
    val paymentMethodType: String,
    val vaultedToken: String?,
    val isCardDeployedForm: Boolean = false,
    val requiredFields: FieldsRequired? = null,
    val formEnable: Boolean? = null
)
