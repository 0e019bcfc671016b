/*
 * Holds one PaymentMethodsDTO in memory; each set replaces it and emits it on stream.
 */
package com.valrenix.payments.core.repositories

import com.valrenix.payments.base.repositories.BaseRepository
import com.valrenix.payments.network.services.core.models.PaymentMethodsDTO
class PaymentMethodsRepositoryConfig : BaseRepository<PaymentMethodsDTO>()
