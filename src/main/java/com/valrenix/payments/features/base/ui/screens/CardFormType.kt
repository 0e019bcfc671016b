/*
 * Lists the two card form types, ONE_STEP and MULTI_STEP.
 */
package com.valrenix.payments.features.base.ui.screens

enum class CardFormType {
    ONE_STEP,
    MULTI_STEP,
}
