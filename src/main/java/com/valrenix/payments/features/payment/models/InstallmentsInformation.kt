/*
 * Pairs an integer installment value with a string identifier, with no defaults.
 */
package com.valrenix.payments.features.payment.models

data class InstallmentsInformation(val value: Int, val id: String)
