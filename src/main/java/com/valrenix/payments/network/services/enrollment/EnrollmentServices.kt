package com.valrenix.payments.network.services.enrollment

import com.valrenix.payments.network.services.enrollment.models.EnrollmentCardBodyDTO
import com.valrenix.payments.network.services.enrollment.models.EnrollmentMethodDTOResponseApi
import com.valrenix.payments.network.services.enrollment.models.EnrollmentPaymentMethodResponse

import gh.b_2
import gh.j_2

import hk.n_2

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface EnrollmentServices {

    /**
     * No leading slash, so this path is appended to any path in the base URL.
     */
    @GET("sdk/customer/sessions/{customer_session}/payment-methods")
    fun getState(
        @Path("customer_session") customerSession: String,
    ): j_2<EnrollmentPaymentMethodResponse>

    /**
     * A leading slash resolves from the host root, dropping any path in the base URL; the same
     * holds for the endpoints below.
     */
    @GET("/v1/sdk/checkout/customers/sessions/{customer_session}/payment-methods")
    fun getEnrollmentMethods(
        @Path("customer_session") customerSession: String,
    ): j_2<EnrollmentMethodDTOResponseApi>

    /**
     * retryable is always sent as a query parameter, whether true or false.
     */
    @POST("/v1/sdk/customer/sessions/{customer_session}/payment-methods/init-enrollment")
    fun ack(
        @Path("customer_session") customerSession: String,
        @Query("retryable") retryable: Boolean,
    ): b_2

    @POST("/v1/sdk/customers/sessions/{customer_session}/payment-methods/enroll")
    fun enrollCard(
        @Path("customer_session") customerSession: String,
        @Body cardInformation: EnrollmentCardBodyDTO
    ): j_2<EnrollmentPaymentMethodResponse>

    @n_2("/v1/sdk/customers/sessions/{customer_session}/enroll/cancel")
    fun cancelEnrollment(
        @Path("customer_session") customerSession: String
    ): j_2<EnrollmentPaymentMethodResponse>

}
