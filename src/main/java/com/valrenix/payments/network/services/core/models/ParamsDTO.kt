/*
 * Holds the tracking parameters of an event as JSON fields mapped through Gson by their snake_case
 * names. Every property is nullable and defaults to null, so a caller can name only the arguments
 * an event needs. Coordinates are held as strings, and required_fields nests a
 * RequiredFieldsEventsDTO object.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

/**
 * Absent JSON keys stay null, because each constructor argument defaults to null.
 */
data class ParamsDTO(

    @SerializedName("action_required")
    val actionRequired: String? = null,

    @SerializedName("form_type")
    val formType: String? = null,

    @SerializedName("step")
    val step: String? = null,

    @SerializedName("reason")
    val reason: String? = null,

    @SerializedName("selected_payment_method")
    val selectedPaymentMethod: String? = null,

    @SerializedName("previous_payment_method")
    val previousPaymentMethod: String? = null,

    @SerializedName("current_step")
    val currentStep: String? = null,

    @SerializedName("previous_step")
    val previousStep: String? = null,

    @SerializedName("payment_status")
    val paymentStatus: String? = null,

    @SerializedName("enrollment_status")
    val enrollmentStatus: String? = null,

    @SerializedName("form_enabled")
    val formEnabled: Boolean? = null,

    @SerializedName("required_fields")
    val requiredFields: RequiredFieldsEventsDTO? = null,

    @SerializedName("latitude")
    val latitude: String? = null,

    @SerializedName("longitude")
    val longitude: String? = null,

    @SerializedName("vaulted_token")
    val vaultedToken: Boolean? = null,

    @SerializedName("yuno_payment_status_used")
    val yunoPaymentStatusUsed: Boolean? = null
)
