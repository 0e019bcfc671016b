/*
 * Holds the merchant-name param id and the activity-result request code used by GooglePaySdk.
 */
@file:JvmName("GooglePaySdkKt")

package com.valrenix.payments.features.payment.ui.screens

internal const val PARAM_ID_GOOGLE = "MERCHANT_NAME"
const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
