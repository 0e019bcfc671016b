package com.valrenix.payments.features.base.ui.screens

/**
 * Country, phone prefix and document type codes for BR and CO, plus the AR phone prefix.
 */
const val BR_COUNTRY_CODE = "BR"

const val BR_PHONE_COUNTRY_CODE = "+55"

const val BR_DOC_TYPE_CODE = "CPF"

const val CO_COUNTRY_CODE = "CO"

const val CO_NIT_TYPE_CODE = "NIT"

const val CO_DOC_TYPE_CODE = "CC"

const val CO_PASSPORT_TYPE_CODE = "PAS"

const val CO_PHONE_COUNTRY_CODE = "+57"

const val AR_PHONE_COUNTRY_CODE = "+54"

const val STRING_LENGTH_PHONE_AND_DOCUMENT = 20

const val STRING_LENGTH_FILTER = 50
