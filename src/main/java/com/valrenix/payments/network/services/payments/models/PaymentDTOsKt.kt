/*
 * Converts token, card, payer and browser DTOs into mutable string-keyed maps that use the same
 * snake_case names as the JSON fields. Nested card data and browser info are converted through
 * their own toMap, and null fields are kept as null entries rather than dropped, so callers always
 * see every key.
 */
package com.valrenix.payments.network.services.payments.models


/**
 * Only card_data is converted to a nested map; customer, installment and the other values are
 * stored as they are, and a null cardData gives a null card_data entry.
 */
fun TokenDTO.toMap(): MutableMap<String,Any?> {
    return mutableMapOf(
        Pair("token", token),
        Pair("vaulted_token", vaultedToken),
        Pair("vault_on_success", vaultOnSuccess),
        Pair("type", type),
        Pair("card_data", cardData?.toMap()),
        Pair("customer", customer),
        Pair("installment", installment),
        Pair("country", country)
    )
}

fun CardDataDTO.toMap(): MutableMap<String,Any?> {
    return mutableMapOf(
        Pair("holder_name",holderName),
        Pair("iin", iin),
        Pair("lfd", lfd),
        Pair("number_length", numberLength),
        Pair("security_code_length", securityCodeLength),
        Pair("brand", brand),
        Pair("type", type),
        Pair("category", category),
        Pair("issuer_name", issuerName),
        Pair("issuer_code", issuerCode)
    )
}

/**
 * The document, phone and billing_address values are stored unchanged; only browser_info is
 * flattened through BrowserInfoDTO.toMap.
 */
fun CustomerPayerDTO.toMap(): MutableMap<String, Any?> {
    return mutableMapOf(
        Pair("first_name", firstName),
        Pair("last_name", lastName),
        Pair("email", email),
        Pair("document", document),
        Pair("phone", phone),
        Pair("billing_address", billingAddress),
        Pair("gender", gender),
        Pair("device_fingerprint", deviceFingerprint),
        Pair("third_party_session_id", thirdPartySessionId),
        Pair("browser_info", browserInfo?.toMap())
    )
}

/**
 * Returns eleven entries, one per field, all of them present even when their value is null.
 */
fun BrowserInfoDTO.toMap(): MutableMap<String, Any?> {
    return mutableMapOf(
        Pair("browser_time_difference", browserTimeDifference),
        Pair("color_depth", colorDepth),
        Pair("java_enabled", javaEnabled),
        Pair("screen_width", screenWidth),
        Pair("screen_height", screenHeight),
        Pair("user_agent", userAgent),
        Pair("language", language),
        Pair("javascript_enabled", javascriptEnabled),
        Pair("accept_browser", acceptBrowser),
        Pair("accept_content", acceptContent),
        Pair("accept_header", acceptHeader)
    )
}
