/*
 * Holds optional installment data and a loading flag, empty and false by default.
 */
package com.valrenix.payments.features.base.ui.screens

import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel

data class InstallmentStatus(
    val installments: InstallmentsModel? = null,
    val isLoading: Boolean = false
)
