/*
 * Stand-in for the chat SDK's server (its REST API and the agent side of its realtime service),
 * which can't be had: a small working chat server on loopback. It keeps its own state: tracking
 * tokens and customers, conversations with their PubNub channels, messages, attachments, surveys and
 * a knowledge base. Messages it accepts, and those that agentSays sends, are published on the
 * conversation's channel through the local PubNub network (stubs/com/pubnub), as the service does.
 * Its settings, agents, business schedules, assistants, knowledge base and multi-level lists are
 * read from chat.json beside it. The SDK is pointed at it by the system property dranebex.baseUrl
 * (see DranebexCore).
 */
package chatserver

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.pubnub.api.PNConfiguration
import com.pubnub.api.PubNub
import com.pubnub.api.UserId
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ChatServer(val orgId: String = "org1", folder: File = File("stubs/chatserver")) {
    class Customer(val id: String, var externalId: String? = null, var email: String? = null) {
        val attributes = ConcurrentHashMap<String, Any?>()
    }

    class Conversation(val id: String, val customerId: String, val title: String, val brandId: String?) {
        val createdAt = System.currentTimeMillis()
        var ended = false
        /** The conversation that this one was merged into. */
        var mergedTo: String? = null
        /** The ids of the messages that the customer read: the conversation's unread count leaves them out. */
        val read: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val messages = mutableListOf<Map<String, Any?>>()
        val customAttributes = ConcurrentHashMap<String, Any?>()
        val satisfactions = ConcurrentHashMap<String, MutableMap<String, Any?>>()
        val channel get() = "$id-chat.convo-$id"
    }

    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val attachments = ConcurrentHashMap<String, Map<String, Any?>>()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val pubnub = agentClient("agent")
    private val data = json(File(folder, "chat.json").readText().replace("{org}", orgId).toByteArray())

    /** Tracking token → customer id. */
    val tokens = ConcurrentHashMap<String, String>()
    val customers = ConcurrentHashMap<String, Customer>()
    val conversations = ConcurrentHashMap<String, Conversation>()
    /** Uploaded files by attachment id, served at their link. */
    private val uploads = ConcurrentHashMap<String, ByteArray>()
    private val settings = section("settings")
    private val agents = section("agents")
    private val schedules = section("schedules")
    private val assistants = section("assistants")
    private val categories = section("categories")
    private val lists = section("lists")

    @Suppress("UNCHECKED_CAST")
    private fun section(name: String) = data.getValue(name) as Map<String, Map<String, Any?>>

    /** Each article with the category that lists it and its pages' addresses on this server. */
    private val articles = (data.getValue("articles") as List<*>).map { article ->
        val a = article as Map<*, *>
        val category = categories.entries.first { a["id"] in (it.value["articles"] as List<*>) }.key
        a.entries.associate { it.key.toString() to it.value } + mapOf("lang" to "en_us", "categoryId" to category,
            "articleId" to a["id"], "kbUrl" to "${url}kb/help",
            "articleEmbeddedUrl" to "${url}kb/help/en_us/embed/articles/${a["slug"]}-${a["hash"]}")
    }

    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start() = apply {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, mapOf("error" to e.toString()))
            }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    /** Ids are unique in the process, as the PubNub network that servers share is. */
    private fun nextId(prefix: String) = "$prefix${ids.incrementAndGet()}"

    private fun agentClient(agentId: String) =
        PubNub.create(PNConfiguration(UserId(agentId)).apply { publishKey = "pub-$orgId"; subscribeKey = "sub-$orgId" })

    private companion object {
        val ids = AtomicInteger()
    }

    private fun reply(exchange: HttpExchange, code: Int, body: Any?) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun json(body: ByteArray): Map<String, Any?> =
        if (body.isEmpty()) emptyMap() else gson.fromJson(String(body), object : TypeToken<Map<String, Any?>>() {}.type)

    /** A new customer gets a new token; a known token gives its own record. */
    private fun trackingToken(token: String?): Map<String, Any?> {
        val known = token?.let { tokens[it] }
        val customerId = known ?: nextId("cust").also { customers[it] = Customer(it) }
        val value = if (known != null) token else nextId("tt-").also { tokens[it] = customerId }
        val customer = customers.getValue(customerId)
        return mapOf("id" to value, "customerId" to customerId, "trackingId" to value, "token" to value,
            "verified" to (customer.externalId != null), "email" to customer.email, "externalId" to customer.externalId)
    }

    private fun conversationJson(c: Conversation) = mapOf(
        "id" to c.id, "title" to c.title, "brandId" to c.brandId, "createdAt" to c.createdAt, "ended" to c.ended,
        "lastMessageAt" to (c.messages.lastOrNull()?.get("createdAt") ?: c.createdAt),
        "customAttributes" to c.customAttributes, "mergedTo" to c.mergedTo,
        // The agents who answered, in the order they first did.
        "users" to synchronized(c.messages) { c.messages.mapNotNull { agents[it["sentById"]] }.distinct() },
        "unreadMessageCount" to
            synchronized(c.messages) { c.messages.count { it["direction"] == "out" && it["id"] !in c.read } },
        "channelInfo" to mapOf("data" to mapOf("channels" to listOf(
            mapOf("name" to c.channel, "type" to "conversation"),
            mapOf("name" to "${c.id}-shared", "type" to "shared_conversation")
        )))
    )

    private fun customerChannelGroup(customerId: String) = "ext-convo-group-$orgId.cust-$customerId"

    /** Stores a message and publishes it on the conversation's channel, as the realtime service does. */
    private fun addMessage(
        c: Conversation, body: String?, direction: String, sentById: String?, attachmentIds: List<*>?,
        template: Map<String, Any?>? = null, extra: Map<String, Any?> = emptyMap()
    ): Map<String, Any?> {
        val message = synchronized(c.messages) {
            // Each later than the one before, so that messages sent in the same millisecond keep their order.
            val last = c.messages.lastOrNull()?.get("createdAt") as Long? ?: 0
            val createdAt = maxOf(System.currentTimeMillis(), last + 1)
            (mapOf("type" to "chat_message", "id" to nextId("msg"), "body" to body, "direction" to direction,
                "createdAt" to createdAt, "sentById" to sentById, "attachmentIds" to attachmentIds,
                "template" to template) + extra).also { c.messages += it }
        }
        val event = if (direction == "out") "dranebex.app.chat.message.send" else "dranebex.app.chat.message.receive"
        pubnub.publish(c.channel, mapOf("name" to event, "data" to message + ("brandId" to c.brandId))).sync()
        return message
    }

    /** The agent side: an agent's message in a conversation, live to the customer's devices. */
    fun agentSays(conversationId: String, text: String, agentId: String = "agent1") =
        addMessage(conversations.getValue(conversationId), text, "out", agentId, null)

    /** The agent side: a message carrying one file (its name, content type and content). */
    fun agentSendsAttachment(
        conversationId: String, name: String, contentType: String, content: ByteArray, agentId: String = "agent1"
    ) = nextId("att").let { id ->
        attachments[id] =
            mapOf("id" to id, "name" to name, "contentType" to contentType, "contentLength" to content.size)
        uploads[id] = content
        addMessage(conversations.getValue(conversationId), null, "out", agentId, listOf(id))
    }

    /** The agent side: a message that offers quick replies, each sent back as its own text. */
    fun agentOffersReplies(conversationId: String, text: String, replies: List<String>, agentId: String = "agent1") =
        addMessage(conversations.getValue(conversationId), text, "out", agentId, null,
            mapOf("templateType" to "quick_replies", "body" to text,
                "actions" to replies.map { mapOf("displayText" to it, "value" to it) }))

    /** The agent side: a message that offers a list of cards (title, details), each sent back as its title. */
    fun agentOffersList(
        conversationId: String, text: String, cards: List<Pair<String, String>>, agentId: String = "agent1"
    ) =
        addMessage(conversations.getValue(conversationId), text, "out", agentId, null, mapOf("templateType" to "list",
            "body" to text, "actions" to cards.map {
                mapOf("titleText" to it.first, "detailsText" to it.second, "value" to it.first.lowercase())
            }))

    /** The agent side: a deflection, an answer that offers the knowledge base's articles by their ids. */
    fun agentOffersArticles(
        conversationId: String, text: String, articleIds: List<String>, agentId: String = "agent1"
    ) =
        addMessage(conversations.getValue(conversationId), text, "out", agentId, null,
            mapOf("templateType" to "deflection", "body" to text,
                "actions" to articleIds.map { id -> articles.first { it["id"] == id } }))

    /** The agent side: a multi-level list of chat.json's lists, its tree the template's actions. */
    fun agentOffersMultiLevelList(conversationId: String, text: String, listId: String, agentId: String = "agent1") =
        addMessage(conversations.getValue(conversationId), text, "out", agentId, null,
            mapOf("templateType" to "mll", "body" to text, "actions" to lists.getValue(listId)))

    /**
     * The agent side: a survey of the conversation, a rating from 1 to 5 and its questions, offered live to
     * the customer's devices. A question is its prompt, or (type "radio" or "checkbox") its prompt and
     * options (label, value). Its id is returned.
     */
    fun agentAsksSatisfaction(conversationId: String, vararg questions: Any): String {
        val c = conversations.getValue(conversationId)
        val survey = mutableMapOf<String, Any?>("id" to nextId("csat"), "conversationId" to c.id, "status" to "offered",
            "createdAt" to System.currentTimeMillis(), "form" to mapOf("introduction" to "How did we do?",
                "ratingPrompt" to "Rate your conversation",
                "scale" to mapOf("labelHigh" to "Great", "labelLow" to "Poor", "type" to "emoji", "options" to 5),
                "questions" to questions.mapIndexed { index, question ->
                    val (type, prompt, options) = question as? Triple<*, *, *> ?: Triple("text", question, null)
                    mapOf("id" to "q${index + 1}", "prompt" to prompt, "isRequired" to true, "type" to type,
                        "options" to (options as List<*>?)?.map { (it as Pair<*, *>).let { (label, value) ->
                            mapOf("label" to label, "value" to value)
                        } })
                }))
        c.satisfactions[survey["id"] as String] = survey
        pubnub.publish(c.channel, mapOf("name" to "dranebex.app.chat.csat.send", "data" to survey)).sync()
        return survey["id"] as String
    }

    /** The agent side: an agent starts typing in a conversation, signalled on its shared channel. */
    fun agentTypes(conversationId: String, agentId: String = "agent1", stops: Boolean = false) {
        val status = if (stops) "user-typing-ended" else "user-typing-started"
        agentClient(agentId).signal("$conversationId-shared", status).sync()
    }

    /** The agent side: the conversation is merged into another of the customer's, told on its channel. */
    fun mergeConversation(sourceId: String, targetId: String) {
        val source = conversations.getValue(sourceId)
        source.ended = true
        source.mergedTo = targetId
        pubnub.publish(source.channel, mapOf("name" to "dranebex.app.chat.session_merge.create", "data" to mapOf(
            "id" to nextId("merge"), "relationships" to mapOf(
                "source" to mapOf("data" to mapOf("id" to sourceId)),
                "target" to mapOf("data" to mapOf("id" to targetId))
            )))).sync()
    }

    /** The "file" part of a multipart form, as the SDK uploads it; any other body is the file itself. */
    private fun filePart(exchange: HttpExchange, body: ByteArray): ByteArray {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) return body
        val part = String(body, Charsets.ISO_8859_1).split("--$boundary")
            .firstOrNull { "name=\"file\"" in it.substringBefore("\r\n\r\n") } ?: return body
        return part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.replace(Regex("/+"), "/").trimStart('/')
        val body = exchange.requestBody.readBytes()
        val q = query(exchange)
        val token = exchange.requestHeaders.getFirst("x-dranebex-tracking-token")
        val customerId = token?.let { tokens[it] }
        val parts = path.split("/")
        fun conversation() = conversations[parts[3]]?.takeIf { it.customerId == customerId }

        when {
            // The version follows the settings that chat.json holds.
            path == "c/v1/chat/settings/version" ->
                reply(exchange, 200, mapOf("settingsVersion" to gson.toJson(settings).hashCode().toUInt().toString()))
            path == "c/v1/chat/settings" -> reply(exchange, 200, settings)
            path.startsWith("c/v1/chat/settings/brands/") -> reply(exchange, 200, settings + ("brand" to parts.last()))
            path.startsWith("c/v1/business-schedules/") -> schedules[parts.last()]
                ?.let { reply(exchange, 200, it + ("id" to parts.last())) } ?: reply(exchange, 404, null)
            path == "c/v1/tracking/tokens/current" -> reply(exchange, 200, trackingToken(token?.ifBlank { null }))
            path.startsWith("kb/") -> handleKb(exchange, path, parts)
            path.startsWith("uploads/") && method == "GET" -> uploads[parts[1]]?.let { file ->
                exchange.sendResponseHeaders(200, file.size.toLong())
                exchange.responseBody.use { it.write(file) }
            } ?: reply(exchange, 404, null)
            path.startsWith("uploads/") -> { uploads[parts[1]] = filePart(exchange, body); reply(exchange, 204, null) }
            customerId == null -> reply(exchange, 401, mapOf("error" to "unknown tracking token"))
            path == "c/v1/tracking/identity" -> {
                // A token that isn't a JWT with a JSON payload is refused.
                val jwt = json(body)["jwt"]?.toString().orEmpty()
                val claims = runCatching { json(Base64.getUrlDecoder().decode(jwt.split(".")[1])) }
                    .getOrNull() ?: return reply(exchange, 401, mapOf("error" to "invalid jwt"))
                val externalId = claims["externalId"]?.toString()
                // An anonymous customer takes the id; one known by another id is another customer.
                val customer = customers.values.firstOrNull { externalId != null && it.externalId == externalId }
                    ?: customers.getValue(customerId).takeIf { it.externalId == null }
                        ?.also { it.externalId = externalId }
                    ?: Customer(nextId("cust"), externalId).also { customers[it.id] = it }
                customer.email = claims["email"]?.toString() ?: customer.email
                val newToken = nextId("tt-").also { tokens[it] = customer.id }
                reply(exchange, 200, mapOf("customerId" to customer.id, "trackingId" to newToken, "token" to newToken,
                    "verified" to true, "email" to customer.email, "externalId" to customer.externalId))
            }
            path == "c/v1/customers/current" && method == "PATCH" -> {
                customers.getValue(customerId).attributes.putAll(json(body))
                reply(exchange, 200, mapOf("id" to customerId, "type" to "customer"))
            }
            path == "c/v1/customers/current" ->
                reply(exchange, 200, customers.getValue(customerId).let { mapOf("id" to it.id, "email" to it.email) })
            path.startsWith("c/v1/users/") ->
                agents[parts.last()]?.let { reply(exchange, 200, it) } ?: reply(exchange, 404, null)
            path == "c/v1/pubnub/auth" ->
                reply(exchange, 200,
                    mapOf("token" to "pn-$token", "orgId" to orgId, "customerId" to customerId, "uuid" to customerId))
            path == "c/v1/assistants/init" -> {
                val id = json(body)["assistantId"].toString()
                assistants[id]?.let { reply(exchange, 200, it + ("id" to id)) } ?: reply(exchange, 404, null)
            }
            path == "c/v1/assistants/messages" -> {
                val request = json(body)
                val c = conversations[request["conversationId"]]?.takeIf { it.customerId == customerId }
                    ?: return reply(exchange, 404, null)
                val attached = request["attachmentIds"] as List<*>?
                reply(exchange, 200, addMessage(c, request["body"] as String?, "in", customerId, attached))
            }
            path == "c/v1/conversations" && method == "POST" -> {
                val request = json(body)
                val c =
                    Conversation(nextId("conv"), customerId, request["title"].toString(), request["brandId"] as String?)
                (request["customAttributes"] as Map<*, *>?)?.forEach { (k, v) -> c.customAttributes[k.toString()] = v }
                conversations[c.id] = c
                pubnub.addChannelsToChannelGroup(listOf(c.channel), customerChannelGroup(customerId)).sync()
                reply(exchange, 200, conversationJson(c))
            }
            path == "c/v1/conversations" -> {
                val page = q["page"]?.toInt() ?: 1
                val size = q["pageSize"]?.toInt() ?: 100
                val own = conversations.values
                    .filter { it.customerId == customerId && (q["brandId"] == null || it.brandId == q["brandId"]) }
                    .sortedByDescending { it.messages.lastOrNull()?.get("createdAt") as Long? ?: it.createdAt }
                reply(exchange, 200, own.drop((page - 1) * size).take(size).map { conversationJson(it) })
            }
            path == "c/v1/conversations/active" ->
                reply(exchange, 200,
                    conversations.values.filter { it.customerId == customerId && !it.ended }.map { it.id })
            parts.size == 4 && parts[2] == "conversations" -> {
                val c = conversation() ?: return reply(exchange, 404, null)
                if (method == "PATCH") {
                    val patch = json(body)
                    if (patch["reopen"] == true) c.ended = false
                    if (patch["ended"] == true) {
                        c.ended = true
                        val event = mapOf("name" to "dranebex.app.chat.session.end", "data" to conversationJson(c))
                        pubnub.publish(c.channel, event).sync()
                    }
                }
                reply(exchange, 200, conversationJson(c))
            }
            parts.size >= 5 && parts[2] == "conversations" ->
                handleConversation(exchange, conversation(), parts, method, body, q)
            path == "c/v1/chat/messages" -> {
                val request = json(body)
                val c = conversations[request["conversationId"]]?.takeIf { it.customerId == customerId }
                    ?: return reply(exchange, 404, null)
                if (c.ended) return reply(exchange, 423, mapOf("error" to "conversation closed"))
                val extra = mapOf(
                    "payloadText" to request["payloadText"], "lastDeflectionData" to request["lastDeflectionData"]
                )
                val (text, attached) = request["text"] as String? to request["attachments"] as List<*>?
                // The agent's opening messages that the customer saw come before the customer's first.
                (request["initialAgentMessages"] as List<*>?)?.forEach { opening ->
                    val template = ((opening as Map<*, *>)["meta"] as Map<*, *>?)?.get("template") as Map<*, *>?
                    addMessage(c, template?.get("text") as String?, "out", null, null)
                }
                reply(exchange, 200, addMessage(c, text, "in", customerId, attached, extra = extra))
            }
            path == "c/v1/chat/attachments" -> {
                val request = json(body)
                val id = nextId("att")
                val type = request["contentType"]
                attachments[id] = mapOf("id" to id, "name" to request["filename"], "contentType" to type,
                    "contentLength" to request["contentLength"])
                reply(exchange, 200, attachments.getValue(id) + ("meta" to mapOf("upload" to mapOf(
                    "url" to "${url}uploads/$id", "fields" to mapOf("key" to id, "Content-Type" to type)
                ))))
            }
            path.startsWith("c/v1/chat/messages/") -> reply(exchange, 200, attachments[parts.last()].orEmpty() +
                mapOf("id" to parts.last(), "link" to "${url}uploads/${parts.last()}"))
            else -> reply(exchange, 404, mapOf("error" to "no route $method $path"))
        }
    }

    private fun handleConversation(
        exchange: HttpExchange, c: Conversation?, parts: List<String>, method: String, body: ByteArray,
        q: Map<String, String>
    ) {
        if (c == null) return reply(exchange, 404, null)
        val messages = synchronized(c.messages) { c.messages.toList() }
        when (parts.drop(4).joinToString("/")) {
            "custom-attributes" -> {
                c.customAttributes.putAll(json(body))
                reply(exchange, 200, mapOf("id" to c.id, "type" to "conversation"))
            }
            "messages" -> {
                val page = q["page"]?.toInt() ?: 1
                val size = q["pageSize"]?.toInt() ?: 100
                reply(exchange, 200, mapOf("data" to messages.reversed().drop((page - 1) * size).take(size)))
            }
            "messages/before" -> {
                val before = q["timestamp"]?.let { Instant.parse(it).toEpochMilli() } ?: Long.MAX_VALUE
                val older = messages.filter { (it["createdAt"] as Long) < before }
                reply(exchange, 200, mapOf("data" to older.takeLast(q["pageSize"]?.toInt() ?: 100)))
            }
            "satisfactions/${parts.getOrNull(5)}/responses" -> {
                val survey = c.satisfactions[parts[5]] ?: return reply(exchange, 404, null)
                val response = (survey["response"] as Map<*, *>?).orEmpty().toMutableMap()
                val answers = (response["answers"] as List<*>?).orEmpty().filterIsInstance<Map<*, *>>()
                    .associateBy { it["id"] }.toMutableMap()
                (json(body)["answers"] as List<*>).filterIsInstance<Map<*, *>>().forEach { answer ->
                    (answer["rating"] as Number?)?.let { response["rating"] = it.toInt() }
                        ?: answers.put(answer["id"], answer)
                }
                response["answers"] = answers.values.toList()
                survey["response"] = response
                survey["status"] = "rated"
                reply(exchange, 200, survey)
            }
            "read", "messages/delivered" -> {
                if (parts.last() == "read") c.read += (json(body)["messageIds"] as List<*>?).orEmpty().map { it.toString() }
                reply(exchange, 200, mapOf("id" to c.id, "type" to "conversation"))
            }
            else -> reply(exchange, 404, mapOf("error" to "no route $method ${parts.joinToString("/")}"))
        }
    }

    /**
     * A category by its id: its subcategories (id, title and description) and then its articles, from
     * the offset on; positions and categoryPositions name those given.
     */
    private fun category(id: String, offset: Int): Map<String, Any?>? {
        val c = categories[id] ?: return null
        val subcategories = (c["subcategories"] as List<*>?).orEmpty().map { sub ->
            categories.getValue(sub.toString())
                .let { mapOf("id" to sub, "title" to it["title"], "description" to it["description"]) }
        }.drop(offset)
        val listed = (c["articles"] as List<*>).map { a -> articles.first { it["id"] == a } }
            .drop((offset - (c["subcategories"] as List<*>?).orEmpty().size).coerceAtLeast(0))
        return mapOf("id" to id, "title" to c["title"], "description" to c["description"],
            "subcategories" to subcategories, "categoryPositions" to subcategories.map { it["id"] },
            "articles" to listed, "positions" to listed.map { it["id"] })
    }

    private fun handleKb(exchange: HttpExchange, path: String, parts: List<String>) {
        val q = query(exchange)
        when {
            path.startsWith("kb/v1/knowledge-bases/") ->
                reply(exchange, 200,
                    mapOf("id" to parts.last(), "name" to "Help", "subdomain" to "help", "baseUrl" to "${url}kb/help"))
            path.startsWith("kb/help/") -> articles.firstOrNull { "${it["slug"]}-${it["hash"]}" == parts.last() }?.let {
                val html = "<html><body><h1>${it["title"]}</h1><p>${it["body"]}</p></body></html>".toByteArray()
                exchange.sendResponseHeaders(200, html.size.toLong())
                exchange.responseBody.use { out -> out.write(html) }
            } ?: reply(exchange, 404, null)
            path == "kb/v1/articles/search" -> {
                val term = q["term"].orEmpty().lowercase()
                val found = articles.filter { "${it["title"]} ${it["body"]}".lowercase().contains(term) }
                val size = q["pageSize"]?.toInt() ?: 100
                reply(exchange, 200, found.drop(((q["page"]?.toInt() ?: 1) - 1) * size).take(size))
            }
            path == "kb/v1/articles/featured" -> reply(exchange, 200, articles.filter { it["featured"] == true })
            path.startsWith("kb/v1/articles/") -> articles.firstOrNull { it["id"] == parts.last() }
                ?.let { reply(exchange, 200, it) } ?: reply(exchange, 404, null)
            path.startsWith("kb/v1/categories/") -> category(parts.last(), q["offset"]?.toInt() ?: 0)
                ?.let { reply(exchange, 200, it) } ?: reply(exchange, 404, null)
            else -> reply(exchange, 404, null)
        }
    }
}
