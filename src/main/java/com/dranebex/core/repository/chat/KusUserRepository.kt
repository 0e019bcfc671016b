/*
 * Declares the chat user operations, which are login by JWT, customer description and lookups of
 * users and assistants, each returning KusResult, plus a synchronous clear.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusUser

internal interface KusUserRepository {
    suspend fun login(jwtToken: String): KusResult<KusIdentifiedCustomer>
    suspend fun describeCustomer(describeAttributes: KusCustomerDescribeAttributes): KusResult<Boolean>
    suspend fun getUser(userId: String): KusResult<KusUser>
    suspend fun getAssistantUser(assistantId: String): KusResult<KusUser>
    fun clear()
}
