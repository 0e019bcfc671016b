/*
 * Pairs a required bank id with its required, non-null name.
 */
package com.valrenix.payments.features.payment.models

data class PseBankModel(
    val id: String,
    val name: String
)
