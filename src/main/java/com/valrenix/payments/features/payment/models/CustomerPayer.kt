/*
 * Groups a payer's optional name, email, document, phone, address, gender, device fingerprint,
 * session identifier and browser details. Every field defaults to null, so callers can fill in any
 * subset.
 */
package com.valrenix.payments.features.payment.models

import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.Phone

data class CustomerPayer(
    val name: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val document: Document? = null,
    val phone: Phone? = null,
    val address: Address? = null,
    val gender: String? = null,
    val deviceFingerPrint: String? = null,
    val thirdPartySessionId: String? = null,
    val browserInfo: BrowserInfo? = null
)
