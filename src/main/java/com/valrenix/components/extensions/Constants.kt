/*
 * Holds the card network and authentication method names shared by the wallet code, and picks the
 * wallet environment from the SDK singleton.
 */
package com.valrenix.components.extensions

import android.content.Context
import com.google.android.gms.wallet.WalletConstants
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.network.manager.EnvMode

internal object Constants {
    const val CURRENCY_CODE_BR = "BRL"
    val SUPPORTED_NETWORKS = listOf("AMEX", "DISCOVER", "JCB", "MASTERCARD", "VISA")
    /**
     * Unlike the general list, this one adds ELECTRON, MAESTRO, ELO and ELO_DEBIT and leaves out
     * AMEX, DISCOVER and JCB.
     */
    val SUPPORTED_NETWORKS_BR = listOf("VISA", "ELECTRON", "MASTERCARD", "MAESTRO", "ELO", "ELO_DEBIT")
    val SUPPORTED_METHODS = listOf("PAN_ONLY", "CRYPTOGRAM_3DS")

    internal fun getPaymentsEnvironment(context: Context): Int {
        // Only EnvMode.production gives ENVIRONMENT_PRODUCTION, and every other mode gives
        // ENVIRONMENT_TEST.
        return if (Yuno.getInstance(context).environment == EnvMode.production) WalletConstants.ENVIRONMENT_PRODUCTION else WalletConstants.ENVIRONMENT_TEST
    }
}
