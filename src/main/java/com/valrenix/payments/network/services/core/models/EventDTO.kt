/*
 * Describes one logged event as a Gson-mapped record: each property is bound to a snake_case JSON
 * key through @SerializedName, and the nested headers, params and metadata objects are carried as
 * their own DTO types.
 */
package com.valrenix.payments.network.services.core.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so an instance can be built by naming only the
 * fields an event has, and the rest stay null.
 */
data class EventDTO(
    @SerializedName("application_name")
    val applicationName: String? = null,
    @SerializedName("checkout_session")
    val checkoutSession: String? = null,
    @SerializedName("customer_session")
    val customerSession: String? = null,
    @SerializedName("client_app_name")
    val clientAppName: String? = null,
    @SerializedName("device_id")
    val deviceId: String? = null,
    @SerializedName("environment")
    val environment: String? = null,
    @SerializedName("event")
    val event: String? = null,
    @SerializedName("headers")
    val headers: HeadersDTO? = null,
    @SerializedName("level")
    val level: String? = null,
    @SerializedName("original_created_at")
    val originalCreatedAt: String? = null,
    @SerializedName("params")
    val params: ParamsDTO? = null,
    @SerializedName("platform")
    val platform: String? = null,
    @SerializedName("sdk_version")
    val sdkVersion: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("metadata")
    val metadata: EventMetaDataDTO? = null,
    @SerializedName("step_name")
    val stepName: String? = null,
    @SerializedName("step_function")
    val stepFunction: String? = null,
    @SerializedName("step_location")
    val stepLocation: String? = null,
    @SerializedName("stack_trace")
    val stackTrace: String? = null,
    @SerializedName("error_origin")
    val errorOrigin: String? = null,
    @SerializedName("error_message")
    val errorMessage: String? = null
)
