package com.valrenix.payments.features.payment.models

/**
 * A form the SDK shows before it can create the token; the kinds of form extend it.
 */
open class ActionForm
