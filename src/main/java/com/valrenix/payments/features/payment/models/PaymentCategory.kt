/*
 * Six payment category constants, from CARD to BUY_NOW_PAY_LATER.
 */
package com.valrenix.payments.features.payment.models

enum class PaymentCategory {
    CARD,
    WALLET,
    TICKET,
    PAYMENT_LINK,
    BANK_TRANSFER,
    BUY_NOW_PAY_LATER
}
