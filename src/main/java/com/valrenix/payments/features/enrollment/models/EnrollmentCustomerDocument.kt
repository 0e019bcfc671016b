/*
 * Pairs a document number with its type; neither value may be null.
 */
package com.valrenix.payments.features.enrollment.models

data class EnrollmentCustomerDocument(
    val documentNumber: String,
    val documentType: String,
)
