package com.valrenix.payments.network.services.enrollment.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The Android switches of an enrollment method.
 */
@Parcelize
data class EnrollmentConfigDTO(
    @SerializedName("mercado_pago_wallet_external_browser_enabled") val mercadoPagoWalletExternalBrowserEnabled: Boolean?,
    @SerializedName("mercado_pago_wallet_deeplink_enabled") val mercadoPagoWalletDeeplinkEnabled: Boolean?,
    @SerializedName("validate_cpf") val validateCpf: Boolean?
) : Parcelable
