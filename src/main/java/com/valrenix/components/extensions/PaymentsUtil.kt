/*
 * Builds the JSON payloads for the Google Pay API: a readiness check and a full payment data
 * request. Both are copied from one shared version header and carry a single CARD method. That
 * method's networks and auth methods come from the caller or, failing that, from Constants
 * defaults. Only the payment data request adds a gateway tokenization spec, transaction, merchant
 * and contact settings. The file also creates a PaymentsClient for the environment Constants
 * chooses, and its top-level extensions read the token and card fields from the PaymentData JSON
 * Google Pay returns.
 */
package com.valrenix.components.extensions

import android.app.Activity

import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Contains methods to construct payloads in order to request price data for different payment
 * methods.
 */
internal object PaymentsUtil {

    /**
     * Shared template for every request. Builders copy it through a toString round trip, so their
     * puts never change it.
     */
    private val baseRequest = JSONObject().apply {
        put("apiVersion", 2)
        put("apiVersionMinor", 0)
    }

    private fun getTransactionInfo(price: String, currencyCode: String, countryCode: String): JSONObject =
        JSONObject().apply {
            put("totalPrice", price)
            put("totalPriceStatus", "FINAL")
            put("countryCode", countryCode)
            put("currencyCode", currencyCode)
        }

    /**
     * Card networks supported by your app and your gateway
     *
     */
    private val allowedCardNetworks = JSONArray(Constants.SUPPORTED_NETWORKS)
    /**
     * Used only when no networks are passed and the currency is exactly "BRL".
     */
    private val allowedCardNetworkBr = JSONArray(Constants.SUPPORTED_NETWORKS_BR)

    /**
     * Card authentication methods supported by your app and your gateway
     *
     */
    private val allowedCardAuthMethods = JSONArray(Constants.SUPPORTED_METHODS)

    /**
     * Every argument defaults to null, and each null falls back to a Constants list.
     */
    private fun baseCardPaymentMethod(
        currencyCode: String? = null,
        supportedNetworks: List<String>? = null,
        supportedAuthMethods: List<String>? = null
    ): JSONObject = JSONObject().apply {
        val parameters = JSONObject().apply {
            put(
                "allowedAuthMethods",
                if (supportedAuthMethods != null) JSONArray(supportedAuthMethods) else allowedCardAuthMethods
            )

            // An explicit list always wins. Otherwise currency picks the list: "BRL" gives
            // SUPPORTED_NETWORKS_BR, while "USD" or a null currency gives SUPPORTED_NETWORKS.
            val allowedCards = when {
                supportedNetworks != null -> JSONArray(
                    supportedNetworks
                )

                currencyCode != "BRL" -> allowedCardNetworks
                else -> allowedCardNetworkBr
            }
            put("allowedCardNetworks", allowedCards)
            put("assuranceDetailsRequired", true)

            // Optionally, you can add billing address/phone number associated with a CARD payment method.
            put("billingAddressRequired", true)
            put("billingAddressParameters", JSONObject().apply {
                put("format", "FULL")
            })
        }

        put("type", "CARD")
        put("parameters", parameters)
    }

    /**
     * The same card method as the readiness check, plus the gateway tokenization spec that a real
     * payment request needs.
     */
    private fun cardPaymentMethod(
        gateway: String,
        gatewayMerchantId: String,
        currencyCode: String,
        supportedNetworks: List<String>? = null,
        supportedAuthMethods: List<String>? = null
    ): JSONObject =
        baseCardPaymentMethod(
            currencyCode,
            supportedNetworks,
            supportedAuthMethods
        ).apply {
            // Only this path adds tokenization, so readiness requests built straight from
            // baseCardPaymentMethod go without it.
            put("tokenizationSpecification", gatewayTokenizationSpecification(gateway, gatewayMerchantId))
        }

    private fun gatewayTokenizationSpecification(gateway: String, gatewayMerchantId: String): JSONObject =
        JSONObject().apply {
            put("type", "PAYMENT_GATEWAY")
            put(
                "parameters",
                JSONObject(mapOf("gateway" to gateway, "gatewayMerchantId" to gatewayMerchantId))
            )
        }

    private fun mapMerchantInfo(merchantName: String): JSONObject = JSONObject().apply {
        put("merchantName", merchantName)
    }

    internal fun createPaymentsClient(
        activity: Activity
    ): PaymentsClient {
        // Constants decides from the activity which Wallet environment the client talks to.
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(Constants.getPaymentsEnvironment(activity))
            .build()

        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * Provide Google Pay API with a payment amount, currency, and amount status
     *
     * @return information about the requested payment which includes total, currency, and amount status
     */
    internal fun getPaymentDataRequest(
        price: Double,
        currency: String,
        gateway: String,
        merchantId: String,
        merchantName: String,
        countryCode: String,
        paymentMethods: List<String>? = null,
        supportedNetworks: List<String>? = null
    ): JSONObject? {
        return try {
            // Fresh copy of baseRequest, so fields put here stay out of the shared template and
            // out of later requests.
            JSONObject(baseRequest.toString()).apply {
                // paymentMethods is passed in the auth-methods position, so it ends up as
                // allowedAuthMethods.
                put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod(gateway, merchantId, currency, supportedNetworks, paymentMethods)))
                // The Double is sent as Kotlin renders it, for example 10.5 becomes "10.5" and
                // 10.0 becomes "10.0".
                put("transactionInfo", getTransactionInfo(price.toString(), currency, countryCode))
                put("merchantInfo", mapMerchantInfo(merchantName))
                put("shippingAddressParameters", JSONObject().apply {
                    put("phoneNumberRequired", false)
                    // Only matters if shipping is requested, and the line after turns shipping
                    // off.
                    put("allowedCountryCodes", JSONArray(listOf("US", "GB", "BR")))
                })
                put("shippingAddressRequired", false)
                put("emailRequired", true)
            }
        } catch (e: JSONException) {
            // Any JSON failure gives null rather than an exception, so callers must handle a null
            // request.
            null
        }
    }

    /**
     * Builds the request used to check whether Google Pay is ready for the given card settings.
     */
    internal fun isReadyToPayRequest(
        currency: String,
        supportedNetworks: List<String>? = null,
        supportedAuthMethods: List<String>? = null
    ): JSONObject? {
        return try {
            // Copied for the same reason as in getPaymentDataRequest. The card method here has no
            // tokenization spec.
            JSONObject(baseRequest.toString()).apply {
                put("allowedPaymentMethods", JSONArray()
                    .put(baseCardPaymentMethod(
                        currency,
                        supportedNetworks,
                        supportedAuthMethods
                    )))
            }
        } catch (e: JSONException) {
            null
        }
    }
}

// Readers of the PaymentData JSON that Google Pay returns; each throws JSONException when the
// field is missing.
internal fun JSONObject.getToken(): String =
    getJSONObject("paymentMethodData").getJSONObject("tokenizationData").getString("token")

/**
 * The token is itself a JSON string, so it is parsed a second time. A non-JSON token throws
 * JSONException.
 */
internal fun JSONObject.getProtocolVersion(): String = JSONObject(getToken()).getString("protocolVersion")

internal fun JSONObject.getCardNetwork(): String =
    getJSONObject("paymentMethodData").getJSONObject("info").getString("cardNetwork")

internal fun JSONObject.getCardDetails(): String =
    getJSONObject("paymentMethodData").getJSONObject("info").getString("cardDetails")
