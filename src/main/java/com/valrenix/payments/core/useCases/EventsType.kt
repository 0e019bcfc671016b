/*
 * Lists the event kinds for the checkout, enrollment, form, status and SDK lifecycle steps. The
 * constants keep their mixed-case spellings exactly, so renaming one changes its name string.
 * Their ordinals follow declaration order, so inserting an entry shifts every later ordinal.
 */
package com.valrenix.payments.core.useCases

internal enum class EventsType {
    /**
     * Checkout flow events: method selection, SDK exit states, and the payment form actions.
     */
    paymentMethod_selected,
    paymentMethod_confirmed,
    checkoutSdk_Abandoned,
    checkoutSdk_returned,
    checkoutSdk_completed,
    checkoutSdk_action,
    paymentMethodForm_viewed,
    paymentMethodForm_submitted,
    paymentMethodForm_closed,
    paymentMethodForm_termsClicked,
    paymentMethodForm_PrivacyPolicyClicked,
    paymentMethodForm_clickedNext,
    paymentMethodForm_clickedPrevious,
    paymentInstructionsForm_viewed,
    paymentInstructionsForm_codeCopied,
    paymentInstructionsForm_referenceCopied,
    paymentInstructionsForm_closed,
    otpForm_viewed,
    otpForm_closed,
    otpForm_submitted,
    paymentStatus_pageViewed,
    paymentStatus_clickedReturnToMerchant,
    paymentStatus_closed,
    /**
     * Enrollment events mirror the checkout ones for card enrollment rather than payment.
     */
    enrollCheckoutSdk_Abandoned,
    enrollCheckoutSdk_returned,
    enrollCheckoutSdk_completed,
    enrollPaymentMethod_confirmed,
    enrollPaymentMethodForm_viewed,
    enrollPaymentMethodForm_submitted,
    enrollPaymentMethodForm_clickedNext,
    enrollPaymentMethodForm_clickedPrevious,
    enrollStatus_pageViewed,
    enrollStatus_clickedReturnToMerchant,
    enrollStatus_closed,
    securityCodeForm_viewed,
    securityCodeForm_closed,
    securityCodeForm_submitted,
    installmentsForm_viewed,
    installmentsForm_closed,
    installmentsForm_submitted,
    /**
     * SDK lifecycle and backend-step events, not tied to a single screen.
     */
    sdk_initialized,
    paymentMethodOtt_created,
    paymentStatus_checked,
    sdk_error,
}
