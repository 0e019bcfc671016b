/*
 * Holds a list of PaymentDTO in memory, apart from ParamsRepositoryFraud's own list.
 */
package com.valrenix.payments.core.repositories

import com.valrenix.payments.base.repositories.BaseRepository
import com.valrenix.payments.network.services.core.models.PaymentDTO
class ParamsRepositoryPayment : BaseRepository<List<PaymentDTO>>()
