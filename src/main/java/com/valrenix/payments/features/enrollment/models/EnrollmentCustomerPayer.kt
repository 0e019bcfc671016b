/*
 * Payer details for enrollment; every property defaults to null. Document, phone and address use
 * the payments network model types, not the enrollment document and phone classes.
 */
package com.valrenix.payments.features.enrollment.models

import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.Phone

data class EnrollmentCustomerPayer(
    val name: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val document: Document? = null,
    val phone: Phone? = null,
    val address: Address? = null,
    val gender: String? = null
)
