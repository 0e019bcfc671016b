package com.valrenix.payments

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valrenix.payments.core.ApiClientEnroll.Companion.continueEnrollment
import com.valrenix.payments.core.ApiClientPayment.Companion.generateToken
import com.valrenix.payments.core.ApiClientPayment.Companion.getThreeDSecureChallenge
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.YunoConfig
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.core.useCases.YunoLogReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.di.injectDependencies
import com.valrenix.payments.features.enrollment.EnrollmentCollectedData
import com.valrenix.payments.features.enrollment.EnrollmentMethod
import com.valrenix.payments.features.enrollment.enrollmentStatus
import com.valrenix.payments.features.payment.CardData
import com.valrenix.payments.features.payment.CardDetail
import com.valrenix.payments.features.payment.PaymentMethod
import com.valrenix.payments.features.payment.TokenCollectedData
import com.valrenix.payments.network.manager.EnvMode
import com.valrenix.payments.network.services.core.models.EventDTO
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import paymentserver.PaymentServer

@RunWith(RobolectricTestRunner::class)
class PaymentsJobsTest {
    private val server = PaymentServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private val visa = CardDetail("ADA LOVELACE", "4111111111111111", "CREDIT", 12, 2035, "123")

    @Before
    fun setUp() {
        System.setProperty("yuno.baseUrl", server.url())
        // The injector outlives a test: drop what the earlier ones cached (batches, models, reporters).
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig())
        getInjector(app).instances.clear()
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("yuno.baseUrl")
    }

    private fun <T> eventually(what: String, value: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError(what)
    }

    private fun merchant(path: String, body: String): JsonObject {
        val connection = URL(server.url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
    }

    private fun checkoutSession(extra: String = "") =
        merchant("checkout/sessions", """{"country":"CO","amount":{"currency":"COP","value":52000}$extra}""")
            .get("checkout_session").asString

    private fun token(checkoutSession: String, card: CardDetail): Map<String, Any?> {
        val client = Yuno.apiClientPayment(checkoutSession, "CO", app)
        val event = client.generateToken(TokenCollectedData(checkoutSession, paymentMethod = PaymentMethod("CARD", card = CardData(detail = card))), app)
        return eventually("token") { event.value }
    }

    @Test
    fun initializeTakesTheEnvironmentFromTheKeyStoresItAndRebuildsFromStorage() {
        val yuno = Yuno.getInstance(app)
        assertEquals(EnvMode.sandbox, yuno.environment)
        assertEquals("SANDBOX_public_key", yuno.apiKey)

        Yuno.initialize(app, "PROD_other", YunoConfig(saveCardEnabled = true))
        getInjector(app).instances.clear()
        injectDependencies(app)
        val rebuilt = Yuno.getInstance(app)
        assertEquals(EnvMode.production, rebuilt.environment)
        assertEquals("PROD_other", rebuilt.apiKey)
        assertTrue(rebuilt.config.saveCardEnabled)

        Yuno.initialize(app, "  ", YunoConfig())
        assertEquals("PROD_other", Yuno.getInstance(app).apiKey)
    }

    @Test
    fun theKeyPrefixPicksTheEnvironmentInAnyCase() {
        mapOf("dev_k" to EnvMode.develop, "Staging_k" to EnvMode.staging, "SANDBOX" to EnvMode.none, "k_PROD_" to EnvMode.none)
            .forEach { (key, env) ->
                Yuno.initialize(app, key, YunoConfig())
                assertEquals(key, env, Yuno.getInstance(app).environment)
            }
    }

    @Test
    fun headlessTokenIsTheOneTheServerIssuedOrAnErrorWhenRefused() {
        val session = checkoutSession()
        val result = token(session, visa)
        val issued = result["token"] as String
        assertTrue(server.checkoutSessions.getValue(session).tokens.containsKey(issued))
        assertEquals("411111", (result["card_data"] as Map<*, *>)["iin"])

        assertEquals(mapOf("error" to "INTERNAL_ERROR"), token(session, visa.copy(number = "4111111111111112")))
    }

    @Test
    fun headlessChallengeUrlComesFromTheSettingsAndThePaymentOrIsAnError() {
        val session = checkoutSession(""","three_d_secure":true""")
        val ott = token(session, visa)["token"] as String
        val payment = merchant("payments", """{"checkout_session":"$session","payment_method":{"token":"$ott"}}""")
        val redirect = payment.getAsJsonObject("transactions").getAsJsonObject("provider").getAsJsonObject("three_d_secure_redirect")

        val client = Yuno.apiClientPayment(session, "CO", app)
        val challenge = client.getThreeDSecureChallenge(app, session).let { e -> eventually("url") { e.value } }
        assertEquals("URL", challenge.type)
        assertEquals(
            server.url().removeSuffix("/v1/") + "/3ds/headless?challenge-url=" + android.net.Uri.encode(redirect.get("init_url").asString) +
                "&access-token=" + redirect.get("access_token").asString + "&provider-id=CYBERSOURCE&platform=ANDROID",
            challenge.data
        )

        val noPayment = checkoutSession()
        val error = client.getThreeDSecureChallenge(app, noPayment).let { e -> eventually("error") { e.value } }
        assertEquals("ERROR", error.type)
    }

    @Test
    fun headlessEnrollmentReturnsTheVaultedCardOrTheDeclinedStatus() {
        val customer = merchant("customers/sessions", """{"country":"CO"}""").get("customer_session").asString
        val client = Yuno.apiClientEnroll(customer, "CO", app)
        val enrolled = client.continueEnrollment(EnrollmentCollectedData(customer, EnrollmentMethod("CARD", CardData(detail = visa))), app)
            .let { e -> eventually("enrolled") { e.value } }
        assertEquals("SUCCEEDED", enrolled["status"])
        assertEquals(server.customerSessions.getValue(customer).enrolled.single().get("vaulted_token").asString, enrolled["vaulted_token"])

        val expired = client.continueEnrollment(EnrollmentCollectedData(customer, EnrollmentMethod("CARD", CardData(detail = visa.copy(expirationYear = 2020)))), app)
            .let { e -> eventually("declined") { e.value } }
        assertEquals("CANCELED", expired["status"])
        assertEquals(1, server.customerSessions.getValue(customer).enrolled.size)
    }

    @Test
    fun enrollmentStatusCallsBackWithTheStateTheServerHolds() {
        val customer = merchant("customers/sessions", """{"country":"CO"}""").get("customer_session").asString
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val states = mutableListOf<String?>()
        activity.enrollmentStatus(customer, "CO", false) { states.add(it) }
        assertEquals("NONE", eventually("ready") { states.firstOrNull() })

        Yuno.apiClientEnroll(customer, "CO", app).continueEnrollment(EnrollmentCollectedData(customer, EnrollmentMethod("CARD", CardData(detail = visa))), app)
            .let { e -> eventually("enrolled") { e.value } }
        activity.enrollmentStatus(customer, "CO", false) { states.add(it) }
        assertEquals("SUCCEEDED", eventually("succeeded") { states.getOrNull(1) })

        activity.enrollmentStatus("cus_unknown", "CO", false) { states.add(it) }
        assertEquals("INTERNAL_ERROR", eventually("unknown") { states.getOrNull(2) })
    }

    private fun published() = server.publishedBatches.map { batch -> batch.map { it.asJsonObject.get("event").asString } }

    @Test
    fun eventsAreBatchedAndPublishedAtTheThreshold() {
        getInjector(app).instances[YunoEventsLogsConfig::class.java.name] =
            YunoEventsLogsConfig(isLogsEnabled = false, isEventsEnabled = true, maxBatchQueued = 2)
        val reporter = getInjector(app).get<YunoEventReporter>()
        reporter.reportEvent(EventDTO(event = "paymentMethodForm_viewed"), app)
        Thread.sleep(200)
        assertEquals(emptyList<List<String>>(), published())

        reporter.reportEvent(EventDTO(event = "paymentMethodForm_submitted"), app)
        assertEquals(listOf("paymentMethodForm_viewed", "paymentMethodForm_submitted"), eventually("batch") { published().firstOrNull() })
        assertEquals("android", server.publishedBatches[0][0].asJsonObject.get("platform").asString)
    }

    @Test
    fun onlyEnabledKindsCountAndNothingIsSentWithoutAConfig() {
        val events = getInjector(app).get<YunoEventReporter>()
        val logs = getInjector(app).get<YunoLogReporter>()
        repeat(25) { events.reportEvent(EventDTO(event = "e$it"), app) }
        Thread.sleep(200)
        assertTrue(server.publishedBatches.isEmpty())

        getInjector(app).instances[YunoEventsLogsConfig::class.java.name] =
            YunoEventsLogsConfig(isLogsEnabled = true, isEventsEnabled = false, maxBatchQueued = 2)
        events.reportEvent(EventDTO(event = "ignored"), app)
        logs.reportLog(EventDTO(event = "first log"), app)
        Thread.sleep(200)
        assertTrue(server.publishedBatches.isEmpty())
        logs.reportLog(EventDTO(event = "second log"), app)
        assertEquals(listOf("first log", "second log"), eventually("logs") { published().firstOrNull() })
    }
}
