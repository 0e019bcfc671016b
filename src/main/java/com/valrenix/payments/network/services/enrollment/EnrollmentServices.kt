/*
 * Retrofit contract for enrolling a card into a customer session, with every call keyed by the
 * same customer_session path value. It covers reading the state and the available methods, an
 * init-enrollment acknowledgement, sending the card and cancelling. Each call is an RxJava source,
 * so no request is sent until something subscribes.
 */
package com.valrenix.payments.network.services.enrollment

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.PATCH

import com.valrenix.payments.network.services.enrollment.models.EnrollmentCardBodyDTO
import com.valrenix.payments.network.services.enrollment.models.EnrollmentMethodDTOResponseApi
import com.valrenix.payments.network.services.enrollment.models.EnrollmentPaymentMethodResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EnrollmentServices {

    /**
     * This path has no leading slash, so it resolves under the base URL's path, while the paths
     * starting with '/' replace that path.
     */
    @GET("sdk/customer/sessions/{customer_session}/payment-methods")
    fun getState(
        @Path("customer_session") customerSession: String,
    ): Single<EnrollmentPaymentMethodResponse>

    @GET("/v1/sdk/checkout/customers/sessions/{customer_session}/payment-methods")
    fun getEnrollmentMethods(
        @Path("customer_session") customerSession: String,
    ): Single<EnrollmentMethodDTOResponseApi>

    /**
     * A Completable only reports success or failure, so any response body is dropped.
     */
    @POST("/v1/sdk/customer/sessions/{customer_session}/payment-methods/init-enrollment")
    fun ack(
        @Path("customer_session") customerSession: String,
        @Query("retryable") retryable: Boolean,
    ): Completable

    @POST("/v1/sdk/customers/sessions/{customer_session}/payment-methods/enroll")
    fun enrollCard(
        @Path("customer_session") customerSession: String,
        @Body cardInformation: EnrollmentCardBodyDTO
    ): Single<EnrollmentPaymentMethodResponse>

    @PATCH("/v1/sdk/customers/sessions/{customer_session}/enroll/cancel")
    fun cancelEnrollment(
        @Path("customer_session") customerSession: String
    ): Single<EnrollmentPaymentMethodResponse>

}
