package com.valrenix.payments.network.services.payments.models

import Eh.j_2

import Fh.C_2

/**
 * Keys are fixed snake_case strings, so renaming a property leaves the output keys unchanged. A
 * null cardData yields a null value under "card_data". Customer is passed as is, not converted.
 */
fun TokenDTO.toMap(): MutableMap<String,Any?> {
    return C_2.t(
        j_2("token", token),
        j_2("vaulted_token", vaultedToken),
        j_2("vault_on_success", vaultOnSuccess),
        j_2("type", type),
        j_2("card_data", cardData?.toMap()),
        j_2("customer", customer),
        j_2("installment", installment),
        j_2("country", country)
    )
}

fun CardDataDTO.toMap(): MutableMap<String,Any?> {
    return C_2.t(
        j_2("holder_name",holderName),
        j_2("iin", iin),
        j_2("lfd", lfd),
        j_2("number_length", numberLength),
        j_2("security_code_length", securityCodeLength),
        j_2("brand", brand),
        j_2("type", type),
        j_2("category", category),
        j_2("issuer_name", issuerName),
        j_2("issuer_code", issuerCode)
    )
}

/**
 * Document, phone and billing address are passed unconverted. Only browser info goes through its
 * own toMap, and a null browser info gives a null value.
 */
fun CustomerPayerDTO.toMap(): MutableMap<String, Any?> {
    return C_2.t(
        j_2("first_name", firstName),
        j_2("last_name", lastName),
        j_2("email", email),
        j_2("document", document),
        j_2("phone", phone),
        j_2("billing_address", billingAddress),
        j_2("gender", gender),
        j_2("device_fingerprint", deviceFingerprint),
        j_2("third_party_session_id", thirdPartySessionId),
        j_2("browser_info", browserInfo?.toMap())
    )
}

fun BrowserInfoDTO.toMap(): MutableMap<String, Any?> {
    return C_2.t(
        j_2("browser_time_difference", browserTimeDifference),
        j_2("color_depth", colorDepth),
        j_2("java_enabled", javaEnabled),
        j_2("screen_width", screenWidth),
        j_2("screen_height", screenHeight),
        j_2("user_agent", userAgent),
        j_2("language", language),
        j_2("javascript_enabled", javascriptEnabled),
        j_2("accept_browser", acceptBrowser),
        j_2("accept_content", acceptContent),
        j_2("accept_header", acceptHeader)
    )
}
