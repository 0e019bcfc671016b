/*
 * Click-to-pay data holding a list of integrations.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ClickToPayDTO(
    @SerializedName("integrations")val integrations: List<IntegrationItemDTO>
): Parcelable
