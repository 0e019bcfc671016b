/*
 * Serves customer identity, customer description and user lookups against the chat API, and turns
 * every caught exception into KusResult.Error. User lookups are cached in one map shared by
 * regular users, keyed by user id, and by assistants, keyed with an "Assistant_" prefix. Only
 * successes are stored, so failures are retried on the next call. getUser calls for one id go
 * through a per-id ControlledRunner kept in a second map, and clear() empties both maps.
 */
package com.dranebex.core.repository.chat

import com.dranebex.core.exception.KusApplicationException
import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusIdentityPostBody
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusUser
import com.dranebex.core.network.api.KusClientChatApi
import com.dranebex.core.utils.helpers.ControlledRunner
import com.dranebex.core.utils.log.KusLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

internal class KusUserRepositoryImpl(
    private val service: KusClientChatApi,
    private val assistantRepository: KusAssistantRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val userCache: MutableMap<String, KusResult<KusUser>> = ConcurrentHashMap(),
    private val controlledRunner: MutableMap<String, ControlledRunner<KusResult<KusUser>>> =
        ConcurrentHashMap()
) : KusUserRepository {

    override fun clear() {
        controlledRunner.clear()
        userCache.clear()
    }

    override suspend fun login(jwtToken: String): KusResult<KusIdentifiedCustomer> = withContext(
        ioDispatcher
    ) {
        try {
            val kusIdentityPostBody = KusIdentityPostBody(jwtToken)
            KusResult.Success(service.identity(kusIdentityPostBody))
        } catch (e: Exception) {
            KusLog.kusLogError("Error while calling identify", e)
            KusResult.Error(e)
        }
    }

    override suspend fun describeCustomer(describeAttributes: KusCustomerDescribeAttributes):
        KusResult<Boolean> = withContext(ioDispatcher) {
        try {
            // The reply is ignored, so any call that returns without throwing counts as
            // Success(true).
            service.describeCustomer(describeAttributes)
            KusResult.Success(true)
        } catch (e: Exception) {
            KusLog.kusLogError("Error while calling describeCustomer", e)
            KusResult.Error(e)
        }
    }

    override suspend fun getAssistantUser(assistantId: String): KusResult<KusUser> =
        withContext(ioDispatcher) {
            // The prefix keeps assistant entries apart from user ids in the same map:
            // getAssistantUser("42") uses key "Assistant_42", while getUser("42") uses "42".
            userCache["Assistant_$assistantId"]?.let { return@withContext it }
            try {
                val assistantResult = assistantRepository.getAssistant(assistantId)
                if (assistantResult is KusResult.Success) {
                    val assistant = assistantResult.data
                    return@withContext KusResult.Success(
                        KusUser(
                            fullName = assistant.publicName,
                            avatarUrl = assistant.avatarUrl
                        )
                    ).also { user ->
                        userCache["Assistant_$assistantId"] = user
                    }
                }
                // Reached when getAssistant returns a non-Success result; its error is replaced by
                // a new KusApplicationException and nothing is cached.
                KusResult.Error(
                    KusApplicationException(
                        "Error while calling getAssistantUser. Couldn't get assistant with id $assistantId"
                    )
                )
            } catch (e: Exception) {
                KusLog.kusLogError("Error while calling getAssistantUser", e)
                KusResult.Error(e)
            }
        }

    override suspend fun getUser(userId: String): KusResult<KusUser> = withContext(
        ioDispatcher
    ) {
        // A cached success returns at once without touching the runner map.
        userCache[userId]?.let { return@withContext it }
        try {
            // If service.getUser throws, the also block never runs, so no entry is cached for this
            // id and the exception is turned into an Error below.
            controlledRunner.getOrPut(userId) { ControlledRunner() }.joinPreviousOrRun {
                KusLog.kusLogDebug("Fetching user $userId from runner")
                KusResult.Success(service.getUser(userId)).also {
                    userCache[userId] = it
                }
            }
        } catch (e: Exception) {
            KusLog.kusLogError("Error while fetching users", e)
            KusResult.Error(e)
        }
    }
}
