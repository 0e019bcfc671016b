// Stand-in for the payment API that the payments SDK talks to (not reachable from here): a small HTTP
// server on loopback that serves the endpoints the SDK calls (configuration, country data, session
// config and settings, payment methods and the server-driven screens, IIN and installments, PSE banks,
// 3DS setup, token, payment state, init/complete/expire payment, enrollment, event-log publish), plus
// the merchant-side calls that create checkout and customer sessions and payments, and the payer's side of
// a payment's additional step (the 3DS challenge page, a bank or wallet paying a code or an app request).
// It keeps its state in memory and computes every answer from the requests and that state: it issues
// one-time tokens for valid cards (Luhn, expiry, security code), creates a payment only from a token it
// issued for that session, with the action its method needs (payments.json beside it: countries, banks,
// methods and their actions, telemetry config), settles it once that step is done (declines it when the step is
// refused), enrolls valid cards and lists them afterwards, and records the published event and log batches. Point
// the SDK at it with -Dpayments.baseUrl=<url()>.
package paymentserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.io.File
import java.net.URLDecoder
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PaymentServer(folder: File = File("stubs/paymentserver")) {

    class CheckoutSession(
        val id: String,
        val country: String,
        val currency: String,
        val amount: Double,
        val customerSession: String?,
        val fraudProviders: List<String>,
        val threeDSecure: Boolean,
    ) {
        val tokens = ConcurrentHashMap<String, JsonObject>()
        var payment: JsonObject? = null
        /** The code sent to the payer for a payment that waits for an OTP. */
        var otp: String? = null
    }

    class CustomerSession(val id: String, val country: String) {
        val enrolled = CopyOnWriteArrayList<JsonObject>()
        var lastEnrollment: JsonObject? = null
    }

    private val data = JsonParser.parseString(File(folder, "payments.json").readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val checkoutSessions = ConcurrentHashMap<String, CheckoutSession>()
    val customerSessions = ConcurrentHashMap<String, CustomerSession>()
    /** Each published batch, as the SDK sent it. */
    val publishedBatches = CopyOnWriteArrayList<JsonArray>()

    private val routes = listOf<Pair<Regex, (Call) -> Reply>>(
        Regex("POST /v1/checkout/sessions") to ::createCheckoutSession,
        Regex("POST /v1/customers/sessions") to ::createCustomerSession,
        Regex("POST /v1/payments") to ::createPayment,
        Regex("GET /v1/sdk/checkout/sessions/([^/]+)/config") to ::sessionConfig,
        Regex("GET /v1/sdk/checkout/sessions/([^/]+)/settings") to ::sdkSettings,
        Regex("POST /v1/sdk/checkout/sessions/([^/]+)/three-d-secure/setups") to ::threeDSecureSetup,
        Regex("POST /v1/checkout/sessions/([^/]+)/token") to ::createToken,
        Regex("GET /v1/checkout/sessions/([^/]+)/payment") to ::paymentState,
        Regex("POST /v1/sdk/payment/([^/]+)/init-payment") to ::initPayment,
        Regex("POST /v1/sdk/checkout/sessions/([^/]+)/payment/complete") to ::completePayment,
        Regex("POST /v1/checkout/sessions/([^/]+)/payment/expire") to ::expirePayment,
        Regex("POST /v1/sdk/customers/sessions/([^/]+)/payment-methods/enroll") to ::enroll,
        Regex("GET /v1/sdk/customer/sessions/([^/]+)/payment-methods") to ::enrollmentState,
        Regex("GET /v1/sdk/checkout/customers/sessions/([^/]+)/payment-methods") to ::enrolledMethods,
        Regex("PATCH /v1/sdk/customers/sessions/([^/]+)/enroll/cancel") to ::cancelEnrollment,
        Regex("POST /v1/sdk/event-log/publish") to ::publishEvents,
        Regex("GET /v1/country-data") to ::countryData,
        Regex("GET /v1/sdk/checkout/sessions/([^/]+)/payment-methods") to ::paymentMethods,
        Regex("GET /v1/checkout/sessions/([^/]+)/type/([^/]+)/payment-methods") to ::paymentMethod,
        Regex("GET /v1/sdk-dynamic/checkout/sessions/([^/]+)/payment-methods") to ::dynamicPaymentMethods,
        Regex("GET /v1/sdk-dynamic/checkout/sessions/([^/]+)/form") to ::dynamicForm,
        Regex("GET /v1/card-iins") to ::cardIin,
        Regex("GET /v1/sdk/installment") to ::installments,
        Regex("GET /v1/sdk/issuers") to ::issuers,
        Regex("POST /3ds/collect") to { ok(null) },
        Regex("POST /3ds/challenge/([^/]+)") to ::threeDSecureChallenge,
        Regex("POST /bank/pay/([^/]+)") to ::payerPays,
        Regex("GET /bank/return/error/([^/]+)") to ::bankRefuses,
    )

    class Call(val groups: List<String>, val query: Map<String, String>, val body: JsonObject)
    class Reply(val status: Int, val body: JsonElement?)

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): PaymentServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** The base URL to give the SDK, ending in /v1/. */
    fun url() = "http://127.0.0.1:${server.address.port}/v1/"

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val key = "${exchange.requestMethod} ${exchange.requestURI.path}"
            val route = routes.firstNotNullOfOrNull { (regex, handler) ->
                regex.matchEntire(key)?.let { it to handler }
            }
            if (route == null) {
                error(404, "NOT_FOUND")
            } else {
                val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val body = when {
                    text.isBlank() -> JsonObject()
                    // A browser's form post (the 3DS pages): name=value pairs.
                    text.first() !in "{[" -> JsonObject().apply {
                        text.split("&").forEach {
                            addProperty(it.substringBefore("="), URLDecoder.decode(it.substringAfter("="), "UTF-8"))
                        }
                    }
                    else -> JsonParser.parseString(text).let {
                        if (it.isJsonObject) it.asJsonObject else JsonObject().apply { add("batch", it) }
                    }
                }
                val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                route.second(Call(route.first.groupValues.drop(1), query, body))
            }
        } catch (e: Exception) {
            error(400, "INVALID_REQUEST")
        }
        val bytes = reply.body?.let { Gson().toJson(it).toByteArray() }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun error(status: Int, code: String) = Reply(status, JsonObject().apply { addProperty("code", code) })

    private fun ok(body: JsonElement?) = Reply(if (body == null) 204 else 200, body)

    /** The time as the SDK reads dates: UTC, with milliseconds. */
    private fun now() =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now())

    private fun newId(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "")

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it is JsonNull }?.asString

    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    // Merchant side

    private fun createCheckoutSession(call: Call): Reply {
        val amount = call.body.obj("amount") ?: return error(400, "AMOUNT_REQUIRED")
        val customer = call.body.string("customer_session")
        if (customer != null && !customerSessions.containsKey(customer)) return error(404, "CUSTOMER_SESSION_NOT_FOUND")
        val session = CheckoutSession(
            id = newId("cs_"),
            country = call.body.string("country") ?: return error(400, "COUNTRY_REQUIRED"),
            currency = amount.string("currency") ?: return error(400, "CURRENCY_REQUIRED"),
            amount = amount.get("value").asDouble,
            customerSession = customer,
            fraudProviders = call.body.getAsJsonArray("fraud_providers")?.map { it.asString }.orEmpty(),
            threeDSecure = call.body.get("three_d_secure")?.asBoolean ?: false,
        )
        checkoutSessions[session.id] = session
        return ok(JsonObject().apply { addProperty("checkout_session", session.id) })
    }

    private fun createCustomerSession(call: Call): Reply {
        val country = call.body.string("country") ?: return error(400, "COUNTRY_REQUIRED")
        val session = CustomerSession(newId("cus_"), country)
        customerSessions[session.id] = session
        return ok(JsonObject().apply { addProperty("customer_session", session.id) })
    }

    /** The merchant pays with a token that this server issued for that checkout session. */
    private fun createPayment(call: Call): Reply {
        val session = checkoutSessions[call.body.string("checkout_session")]
            ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        val tokenValue = call.body.obj("payment_method")?.string("token")
        val token = session.tokens.remove(tokenValue) ?: return error(400, "INVALID_TOKEN")
        val type = token.string("type") ?: "CARD"
        val transaction = JsonObject().apply {
            addProperty("id", newId("tr_"))
            addProperty("category", if (type == "CARD") "CARD" else "OTHER")
            addProperty("created_at", now())
            addProperty("updated_at", now())
            addProperty("payment_method_type", type)
            add("amount", JsonObject().apply {
                addProperty("currency", session.currency)
                addProperty("value", session.amount)
            })
        }
        val payment = JsonObject().apply {
            addProperty("id", newId("pay_"))
            add("transactions", transaction)
        }
        val action = if (type == "CARD") {
            "THREE_D_SECURE_REDIRECT_URL".takeIf { session.threeDSecure }
        } else {
            methodData(type)?.string("action")
        }
        if (action != null) {
            val base = url().removeSuffix("/v1/")
            val id = payment.string("id")
            payment.addProperty("status", "READY_TO_PAY")
            payment.addProperty("sub_status", "WAITING_ADDITIONAL_STEP")
            transaction.addProperty("status", "PENDING")
            transaction.add("provider", JsonObject().apply {
                addProperty("type", if (type == "CARD") "CYBERSOURCE"
                    else methodData(type)?.string("provider") ?: type)
                addProperty("action", action)
                when (action) {
                    "THREE_D_SECURE_REDIRECT_URL" -> add("three_d_secure_redirect", JsonObject().apply {
                        addProperty("init_url", "$base/3ds/challenge/$id")
                        addProperty("access_token", newId("at_"))
                    })
                    "PAYMENT_CODE" -> add("payment_code", JsonObject().apply {
                        addProperty("code", (1..32).map { "0123456789".random() }.joinToString(""))
                        addProperty("reference", newId("ref_"))
                        add("expiration_time", data.get("payment_code_expiration_time"))
                    })
                    "OTP" -> add("otp", data.getAsJsonObject("otp").deepCopy().also { otp ->
                        session.otp = (1..otp.get("length").asInt).map { "0123456789".random() }.joinToString("")
                    })
                    "REDIRECT_URL" -> add("redirect", JsonObject().apply {
                        addProperty("init_url", "$base/bank/$id")
                        addProperty("success_url", "$base/bank/return/success")
                        addProperty("error_url", "$base/bank/return/error/$id")
                    })
                }
            })
        } else {
            payment.addProperty("status", "SUCCEEDED")
            payment.addProperty("sub_status", "APPROVED")
            transaction.addProperty("status", "SUCCEEDED")
        }
        session.payment = payment
        return ok(payment)
    }

    // Checkout

    private fun sessionConfig(call: Call): Reply {
        val session = checkoutSessions[call.groups[0]] ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        fun providers(filter: (String) -> Boolean) = JsonArray().apply {
            session.fraudProviders.filter(filter).forEach { provider ->
                add(JsonObject().apply {
                    addProperty("provider_id", provider)
                    call.query["payment_method_type"]?.let { addProperty("payment_method_type", it) }
                    add("params", JsonArray())
                })
            }
        }
        return ok(JsonObject().apply {
            add("fraud_screening", providers { !it.endsWith("_3DS") })
            add("payment", JsonArray())
            add("three_d_secure", providers { it.endsWith("_3DS") })
        })
    }

    private fun sdkSettings(call: Call): Reply {
        if (!checkoutSessions.containsKey(call.groups[0])) return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        val base = url().removeSuffix("/v1/")
        return ok(JsonObject().apply {
            add("sdk_settings", JsonObject().apply {
                addProperty("c2p_webview_url", "$base/click-to-pay")
                addProperty("headless_challenge_url", "$base/3ds/headless")
            })
        })
    }

    private fun threeDSecureSetup(call: Call): Reply {
        val session = checkoutSessions[call.groups[0]] ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        // A session without 3DS gets no device-data collection page, so the SDK skips profiling.
        return ok(JsonObject().apply {
            addProperty("three_d_secure_setup_id", newId("3ds_"))
            addProperty("collect_url", if (session.threeDSecure) url().removeSuffix("/v1/") + "/3ds/collect" else "")
            addProperty("token", if (session.threeDSecure) newId("jwt_") else "")
            addProperty("provider_id", "CYBERSOURCE_3DS")
        })
    }

    private fun createToken(call: Call): Reply {
        val session = checkoutSessions[call.groups[0]] ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        val method = call.body.obj("payment_method") ?: return error(400, "PAYMENT_METHOD_REQUIRED")
        val type = method.string("type") ?: return error(400, "TYPE_REQUIRED")
        val vaulted = method.string("vaulted_token").orEmpty()
        val card = method.obj("card")
        val token = JsonObject().apply {
            addProperty("token", newId("ott_"))
            addProperty("type", type)
            addProperty("country", session.country)
        }
        when {
            vaulted.isNotEmpty() -> {
                val enrolled = session.customerSession?.let { customerSessions[it] }?.enrolled
                    ?.firstOrNull { it.string("vaulted_token") == vaulted }
                    ?: return error(400, "VAULTED_TOKEN_NOT_FOUND")
                token.addProperty("vaulted_token", vaulted)
                token.add("card_data", enrolled.obj("card_data"))
            }
            type == "CARD" -> {
                val problem = cardProblem(card, requireCode = true)
                if (problem != null) return error(400, problem)
                token.addProperty("vault_on_success", method.get("vault_on_success")?.asBoolean ?: false)
                token.add("card_data", cardData(card!!))
            }
        }
        method.string("issuer_id")?.let { token.addProperty("issuer_id", it) }
        method.obj("customer")?.let { token.add("customer", it) }
        method.obj("installment")?.let { token.add("installment", it) }
        session.tokens[token.string("token")!!] = token
        return ok(token)
    }

    private fun paymentState(call: Call): Reply {
        val session = checkoutSessions[call.groups[0]] ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        return session.payment?.let { ok(it) } ?: error(404, "PAYMENT_NOT_FOUND")
    }

    private fun paymentById(id: String) = checkoutSessions.values.firstOrNull { it.payment?.string("id") == id }

    private fun initPayment(call: Call): Reply =
        if (paymentById(call.groups[0]) == null) error(404, "PAYMENT_NOT_FOUND") else ok(null)

    /** Completing the additional step (an OTP or the wallet data) settles the payment. */
    private fun completePayment(call: Call): Reply {
        val payment = checkoutSessions[call.groups[0]]?.payment ?: return error(404, "PAYMENT_NOT_FOUND")
        if (payment.string("sub_status") != "WAITING_ADDITIONAL_STEP") return error(400, "NOTHING_TO_COMPLETE")
        val session = checkoutSessions.getValue(call.groups[0])
        if (session.otp != null && call.body.string("otp") != session.otp) return error(400, "INVALID_OTP")
        settle(payment)
        return ok(null)
    }

    /** Ends a waiting payment: approved, or declined when its additional step was refused. */
    private fun settle(payment: JsonObject, status: String = "SUCCEEDED") {
        payment.addProperty("status", status)
        payment.addProperty("sub_status", if (status == "SUCCEEDED") "APPROVED" else status)
        payment.obj("transactions")?.apply { addProperty("status", status); remove("provider") }
    }

    private fun waiting(id: String) = checkoutSessions.values.mapNotNull { it.payment }.firstOrNull { payment ->
        val provider = payment.obj("transactions")?.obj("provider")
        payment.string("sub_status") == "WAITING_ADDITIONAL_STEP" &&
            (payment.string("id") == id || provider?.obj("payment_code")?.string("code") == id)
    }

    /**
     * The issuer's challenge page: the form that the SDK's 3DS screen posts, with the payment's access token. A wrong
     * token fails the challenge, which declines the payment.
     */
    private fun threeDSecureChallenge(call: Call): Reply {
        val payment = waiting(call.groups[0]) ?: return error(404, "PAYMENT_NOT_FOUND")
        val redirect = payment.obj("transactions")?.obj("provider")?.obj("three_d_secure_redirect")
        val passed = redirect?.string("access_token") == call.body.string("JWT")
        settle(payment, if (passed) "SUCCEEDED" else "DECLINED")
        return if (passed) ok(null) else error(401, "INVALID_JWT")
    }

    /**
     * The payer's bank or wallet pays a waiting payment: by the code shown on the screen, or by the payment for an app
     * or a bank page.
     */
    private fun payerPays(call: Call): Reply {
        val payment = waiting(call.groups[0]) ?: return error(404, "PAYMENT_NOT_FOUND")
        val action = payment.obj("transactions")?.obj("provider")?.string("action")
        if (action !in setOf("PAYMENT_CODE", "INFO", "REDIRECT_URL")) {
            return error(400, "NOT_PAYABLE_BY_THE_PAYER")
        }
        settle(payment)
        return ok(null)
    }

    /** The bank page sends the payer to the payment's error address when the bank refuses it: it is declined. */
    private fun bankRefuses(call: Call): Reply {
        settle(waiting(call.groups[0]) ?: return error(404, "PAYMENT_NOT_FOUND"), "DECLINED")
        return ok(null)
    }

    private fun expirePayment(call: Call): Reply {
        val payment = checkoutSessions[call.groups[0]]?.payment ?: return error(404, "PAYMENT_NOT_FOUND")
        if (payment.string("status") == "SUCCEEDED") return error(400, "PAYMENT_ALREADY_SUCCEEDED")
        payment.addProperty("status", "EXPIRED")
        payment.addProperty("sub_status", call.query["abandoned_reason"].orEmpty())
        return ok(null)
    }

    // Enrollment

    private fun enrollmentResponse(
        session: CustomerSession,
        code: String,
        status: String,
        action: String = "",
    ) = JsonObject().apply {
        addProperty("code", code)
        addProperty("type", "CARD")
        addProperty("name", "Card")
        addProperty("customer_session", session.id)
        addProperty("category", "CARD")
        addProperty("status", status)
        add("provider", JsonObject().apply { addProperty("action", action) })
        add("event", data.get("event"))
    }

    private fun enroll(call: Call): Reply {
        val session = customerSessions[call.groups[0]] ?: return error(404, "CUSTOMER_SESSION_NOT_FOUND")
        val card = call.body.obj("card")
        val declined = cardProblem(card, requireCode = false) != null
        val code = if (declined) newId("enr_") else newId("vt_")
        if (!declined) {
            session.enrolled.add(JsonObject().apply {
                addProperty("vaulted_token", code)
                add("card_data", cardData(card!!))
            })
        }
        val response = enrollmentResponse(session, code, if (declined) "DECLINED" else "ENROLLED")
        return ok(response.also { session.lastEnrollment = it })
    }

    private fun enrollmentState(call: Call): Reply {
        val session = customerSessions[call.groups[0]] ?: return error(404, "CUSTOMER_SESSION_NOT_FOUND")
        // A session with no enrollment yet asks for the card form.
        return ok(session.lastEnrollment ?: enrollmentResponse(session, session.id, "READY_TO_ENROLL", "FORM"))
    }

    private fun enrolledMethods(call: Call): Reply {
        val session = customerSessions[call.groups[0]] ?: return error(404, "CUSTOMER_SESSION_NOT_FOUND")
        return ok(JsonObject().apply {
            add("payment_methods", JsonArray().apply {
                session.enrolled.forEach { method ->
                    val card = method.obj("card_data")
                    add(JsonObject().apply {
                        addProperty("name", "${card?.string("brand")} ****${card?.string("lfd")}")
                        addProperty("type", "CARD")
                        addProperty("category", "CARD")
                        addProperty("description", method.string("vaulted_token"))
                        addProperty("icon", "")
                        add("enrollment", JsonObject().apply {
                            addProperty("session", session.id)
                            addProperty("sdk_required_action", false)
                        })
                    })
                }
            })
        })
    }

    private fun cancelEnrollment(call: Call): Reply {
        val session = customerSessions[call.groups[0]] ?: return error(404, "CUSTOMER_SESSION_NOT_FOUND")
        val current = session.lastEnrollment ?: return error(400, "NOTHING_TO_CANCEL")
        current.addProperty("status", "CANCELED")
        return ok(current)
    }

    // Telemetry

    private fun publishEvents(call: Call): Reply {
        val batch = call.body.getAsJsonArray("batch") ?: return error(400, "BATCH_REQUIRED")
        publishedBatches.add(batch)
        return ok(null)
    }

    // Reference data (payments.json): countries with their phone prefix and documents, PSE banks, methods.

    private fun country(code: String) = data.getAsJsonObject("countries").obj(code)

    private fun documents(code: String) =
        country(code)?.obj("documents")?.entrySet()?.map { it.key to it.value.asString }.orEmpty()

    private fun methodData(type: String) =
        data.getAsJsonArray("methods").map { it.asJsonObject }.firstOrNull { it.string("type") == type }

    private fun countryData(call: Call): Reply {
        val base = url().removeSuffix("/v1/")
        return ok(JsonObject().apply {
            add("countries", JsonArray().apply {
                data.getAsJsonObject("countries").entrySet().forEach { (code, country) ->
                    add(JsonObject().apply {
                        addProperty("country_name", country.asJsonObject.string("name"))
                        addProperty("country_code", code)
                        addProperty("icon", country.asJsonObject.string("icon"))
                        add("prefix_phone", JsonObject().apply {
                            addProperty("prefix", country.asJsonObject.string("prefix"))
                            addProperty("regex", country.asJsonObject.string("phone"))
                        })
                    })
                }
            })
            add("document_types", JsonArray().apply {
                data.getAsJsonObject("countries").keySet().forEach { code ->
                    documents(code).forEach { (document, regex) ->
                        add(JsonObject().apply {
                            addProperty("country", code)
                            addProperty("code", document)
                            addProperty("description", document)
                            addProperty("regex", regex)
                        })
                    }
                }
            })
            add("link", JsonObject().apply {
                addProperty("payment_terms_and_conditions", "$base/terms")
                addProperty("payment_privacy", "$base/privacy")
            })
            add("time_to_refresh", data.get("time_to_refresh"))
        })
    }

    /** The methods a session offers: its customer's enrolled cards, then its country's methods (payments.json). */
    private fun methodsOf(session: CheckoutSession): List<JsonObject> {
        fun method(data: JsonObject, vaulted: String = "", card: JsonObject? = null) = JsonObject().apply {
            val type = data.string("type")!!
            addProperty("name", data.string("name"))
            // Only an enrolled method has a vaulted token; the SDK tells them apart by its presence.
            if (vaulted.isNotEmpty()) addProperty("vaulted_token", vaulted)
            addProperty("description", data.string("name"))
            addProperty("type", type)
            addProperty("icon", "")
            add("required_fields", JsonObject().apply {
                addProperty("security_code", type == "CARD")
                val documentRequired = this@PaymentServer.data.getAsJsonArray("document_required")
                addProperty("document", documentRequired.any { it.asString == session.country })
                addProperty("issuers", data.get("issuers")?.asBoolean ?: false)
                addProperty("phone", data.get("phone")?.asBoolean ?: false)
            })
            addProperty("form_enable", true)
            addProperty("category", data.string("category"))
            add("additional_data", JsonObject().apply { card?.let { add("card", it) } })
            add("checkout", JsonObject().apply {
                addProperty("session", session.id)
                add("conditions", JsonObject().apply { addProperty("enabled", true) })
            })
            add("event", this@PaymentServer.data.get("event"))
        }
        val enrolled = session.customerSession?.let { customerSessions[it] }?.enrolled.orEmpty().map {
            val card = it.obj("card_data")!!
            val name = "${card.string("brand")} ****${card.string("lfd")}"
            method(
                JsonObject().apply {
                    addProperty("type", "CARD")
                    addProperty("name", name)
                    addProperty("category", "CARD")
                },
                it.string("vaulted_token")!!,
                card,
            )
        }
        return enrolled + data.getAsJsonArray("methods").map { it.asJsonObject }
            .filter { m -> m.getAsJsonArray("countries").any { it.asString == session.country } }.map { method(it) }
    }

    private fun paymentMethods(call: Call): Reply {
        val session = checkoutSessions[call.groups[0]] ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        return ok(JsonObject().apply {
            add("payment_methods", JsonArray().apply { methodsOf(session).forEach { add(it) } })
            add("event", data.get("event"))
        })
    }

    private fun paymentMethod(call: Call): Reply {
        val session = checkoutSessions[call.groups[0]] ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        val vaulted = call.query["vaulted_token"].orEmpty()
        return methodsOf(session)
            .firstOrNull { it.string("type") == call.groups[1] && it.string("vaulted_token").orEmpty() == vaulted }
            ?.let { ok(it) } ?: error(404, "PAYMENT_METHOD_NOT_FOUND")
    }

    /** The server-driven list: one PAYMENT_METHOD view a method, the choice kept under {selected}. */
    private fun dynamicPaymentMethods(call: Call): Reply {
        val session = checkoutSessions[call.groups[0]] ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        val views = JsonArray().apply {
            methodsOf(session).forEach { method ->
                add(JsonObject().apply {
                    addProperty("key", method.string("type") + method.string("vaulted_token"))
                    addProperty("type", "PAYMENT_METHOD")
                    add("attributes", method.deepCopy().apply { addProperty("selected_state", "{selected}") })
                    add("events", JsonObject().apply { addProperty("selected", "{selected}") })
                })
            }
        }
        return ok(JsonObject().apply {
            add("state", JsonObject().apply { add("selected", JsonNull.INSTANCE) })
            add("body", JsonObject().apply {
                addProperty("type", "CONTAINER_VERTICAL")
                add("attributes", JsonObject().apply { add("children", views); addProperty("space", 8) })
            })
        })
    }

    /**
     * The server-driven form of the method asked for (PSE_FORM: the bank, the document type and number; CARD_FORM: the
     * card, its holder and the document), each field writing the state key that the SDK's dynamic screens read, and a
     * button that marks the submit. The screen's action keeps the button disabled until every check passes; a document
     * is checked by the pattern of the type chosen, which each type's option carries in its metadata; a card number by
     * its length and check digit, whose failure a second action shows under the number.
     */
    private fun dynamicForm(call: Call): Reply {
        val session = checkoutSessions[call.groups[0]] ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        val card = when (call.query["payment_method_form"]) {
            "CARD_FORM" -> true
            "PSE_FORM" -> false
            else -> return error(404, "FORM_NOT_FOUND")
        }
        fun view(key: String, type: String, attributes: Map<String, Any?>, events: Map<String, Any?>) =
            mapOf("key" to key, "type" to type, "attributes" to attributes, "events" to events)
        fun field(key: String, type: String, placeholder: String, vararg extra: Pair<String, Any>) = view(
            key, type, mapOf("placeholder" to placeholder, "text" to "{$key}"),
            mapOf("change" to "{$key}", *extra)
        )
        fun dropdown(key: String, label: String, options: List<Map<String, Any>>) =
            view(key, "DROPDOWN", mapOf("label" to label, "options" to options), mapOf("selected" to "{$key}"))
        fun check(key: String, regex: String) = mapOf(
            "type" to "regular_expressions", "mandatory" to true,
            "settings" to mapOf("variable" to "{$key}", "regex" to regex, "value_to_compare" to true)
        )
        fun chosen(key: String) = mapOf("type" to "no_empty", "mandatory" to true,
            "settings" to mapOf("variable" to "{$key}", "value_to_compare" to true))
        val pattern = "{selected_document_type.metadata.regex}"
        val types = documents(session.country).map { (code, regex) ->
            val metadata = mapOf("regex" to regex, "error" to "Invalid $code")
            mapOf("key" to code, "description" to code, "metadata" to metadata)
        }
        val documents = dropdown("selected_document_type", "Document type", types)
        val document = view("document_number", "EDITTEXT", mapOf("placeholder" to "Document number",
            "text" to "{document_number}", "error_message_style_ref" to "error", "validator" to
                mapOf("regex" to pattern, "error_message" to "{selected_document_type.metadata.error}")),
            mapOf("change" to "{document_number}"))
        val luhn = mapOf("type" to "luhn_validator", "mandatory" to true, "settings" to mapOf("variable" to "{number}"))
        val fields = if (card) listOf(
            field("number", "CARD_NUMBER_EDITTEXT", "Card number"),
            // The number's error, shown while the number fails its check digit.
            view("number_error", "CONTAINER_VERTICAL", mapOf("visibility" to "{number_invalid}", "children" to listOf(
                mapOf("type" to "TEXT", "style_ref" to "error", "attributes" to mapOf("text" to "Invalid card number"))
            )), emptyMap()),
            field("expiration", "CARD_EXPIRATION_DATE_EDIT_TEXT", "MM/YY",
                "change_month" to "{expiration_month}", "change_year" to "{expiration_year}"),
            field("security_code", "CARD_SECURITY_CODE_EDIT_TEXT", "Security code"),
            field("holder_name", "EDITTEXT", "Card holder"),
        ) else {
            listOf(dropdown("select_bank", "Bank", data.getAsJsonArray("pse_banks").map {
                mapOf("key" to it.asJsonObject.string("id")!!, "description" to it.asJsonObject.string("name")!!)
            }))
        }
        val checks = listOf(chosen("selected_document_type"), check("document_number", pattern)) + if (card) listOf(
            luhn, check("number", "^[0-9 ]{12,23}$"), check("expiration_month", "^(0[1-9]|1[0-2])$"),
            check("expiration_year", "^[0-9]{2}$"), check("security_code", "^[0-9]{3,4}$"), check("holder_name", "\\S"),
        ) else listOf(chosen("select_bank"))
        val click = mapOf("variable_context" to "{click_submit}", "success_value" to true)
        val submit = view("submit", "BUTTON", mapOf("text" to "Pay", "disabled" to "{disabled_button}"),
            mapOf("click" to mapOf("type" to "CHANGE_STATE", "settings" to click)))
        return ok(Gson().toJsonTree(mapOf(
            "state" to (fields + document).filter { "text" in (it["attributes"] as Map<*, *>) }
                .associate { it["key"] to "" }
                + mapOf("click_submit" to false, "disabled_button" to true),
            "styles" to listOf(mapOf("ref" to "error", "props" to mapOf("color" to "#C62828"))),
            "actions" to listOf(mapOf("type" to "CHANGE_STATE", "conditions" to checks, "settings" to
                mapOf("variable_context" to "{disabled_button}", "success_value" to false, "error_value" to true)))
                + if (card) listOf(mapOf("type" to "CHANGE_STATE", "conditions" to listOf(luhn), "settings" to
                    mapOf("variable_context" to "{number_invalid}", "success_value" to false, "error_value" to true)))
                else emptyList(),
            "body" to mapOf("type" to "CONTAINER_VERTICAL", "attributes" to
                mapOf("scroll" to true, "children" to fields + listOf(documents, document, submit))),
        )))
    }

    private fun cardIin(call: Call): Reply {
        val iin = call.query["iin"].orEmpty().filter { it.isDigit() }
        if (iin.length < 6) return error(400, "INVALID_IIN")
        val brand = brand(iin)
        return ok(JsonObject().apply {
            addProperty("scheme", brand)
            addProperty("brand", brand)
            addProperty("type", "CREDIT")
            addProperty("issuer_name", brand.lowercase().replaceFirstChar { it.uppercase() } + " issuer ${iin.take(6)}")
            addProperty("issuer_code", iin.take(6))
        })
    }

    /** Plans of 1, 3, 6 and 12 installments of the session's amount; beyond 3 a 1.5% monthly rate applies. */
    private fun installments(call: Call): Reply {
        val session = checkoutSessions[call.query["checkout_session"]]
            ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        if (call.query["type"] == "DEBIT") {
            return ok(JsonObject().apply { add("installments", JsonArray()); addProperty("id", newId("plan_")) })
        }
        return ok(JsonObject().apply {
            addProperty("id", newId("plan_"))
            add("installments", JsonArray().apply {
                listOf(1, 3, 6, 12).forEach { count ->
                    val rate = if (count > 3) 1.5 else 0.0
                    val total = session.amount * (1 + rate / 100 * count)
                    add(JsonObject().apply {
                        addProperty("installment", count.toString())
                        addProperty("rate", rate.toString())
                        add("amount", JsonObject().apply {
                            addProperty("currency", session.currency)
                            addProperty("value", "%.2f".format(java.util.Locale.ROOT, total / count))
                            addProperty("total_value", "%.2f".format(java.util.Locale.ROOT, total))
                        })
                    })
                }
            })
        })
    }

    private fun issuers(call: Call): Reply {
        val session = checkoutSessions[call.query["checkout_session"]]
            ?: return error(404, "CHECKOUT_SESSION_NOT_FOUND")
        return ok(JsonObject().apply {
            add("issuers", JsonArray().apply {
                if (methodData("PSE")?.getAsJsonArray("countries")?.any { it.asString == session.country } == true) {
                    data.getAsJsonArray("pse_banks").forEach { add(it) }
                }
            })
        })
    }

    // Cards

    /** Null for a usable card, else the reason it is refused. */
    private fun cardProblem(card: JsonObject?, requireCode: Boolean): String? {
        card ?: return "CARD_REQUIRED"
        val number = card.string("number").orEmpty().filter { it.isDigit() }
        if (number.length !in 12..19 || !luhn(number)) return "INVALID_CARD_NUMBER"
        val month = card.get("expiration_month")?.asInt ?: return "INVALID_EXPIRATION"
        val year = card.get("expiration_year")?.asInt?.let { if (it < 100) it + 2000 else it }
            ?: return "INVALID_EXPIRATION"
        if (month !in 1..12 || YearMonth.of(year, month).isBefore(YearMonth.now())) return "INVALID_EXPIRATION"
        val code = card.string("security_code").orEmpty()
        if (requireCode && !Regex("[0-9]{3,4}").matches(code)) return "INVALID_SECURITY_CODE"
        return null
    }

    private fun luhn(number: String) = number.reversed().mapIndexed { index, c ->
        val digit = c - '0'
        if (index % 2 == 1) (digit * 2).let { if (it > 9) it - 9 else it } else digit
    }.sum() % 10 == 0

    private fun brand(number: String) = when {
        number.startsWith("4") -> "VISA"
        number.take(2).toInt() in 51..55 || number.take(4).toInt() in 2221..2720 -> "MASTERCARD"
        number.startsWith("34") || number.startsWith("37") -> "AMERICAN_EXPRESS"
        else -> "UNKNOWN"
    }

    private fun cardData(card: JsonObject): JsonObject {
        val number = card.string("number").orEmpty().filter { it.isDigit() }
        return JsonObject().apply {
            addProperty("holder_name", card.string("holder_name"))
            addProperty("iin", number.take(6))
            addProperty("lfd", number.takeLast(4))
            addProperty("brand", brand(number))
            addProperty("type", card.string("type") ?: "CREDIT")
            addProperty("number_length", number.length)
            addProperty("security_code_length", if (brand(number) == "AMERICAN_EXPRESS") 4 else 3)
        }
    }
}
