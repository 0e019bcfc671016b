/*
 * Holds a customer session string, a country code and the chosen enrollment method, all
 * reassignable after creation.
 */
package com.valrenix.payments.features.payment.models

import com.valrenix.payments.features.payment.ui.views.EnrollmentSelected

data class CustomerModel(
    internal var customerSession: String,
    internal var countryCode: String,
    internal var enrollmentMethodType: EnrollmentSelected = EnrollmentSelected("")
)
