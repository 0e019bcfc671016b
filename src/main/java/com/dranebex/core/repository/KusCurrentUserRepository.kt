/*
 * Declares one suspending lookup of the current customer, wrapped in a KusResult.
 */
package com.dranebex.core.repository

import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCurrentCustomer

interface KusCurrentUserRepository {
    /**
     * Function to fetch current customer
     */
    suspend fun getCurrentCustomer(): KusResult<KusCurrentCustomer>
}
