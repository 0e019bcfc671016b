/*
 * Request body carrying one JWT string as its only field.
 */
package com.dranebex.core.models

data class KusIdentityPostBody(val jwt: String)
