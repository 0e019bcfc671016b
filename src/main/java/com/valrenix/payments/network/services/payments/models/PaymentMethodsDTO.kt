/*
 * Category values that PaymentMethodDTO matches exactly to choose the section that supplies the
 * payer.
 */
package com.valrenix.payments.network.services.payments.models

const val CATEGORY_PAYMENT_CARD = "CARD"

const val CATEGORY_PAYMENT_WALLET = "WALLET"

const val CATEGORY_PAYMENT_TICKET = "TICKET"

const val CATEGORY_PAYMENT_PAYMENT_LINK = "PAYMENT_LINK"
