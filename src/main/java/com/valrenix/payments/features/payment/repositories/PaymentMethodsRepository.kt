/*
 * Keeps the list of payment method DTOs, starting and clearing to an empty list.
 */
package com.valrenix.payments.features.payment.repositories

import com.valrenix.payments.base.repositories.BaseRepository
import com.valrenix.payments.network.services.payments.models.PaymentMethodDTO

class PaymentMethodsRepository : BaseRepository<List<PaymentMethodDTO>>() {
    init {
        set(emptyList())
    }

    /**
     * Passes the same empty list as init, so a cleared repository matches a freshly built one.
     */
    override fun clear() {
        set(emptyList())
    }
}
