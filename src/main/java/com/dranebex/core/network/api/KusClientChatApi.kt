/*
 * Retrofit declarations for the customer's chat REST endpoints, each a suspend call, along with
 * the request bodies that three of them send. A suspend call that returns a model throws on a
 * non-2xx response rather than returning a value. uploadAttachmentOnS3 is the only call that
 * returns the raw Response and that takes an absolute URL. Attachments go in two steps:
 * postChatAttachment registers the file, then the bytes and form fields are posted to the upload
 * target.
 */
package com.dranebex.core.network.api

import com.dranebex.core.models.KusIdentifiedCustomer
import com.dranebex.core.models.KusIdentityPostBody
import com.dranebex.core.models.KusObjectBaseModel
import com.dranebex.core.models.chat.KusAssistant
import com.dranebex.core.models.chat.KusAssistantInitNetworkPostBody
import com.dranebex.core.models.chat.KusAssistantMessageNetworkPostBody
import com.dranebex.core.models.chat.KusChatAttachment
import com.dranebex.core.models.chat.KusChatAttachmentNetworkPostBody
import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.core.models.chat.KusChatMessageNetworkPostBody
import com.dranebex.core.models.chat.KusConversation
import com.dranebex.core.models.chat.KusCurrentCustomer
import com.dranebex.core.models.chat.KusCustomerDescribeAttributes
import com.dranebex.core.models.chat.KusKbLastDeflectionData
import com.dranebex.core.models.chat.KusMessagePage
import com.dranebex.core.models.chat.KusSatisfaction
import com.dranebex.core.models.chat.KusSatisfactionNetworkPostBody
import com.dranebex.core.models.chat.KusUser
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The chat endpoints of the customer named by the tracking token.
 */
interface KusClientChatApi {
    /**
     * Identifies the tracking-token customer from the posted body and gives the identified
     * customer.
     */
    @POST("c/v1/tracking/identity")
    suspend fun identity(@Body body: KusIdentityPostBody): KusIdentifiedCustomer

    /**
     * Patches the current customer's attributes; the reply is only the generic base model.
     */
    @PATCH("c/v1/customers/current")
    suspend fun describeCustomer(@Body body: KusCustomerDescribeAttributes): KusObjectBaseModel

    @GET("c/v1/customers/current")
    suspend fun getCurrentCustomer(): KusCurrentCustomer

    @GET("c/v1/users/{userId}")
    suspend fun getUser(@Path("userId") userId: String): KusUser

    @GET("c/v1/conversations")
    suspend fun getConversations(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("brandId") brandId: String?
    ): List<KusConversation>

    /**
     * Gives only the ids of the active conversations, optionally for one brand.
     */
    @GET("c/v1/conversations/active")
    suspend fun getActiveConversationIds(@Query("brandId") brandId: String?): List<String>

    @GET("c/v1/conversations/{conversationId}")
    suspend fun getConversation(@Path("conversationId") conversationId: String): KusConversation

    @POST("c/v1/conversations")
    suspend fun createConversation(@Body body: KusConversationNetworkPostBody): KusConversation

    /**
     * A single PATCH carries the ended, lockedAt and reopen fields of KusConversationPatchBody.
     */
    @PATCH("c/v1/conversations/{conversationId}")
    suspend fun updateConversation(
        @Path("conversationId") conversationId: String,
        @Body body: KusConversationPatchBody
    ): KusConversation

    @PATCH("c/v1/conversations/{conversationId}/custom-attributes")
    suspend fun describeConversation(
        @Path("conversationId") conversationId: String,
        @Body customAttributes: Map<String, @JvmSuppressWildcards Any>
    ): KusObjectBaseModel

    /**
     * PUT whose body names the read message ids and a satisfaction id.
     */
    @PUT("c/v1/conversations/{conversationId}/read")
    suspend fun markRead(@Path("conversationId") conversationId: String, @Body body: KusMarkReadBody): KusObjectBaseModel

    /**
     * Both ids go in the path, and the updated satisfaction comes back.
     */
    @POST("c/v1/conversations/{conversationId}/satisfactions/{satisfactionId}/responses")
    suspend fun submitSatisfactionForm(
        @Path("conversationId") conversationId: String,
        @Path("satisfactionId") satisfactionId: String,
        @Body body: KusSatisfactionNetworkPostBody
    ): KusSatisfaction

    @POST("c/v1/chat/messages")
    suspend fun postChatMessage(@Body body: KusChatMessageNetworkPostBody): KusChatMessage

    /**
     * Page-numbered history, returned as a KusMessagePage.
     */
    @GET("c/v1/conversations/{conversationId}/messages")
    suspend fun getHistoricChatMessages(
        @Path("conversationId") conversationId: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): KusMessagePage

    /**
     * Pages backwards from the timestamp; a null timestamp drops that query parameter.
     */
    @GET("c/v1/conversations/{conversationId}/messages/before")
    suspend fun getChatMessagesBeforeTimestamp(
        @Path("conversationId") conversationId: String,
        @Query("timestamp") timestamp: String?,
        @Query("pageSize") pageSize: Int
    ): KusMessagePage

    /**
     * All message ids travel in one string query value.
     */
    @PUT("c/v1/conversations/{conversationId}/messages/delivered")
    suspend fun markAsDelivered(@Path("conversationId") conversationId: String, @Query("ids") ids: String): KusObjectBaseModel

    @GET("c/v1/chat/messages/{messageId}/attachments/{attachmentId}")
    suspend fun getAttachmentDetails(
        @Path("messageId") messageId: String,
        @Path("attachmentId") attachmentId: String
    ): KusChatAttachment

    /**
     * Registers an attachment from the post body and gives back its KusChatAttachment.
     */
    @POST("c/v1/chat/attachments")
    suspend fun postChatAttachment(@Body body: KusChatAttachmentNetworkPostBody): KusChatAttachment

    /**
     * Sends a file to the upload target that postChatAttachment named.
     */
    @Multipart
    @POST
    suspend fun uploadAttachmentOnS3(
        @Url url: String,
        @PartMap fields: MutableMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): retrofit2.Response<Unit>

    /**
     * Initialises an assistant from the posted body and gives its definition.
     */
    @POST("c/v1/assistants/init")
    suspend fun getAssistant(@Body body: KusAssistantInitNetworkPostBody): KusAssistant

    /**
     * An assistant message comes back as a KusChatMessage, the same type that a normal chat post
     * returns.
     */
    @POST("c/v1/assistants/messages")
    suspend fun postAssistantMessage(@Body body: KusAssistantMessageNetworkPostBody): KusChatMessage

    /**
     * Sends the last deflection data for the conversation.
     */
    @PUT("c/v1/conversations/{conversationId}/assistant-deflections")
    suspend fun putAssistantArticleDeflections(
        @Path("conversationId") conversationId: String,
        @Body body: KusKbLastDeflectionData
    ): KusObjectBaseModel
}

/**
 * Body of createConversation; customAttributes can't hold null, because its values are Any.
 */
data class KusConversationNetworkPostBody(
    val title: String,
    val assistant: String?,
    val brandId: String?,
    val customAttributes: Map<String, Any>
)

/**
 * Every field is optional, so one body type serves ending, locking (lockedAt as a Long) and
 * reopening.
 */
data class KusConversationPatchBody(val ended: Boolean? = null, val lockedAt: Long? = null, val reopen: Boolean? = null)

/**
 * Body of markRead; both fields are required.
 */
data class KusMarkReadBody(val messageIds: List<String>, val satisfactionId: String)
