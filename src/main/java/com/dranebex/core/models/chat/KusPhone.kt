/*
 * A single phone number string, serialized under the "phone" key.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KusPhone(val phone: String)
