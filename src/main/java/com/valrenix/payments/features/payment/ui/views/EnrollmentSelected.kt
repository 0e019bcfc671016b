/*
 * Carries the enrollment method type chosen in the list.
 */
package com.valrenix.payments.features.payment.ui.views

data class EnrollmentSelected(
  val enrollmentMethodType: String
)
