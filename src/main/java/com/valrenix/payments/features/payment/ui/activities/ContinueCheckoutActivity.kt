package com.valrenix.payments.features.payment.ui.activities

/**
 * The key text says "payment" in the singular, unlike the constant name, so use the constant
 * instead of retyping the key.
 */
const val ACTIVITY_PARAM_SHOW_PAYMENTS_STATUS_SCREEN = "activity_param_show_payment_status_screen"

const val PACKAGE_NAME_DE_UNA = "com.appdeuna.wallet"
const val BY_PROVIDER = "BY_PROVIDER"
const val BY_USER = "BY_USER"

/**
 * Follows the payment that the merchant created from the token: payment state, its action screens
 * (codes, OTP, redirects, Google Pay, 3DS) and the final PAYMENT_STATE result, without the token
 * step of CompleteFlowActivity.
 */
internal class ContinueCheckoutActivity : CompleteFlowActivity() {
    override val continueOnly = true
}
