/*
 * Carries the same installment list and code as InstallmentsDTO, without Gson key annotations.
 */
package com.valrenix.payments.network.services.cardIIn.models

data class InstallmentsModel (
    val installment: List<Installment>,
    val code: String?
)
