/*
 * One enrollment category constant; the enum holds no logic.
 */
package com.valrenix.payments.features.enrollment.models

enum class EnrollmentCategories {
    MERCADO_PAGO_WALLET
}
