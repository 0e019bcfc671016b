/*
 * Immutable view of an enrollable payment method, built from EnrollmentMethodDTO with its icon
 * URL.
 */
package com.valrenix.payments.features.enrollment.models

data class EnrollmentMethodModel(
    val description: String,
    val type: String,
    val name: String,
    val category: String,
    val urlImage: String,
    val enrollment: EnrollmentModel
)
