/*
 * Lists the card form steps, each paired with a fixed eventName string; EXPIRATION_DATE_AND_CODE
 * covers two fields under one name.
 */
package com.valrenix.payments.features.base.ui.screens

enum class CardSteps(
    val eventName: String
) {
    NUMBER(eventName = "card_number"),
    NAME(eventName = "name"),
    EXPIRATION_DATE_AND_CODE(eventName = "expiration_date and security_code"),
    ADDITIONAL_INFO(eventName = "additional_info"),
}
