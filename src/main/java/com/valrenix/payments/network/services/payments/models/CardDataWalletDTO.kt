/*
 * Holds one optional card type, mapped by Gson from the key type.
 */
package com.valrenix.payments.network.services.payments.models

import com.google.gson.annotations.SerializedName

data class CardDataWalletDTO @JvmOverloads constructor(
   @SerializedName("type")
    val type: String? = null
)
