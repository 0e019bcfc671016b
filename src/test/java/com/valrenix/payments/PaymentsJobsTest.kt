/*
 * Drives the payment SDK end to end under Robolectric, against a payment server started for each
 * test instance that the tests also call over plain HTTP as the merchant would. Helpers build a
 * host activity that registers its callbacks and take the SDK activity it launched. They then play
 * the payer on it with laid-out taps and per-character typing and hand the activity result back to
 * the host. The tests compare the tokens and states the host heard with what the server recorded.
 * Other tests call the headless API clients and the event and log reporters directly, with the
 * injector's cache cleared before each test.
 */
package com.valrenix.payments

import androidx.appcompat.app.AppCompatActivity
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valrenix.components.ui.paymentMethod.PaymentMethodView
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
import com.valrenix.payments.features.base.ui.screens.CardFormType
import com.valrenix.payments.features.enrollment.EnrollmentCollectedData
import com.valrenix.payments.features.enrollment.EnrollmentMethod
import com.valrenix.payments.features.enrollment.enrollmentStatus
import com.valrenix.payments.features.enrollment.initEnrollment
import com.valrenix.payments.features.enrollment.startEnrollment
import com.valrenix.payments.features.enrollment.ui.EnrollmentActivity
import com.valrenix.payments.features.payment.CardData
import com.valrenix.payments.features.payment.CardDetail
import com.valrenix.payments.features.payment.PaymentMethod
import com.valrenix.payments.features.payment.TokenCollectedData
import com.valrenix.payments.features.payment.continuePayment
import com.valrenix.payments.features.payment.startCheckout
import com.valrenix.payments.features.payment.startCompletePaymentFlow
import com.valrenix.payments.features.payment.startPayment
import com.valrenix.payments.features.payment.startPaymentLite
import com.valrenix.payments.features.payment.ui.views.DynamicPaymentMethodListView
import com.valrenix.payments.features.payment.ui.views.EnrollmentMethodsListView
import com.valrenix.payments.features.payment.ui.views.PaymentMethodDeployedCardItem
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import com.valrenix.payments.features.payment.ui.views.UnEnrolledPaymentMethodListView
import com.valrenix.payments.network.manager.EnvMode
import com.valrenix.payments.network.services.core.models.EventDTO
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import paymentserver.PaymentServer
import storiesserver.all

@RunWith(RobolectricTestRunner::class)
class PaymentsJobsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own started server,
     * which tearDown stops.
     */
    private val server = PaymentServer().start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * CardDetail takes holder, number, type, expiry month, full year and code in that order, as
     * the helpers read them back. The number's Luhn total is 30, its first six digits 411111 are
     * the iin the tests expect, and 1111 its last four.
     */
    private val visa = CardDetail("ADA LOVELACE", "4111111111111111", "CREDIT", 12, 2035, "123")

    @Before
    fun setUp() {
        System.setProperty("payments.baseUrl", server.url())
        // The injector outlives a test: drop what the earlier ones cached (batches, models, reporters).
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig())
        // initialize runs once before and once after the clear, so each test begins with what one
        // initialization registers and nothing that earlier tests cached.
        getInjector(app).instances.clear()
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig())
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("payments.baseUrl")
    }

    /** The main looper's clock moves on, so delayed steps (the websocket's attempts, polling, fallbacks) run. */
    private fun <T : Any> eventually(what: String, value: () -> T?) = storiesserver.eventually(what, Duration.ofMillis(50), value)

    /** A plain host activity that opens the checkout in its onCreate, as the SDK asks. */
    private fun host(session: String, tokens: MutableList<String>, states: MutableList<String>, country: String = "CO"): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        controller.get().startCheckout(session, country, { tokens.add(it) }, { states.add(it) })
        // startCheckout runs after create() and before start(), the onCreate timing the KDoc
        // names; start, resume and visible then bring the host to the foreground.
        return controller.start().resume().visible().get()
    }

    /** The SDK activity that the host launched last, started and shown. */
    private fun launched(host: Activity): Activity {
        // peek leaves the started intent queued, so returned can take the same entry later with
        // nextStartedActivityForResult and answer it.
        val started = shadowOf(host).peekNextStartedActivityForResult()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.intent.component!!.className) as Class<Activity>
        // The activity is built from the class the intent names, with that intent, so it sees the
        // extras the SDK packed; setup runs create, start and resume.
        return Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /** Waits for the SDK activity to finish and hands its result to the host, as Android does. */
    private fun returned(host: Activity, sdk: Activity) {
        // takeIf turns false into null, so eventually keeps waiting until the activity is
        // finishing.
        eventually("finished") { sdk.isFinishing.takeIf { it } }
        val started = shadowOf(host).nextStartedActivityForResult
        // receiveResult matches the reply to the request by its intent, so the intent taken from
        // the queue goes back with the SDK's result code and data.
        shadowOf(host).receiveResult(started.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
    }

    /**
     * Only shown, non-editable, non-blank texts count, so field contents and hidden labels never
     * appear in the assertions.
     */
    private fun View.texts() = all().filter { it.isShown && it is TextView && it !is EditText }.map { (it as TextView).text.toString() }
        .filter { it.isNotBlank() }.toList()

    /**
     * A payer's tap in the middle of [view], given to its window as a touch once a frame has laid it out: the view
     * must be shown with a width and a height, scrolled into the window if its form is longer, and a field must take
     * the focus from it. The payer taps once the screen stands still (a focused field scrolls its form up).
     */
    private fun tap(view: View) {
        val frame = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        // The 400 ms idle lets animations and focus-driven scrolling settle before the view is
        // measured; each later frame advances the clock by 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // A view without an id has View.NO_ID, for which getResourceEntryName throws, so such
        // views borrow android.R.id.empty's name for the messages.
        val name = view.resources.getResourceEntryName(view.id.takeIf { it > 0 } ?: android.R.id.empty)
        assertTrue("$name is shown", view.isShown)
        assertTrue("$name is ${view.width}x${view.height}", view.width > 0 && view.height > 0)
        // With immediate true, the parents are asked to scroll the view's full bounds into the
        // window at once, needed on forms taller than the window.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        frame()
        // The touch goes to the centre: a view at 100,600 in the window, sized 200x80, is touched
        // at 200,640.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        assertTrue("$name at $x,$y is in the window", x < view.rootView.width && y < view.rootView.height)
        // A touch puts the window in touch mode first, as the device's input does.
        val root = view.rootView.parent
        root.javaClass.getDeclaredMethod("ensureTouchModeLocally", Boolean::class.java).apply { isAccessible = true }
            .invoke(root, true)
        // DOWN and UP go to the root view at the same point with time 0, a click without movement;
        // whatever child lies under x,y receives them, so a covering view would take the tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // A field that does not gain focus from the tap fails here, catching fields that are
        // covered or not reachable by touch.
        if (view is EditText) assertTrue("$name takes the focus from a tap", view.isFocused)
    }

    /** Taps the server-driven form's field that [hint] names and types into it. */
    private fun Activity.typeInto(hint: String, text: String): EditText {
        // Fields of the server-driven form are found here by their hint text rather than by an id.
        val field = eventually(hint) {
            window.decorView.all().filterIsInstance<EditText>().firstOrNull { "${it.hint}" == hint }
        }
        tap(field)
        // Appending one character at a time fires the field's text watchers once per character, so
        // formatters and validators see every intermediate value.
        text.forEach { field.text.append(it) }
        shadowOf(Looper.getMainLooper()).idle()
        return field
    }

    /** Taps a field and types into it one character at a time, as a keyboard does. */
    private fun Activity.type(id: Int, text: String) {
        // The id may name a wrapping layout, such as the document or phone block, so the first
        // EditText inside it receives the text.
        val field = findViewById<View>(id).all().filterIsInstance<EditText>().first()
        tap(field)
        text.forEach { field.text.append(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * POSTs the JSON body to a path under the server's url and parses the reply as a JSON object.
     */
    private fun merchant(path: String, body: String): JsonObject {
        val connection = URL(server.url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
    }

    /**
     * extra is pasted inside the JSON object right after amount, so it must start with a comma, as
     * in ,"three_d_secure":true.
     */
    private fun checkoutSession(extra: String = "") =
        merchant("checkout/sessions", """{"country":"CO","amount":{"currency":"COP","value":52000}$extra}""")
            .get("checkout_session").asString

    private fun token(checkoutSession: String, card: CardDetail) = token(checkoutSession, PaymentMethod("CARD", card = CardData(detail = card)))

    /**
     * The headless client tokenizes the method; the value it exposes stays null until the reply
     * arrives, and the tests read token, card_data or error from the resulting map.
     */
    private fun token(checkoutSession: String, method: PaymentMethod, country: String = "CO"): Map<String, Any?> {
        val client = Yuno.apiClientPayment(checkoutSession, country, app)
        val event = client.generateToken(TokenCollectedData(checkoutSession, paymentMethod = method), app)
        return eventually("token") { event.value }
    }

    /** A post made outside the SDK: a browser's form on the 3DS page, the payer's bank app. */
    private fun post(url: String, form: String = ""): Int {
        // Writing to the output stream makes HttpURLConnection send a POST, and the status code
        // comes back.
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.responseCode
    }

    private fun customer() = merchant("customers/sessions", """{"country":"CO"}""").get("customer_session").asString

    /** Enrolls the test card for the customer through the headless API. */
    private fun enroll(customer: String) = Yuno.apiClientEnroll(customer, "CO", app)
        .continueEnrollment(EnrollmentCollectedData(customer, EnrollmentMethod("CARD", CardData(detail = visa))), app)
        .let { e -> eventually("enrolled") { e.value } }

    /** A plain host activity that registers for enrollment results in its onCreate. */
    private fun enrollmentHost(states: MutableList<String?>): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        controller.get().initEnrollment { states.add(it) }
        return controller.start().resume().visible().get()
    }

    /** The merchant's server pays with a one-time token. */
    private fun pay(session: String, ott: String) = merchant("payments", """{"checkout_session":"$session","payment_method":{"token":"$ott"}}""")

    /** The payer fills the SDK's one-step card form and sends it. */
    private fun Activity.payWithCard(card: CardDetail) {
        // Waits for the one-step form, then fills each field by its id. The expiry goes in as
        // MMYY: month 12 and year 2035 give "%02d%02d" of 12 and 2035 % 100 = 35, so "1235".
        eventually("card form") { findViewById<View>(R.id.textField_number)?.takeIf { it.isShown } }
        type(R.id.textField_number, card.number!!)
        type(R.id.textField_name, card.holderName!!)
        type(R.id.textField_expiration_date, "%02d%02d".format(card.expirationMonth, card.expirationYear!! % 100))
        type(R.id.textField_verification_code, card.securityCode!!)
        type(R.id.textField_user_document, "1234567890")
        val pay = findViewById<Button>(R.id.button_complete_form)
        // Both labels are accepted because the enrollment tests reuse this helper; any other label
        // fails before the tap.
        assertTrue(pay.text.toString(), pay.text.toString() in setOf("Continue", "Save card"))
        tap(eventually("enabled") { pay.takeIf { it.isEnabled } })
    }

    /**
     * The payer goes through the card steps: the number, then the holder and document, then the dates. Each step shows
     * its own fields alone, and no error before one is typed; "Done" ends the last.
     */
    private fun Activity.fillCardSteps(card: CardDetail) {
        // The four ids cover three steps: step() keeps those currently shown, so each assertion
        // proves one step's fields are visible and the others hidden. The previous button must be
        // hidden on the first step.
        val fields = listOf(R.id.textField_number, R.id.textField_name, R.id.layout_document_info_card)
            .plus(R.id.cardDataStackView)
        val step = { fields.filter { findViewById<View>(it).isShown } }
        eventually("number step") { findViewById<View>(R.id.textField_number)?.takeIf { it.isShown } }
        val next = findViewById<Button>(R.id.button_next_step)
        assertEquals(listOf(R.id.textField_number), step())
        assertFalse(findViewById<View>(R.id.button_previous_step).isShown)
        type(R.id.textField_number, card.number!!)
        tap(eventually("next") { next.takeIf { it.isEnabled } })
        assertEquals(listOf(R.id.textField_name, R.id.layout_document_info_card), step())
        type(R.id.textField_name, card.holderName!!)
        type(R.id.layout_document_info_card, "1234567890")
        tap(next)
        assertEquals(listOf(R.id.cardDataStackView), step())
        // Arriving on the dates step must not show a security-code error before anything is typed
        // there.
        assertFalse("Invalid security code" in window.decorView.texts())
        type(R.id.textField_expiration_date, "%02d%02d".format(card.expirationMonth, card.expirationYear!! % 100))
        type(R.id.textField_verification_code, card.securityCode!!)
        // On the last step the next button is relabelled Done, and it is tapped only once enabled
        // with that label.
        tap(eventually("done") { next.takeIf { it.isEnabled && it.text == "Done" } })
    }

    /** Waits for a screen that shows [text] and presses its button [button]. */
    private fun Activity.press(text: String, button: String) {
        eventually(text) { window.decorView.texts().takeIf { text in it } }
        // Button extends TextView, so the first shown TextView whose text equals the label matches
        // both buttons and tappable labels.
        tap(window.decorView.all().first { it is TextView && it.isShown && it.text == button })
    }

    @Test
    fun initializeTakesTheEnvironmentFromTheKeyStoresItAndRebuildsFromStorage() {
        val yuno = Yuno.getInstance(app)
        // The key's SANDBOX_ prefix gives the sandbox environment.
        assertEquals(EnvMode.sandbox, yuno.environment)
        assertEquals("SANDBOX_public_key", yuno.apiKey)

        Yuno.initialize(app, "PROD_other", YunoConfig(saveCardEnabled = true))
        // After the injector's instances are cleared and dependencies injected again, the rebuilt
        // instance still reads the production key, environment and saveCardEnabled, so initialize
        // stored them outside that cache.
        getInjector(app).instances.clear()
        injectDependencies(app)
        val rebuilt = Yuno.getInstance(app)
        assertEquals(EnvMode.production, rebuilt.environment)
        assertEquals("PROD_other", rebuilt.apiKey)
        assertTrue(rebuilt.config.saveCardEnabled)

        // A blank key is not taken: the earlier key stays.
        Yuno.initialize(app, "  ", YunoConfig())
        assertEquals("PROD_other", Yuno.getInstance(app).apiKey)

        // The prefix is read in any case, and only as a prefix with its underscore.
        mapOf("dev_k" to EnvMode.develop, "Staging_k" to EnvMode.staging, "SANDBOX" to EnvMode.none, "k_PROD_" to EnvMode.none)
            .forEach { (key, env) ->
                Yuno.initialize(app, key, YunoConfig())
                // dev_ and Staging_ match whatever their case, while SANDBOX without its
                // underscore and k_PROD_, whose prefix is not at the start, both give none.
                assertEquals(key, env, Yuno.getInstance(app).environment)
            }
    }

    @Test
    fun aCardFromTheListGivesTheHostTheTokenTheServerIssued() {
        val session = checkoutSession()
        val tokens = mutableListOf<String>()
        val host = host(session, tokens, mutableListOf())
        val list = UnEnrolledPaymentMethodListView(host).also { host.setContentView(it) }
        // The tap goes to the Card label's parent, the row that takes the selection, before
        // startPayment launches the SDK.
        tap(eventually("methods") { list.all().firstOrNull { it is TextView && it.text == "Card" } }.parent as View)
        host.startPayment()

        val sdk = launched(host)
        sdk.payWithCard(visa)
        returned(host, sdk)

        val token = eventually("token") { tokens.firstOrNull() }
        // The token the host received must be one the server issued for this session.
        assertTrue(server.checkoutSessions.getValue(session).tokens.containsKey(token))
        // The method's answer turned telemetry on; the form's events were published.
        eventually("form events") { published().flatten().takeIf { "paymentMethodForm_submitted" in it } }
        // A session that the server doesn't know ends the loading with no list.
        val unknown = host("unknown", tokens, mutableListOf())
        // "unknown" names no session on the server; the list's single shimmer must still become
        // GONE.
        loadingEnds(UnEnrolledPaymentMethodListView(unknown).also { unknown.setContentView(it) })
    }

    private fun loadingEnds(list: View) =
        eventually("loading ended") { list.all().single { it is ShimmerFrameLayout }.visibility == View.GONE }

    @Test
    fun withKeepLoaderTheMerchantCreatesThePaymentFromTheTokenAndTheHostGetsItsState() {
        // With keepLoader, createPaymentFun receives the one-time token and session and has the
        // merchant create the payment; the SDK then shows the result screen before returning.
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig(keepLoader = true))
        val session = checkoutSession()
        val states = mutableListOf<String>()
        val host = host(session, mutableListOf(), states)
        host.startCompletePaymentFlow(PaymentSelected("CARD", null), createPaymentFun = { ott, checkoutSession -> pay(checkoutSession, ott) })

        val sdk = launched(host)
        sdk.payWithCard(visa)
        sdk.press("Payment approved", "Close")
        returned(host, sdk)
        assertEquals(listOf("SUCCEEDED"), states)
        // Both the state the host heard and the payment the server stored must read SUCCEEDED.
        assertEquals("SUCCEEDED", server.checkoutSessions.getValue(session).payment!!.get("status").asString)
    }

    @Test
    fun aPaymentTheMerchantCreatedIsFollowedToItsStateWithoutKeepLoader() {
        val session = checkoutSession()
        val tokens = mutableListOf<String>()
        val states = mutableListOf<String>()
        val host = host(session, tokens, states)
        // Without keepLoader the SDK returns with the token; the merchant then pays outside the
        // SDK and continuePayment launches a second activity that follows that payment.
        host.startCompletePaymentFlow(PaymentSelected("CARD", null))
        val sdk = launched(host)
        sdk.payWithCard(visa)
        returned(host, sdk)
        pay(session, eventually("token") { tokens.firstOrNull() })

        host.continuePayment()
        // This is a new activity taken from the host's queue, since returned consumed the first
        // one.
        val follow = launched(host)
        follow.press("Payment approved", "Close")
        returned(host, follow)
        assertEquals(listOf("SUCCEEDED"), states)
    }

    /**
     * The merchant pays with a token of [method] and the host continues the payment: [payer] plays the payer on the
     * SDK's screen for the payment's action. Gives the states that the host heard.
     */
    private fun continued(
        method: PaymentMethod,
        session: String = checkoutSession(),
        country: String = "CO",
        payer: Activity.(payment: JsonObject) -> Unit
    ): List<String> {
        val states = mutableListOf<String>()
        val host = host(session, mutableListOf(), states)
        // The token comes from the headless client, so no SDK screen runs before continuePayment;
        // payer receives the merchant's payment reply with its provider data.
        val payment = pay(session, token(session, method, country)["token"] as String)
        host.continuePayment()
        val sdk = launched(host)
        sdk.payer(payment)
        returned(host, sdk)
        return states
    }

    /**
     * A card payment with a 3DS challenge: the challenge page posts the payment's access token to the bank when
     * [passed], another one when the payer fails it, and the bank calls back; the payer closes the SDK's result,
     * titled [result]. Gives the states that the host heard.
     */
    private fun challenged(passed: Boolean, result: String, close: String): List<String> {
        val card = PaymentMethod("CARD", card = CardData(detail = visa))
        // The session asks for 3DS, so the payment reply carries three_d_secure_redirect with
        // init_url and access_token.
        return continued(card, checkoutSession(""","three_d_secure":true""")) { payment ->
            val redirect = payment.getAsJsonObject("transactions").getAsJsonObject("provider")
                .getAsJsonObject("three_d_secure_redirect")
            val page = eventually("challenge") { window.decorView.all().filterIsInstance<WebView>().firstOrNull() }
            val token = if (passed) redirect.get("access_token").asString else "at_guessed"
            // The JWT field holds the issued access token when passed, or a token the server never
            // issued, with an empty MD.
            post(redirect.get("init_url").asString, "JWT=$token&MD=")
            // The page's JavaScript bridge, registered as AndroidCallbackHandler, is taken from
            // the shadow and its onCallback invoked with "done" by reflection, as the page would
            // after the bank answers.
            val handler = shadowOf(page).getJavascriptInterface("AndroidCallbackHandler")
            handler.javaClass.getMethod("onCallback", String::class.java).apply { isAccessible = true }.invoke(handler, "done")
            press(result, close)
        }
    }

    @Test
    fun aThreeDSecureChallengeThatTheBankPassesEndsSucceeded() {
        assertEquals(listOf("SUCCEEDED"), challenged(true, "Payment approved", "Close"))
    }

    @Test
    fun aRefusedThreeDSecureChallengeReachesTheHostAsADeclinedPayment() {
        // A failed challenge shows "Payment cancelled" on screen while the host hears REJECT.
        assertEquals(listOf("REJECT"), challenged(false, "Payment cancelled", "Close"))
    }

    @Test
    fun anOtpPaymentSucceedsWithTheCodeTheServerSent() {
        val session = checkoutSession()
        val states = continued(PaymentMethod("DAVIPLATA"), session) {
            eventually("otp") { findViewById<View>(R.id.otpCodeView)?.takeIf { it.isShown } }
            // The code is valid for the five minutes from the payment's creation.
            val left = findViewById<TextView>(R.id.textView_otp_screen_remaining_time)
            // The timer must read between 04:00 and 05:00 followed by a space, for example "Time
            // left:04:57 " a few seconds after creation.
            assertTrue(left.text.toString(), eventually("time left") { left.text.toString().takeIf { it.isNotEmpty() } }
                .matches(Regex("Time left:(04:[0-5][0-9]|05:00) ")))
            // The code typed is the one the server recorded for this session.
            type(R.id.otpCodeView, server.checkoutSessions.getValue(session).otp!!)
            tap(window.decorView.all().first { it is Button && it.text == "Verify" })
            eventually("approved") { window.decorView.texts().takeIf { "Payment approved" in it } }
            // The code's deadline passes once it is verified: the paid payment stays approved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
            press("Payment approved", "Close")
        }
        assertEquals(listOf("SUCCEEDED"), states)
    }

    @Test
    fun aPixCodeIsShownAndThePaymentSucceedsOnceThePayerPaysIt() {
        val session = merchant("checkout/sessions", """{"country":"BR","amount":{"currency":"BRL","value":120}}""").get("checkout_session").asString
        val states = continued(PaymentMethod("PIX"), session, "BR") { payment ->
            val code = payment.getAsJsonObject("transactions").getAsJsonObject("provider")
                .getAsJsonObject("payment_code").get("code").asString
            // The screen shows the code's first 25 characters followed by "...", so the assertion
            // looks for exactly that text.
            eventually("code") { window.decorView.texts().takeIf { code.take(25) + "..." in it } }
            // Copy puts the whole code on the clipboard, not the part shown.
            tap(findViewById(R.id.button_pix_copy_code))
            assertEquals(code, clipboard())
            // Posting the code to the server's /bank/pay/ path pays it, after which the SDK
            // reports the payment approved.
            post(server.url().removeSuffix("/v1/") + "/bank/pay/$code")
            press("Payment approved", "Close")
        }
        assertEquals(listOf("SUCCEEDED"), states)
    }

    private fun clipboard() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * Each method whose code or app screen the SDK shows, reached from the payment the merchant created: the screen
     * says what its buttons do, each copy button puts its code or the reference on the clipboard, and its close (back
     * on the cash screen) ends it with no state for the host.
     */
    @Test
    fun eachCodeAndAppScreenShowsItsButtonsInWordsCopiesAndCloses() {
        // Each copy button's label names the payment_code field whose value the clipboard must
        // hold after its tap.
        val copies = mapOf("Copy code" to "code", "Copy CVU" to "code", "Copy reference" to "reference",
            "Copy reference code" to "reference")
        // Each method is paired with the country its session is created for; every session here
        // uses 10 USD.
        val screens = mapOf("EFECTY" to "CO", "BANCO_POPULAR" to "CO", "PAGO_FACIL" to "AR", "RAPI_PAGO" to "AR",
            "BANK_TRANSFER_AR" to "AR", "TRANSFERENCIA_30" to "AR", "SENCILLITO" to "CL", "PAGO_AL_PASO" to "PE",
            "PUNTO_PAGO" to "EC", "PUNTO_XPRESS" to "EC", "ALFAMART" to "ID", "7ELEVEN" to "MX", "SPEI" to "MX",
            "BOLETO" to "BR", "CASH" to "MX", "NU_PAY" to "BR", "CODI" to "MX")
        screens.forEach { (type, country) ->
            val body = """{"country":"$country","amount":{"currency":"USD","value":10}}"""
            val session = merchant("checkout/sessions", body).get("checkout_session").asString
            val states = continued(PaymentMethod(type), session, country) { payment ->
                val provider = payment.getAsJsonObject("transactions").getAsJsonObject("provider")
                val code = provider.getAsJsonObject("payment_code")
                // The cash screen closes with its back arrow, the others with a close icon.
                val closeId = if (type == "CASH") R.id.imageView_back else R.id.imageView_close
                val close = eventually(type) { findViewById<View>(closeId)?.takeIf { it.isShown } }
                val buttons = window.decorView.all().filter { it is TextView && it.isShown && "${it.text}" in copies }
                    .toList()
                // With type as the message, copy buttons are expected on every screen except the
                // three types in the set.
                assertEquals(type, type !in setOf("CASH", "NU_PAY", "CODI"), buttons.isNotEmpty())
                buttons.forEach { copy ->
                    tap(copy)
                    // Each tap must put the full value of the field its label names on the
                    // clipboard.
                    assertEquals(type, code.get(copies.getValue("${(copy as TextView).text}")).asString, clipboard())
                }
                if (type == "CASH") assertTrue(code.get("code").asString in window.decorView.texts())
                tap(close)
            }
            // Closing any of these screens gives the host no state.
            assertEquals(type, emptyList<String>(), states)
        }
    }

    @Test
    fun aNequiPaymentShowsItsAppScreenWhoseCloseEndsItWithoutAState() {
        val states = continued(PaymentMethod("NEQUI")) {
            // The payer is told to pay in the Nequi app; the screen waits until it is closed.
            eventually("nequi") { findViewById<View>(R.id.textView_secure_payment)?.takeIf { it.isShown } }
            // The screen stays open while the payer is sent to the other app.
            assertFalse(isFinishing)
            tap(findViewById(R.id.imageView_close))
        }
        assertEquals(emptyList<String>(), states)
    }

    @Test
    fun aPseRedirectOpensTheBankPageAndItsReturnToTheSuccessAddressEndsSucceeded() {
        val states = continued(PaymentMethod("PSE")) { payment ->
            val redirect = payment.getAsJsonObject("transactions").getAsJsonObject("provider").getAsJsonObject("redirect")
            val page = eventually("bank page") { window.decorView.all().filterIsInstance<WebView>().firstOrNull() }
            // The WebView must have loaded the provider's init_url exactly.
            assertEquals(redirect.get("init_url").asString, shadowOf(page).lastLoadedUrl)
            // The bank pays through the server's /bank/pay/ path using the payment's id.
            post(server.url().removeSuffix("/v1/") + "/bank/pay/" + payment.get("id").asString)
            // The bank's page sends the payer back to the success address.
            shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, redirect.get("success_url").asString + "?payment=done")
            press("Payment approved", "Close")
        }
        assertEquals(listOf("SUCCEEDED"), states)
    }

    @Test
    fun aBadCardNumberShowsItsErrorTheExpiryTakesDigitsOnlyAndOptionalFieldsStayHidden() {
        val host = host(checkoutSession(), mutableListOf(), mutableListOf())
        host.startPaymentLite(PaymentSelected("CARD", null))
        val sdk = launched(host)
        eventually("card form") { sdk.findViewById<View>(R.id.textField_number)?.takeIf { it.isShown } }
        // Phone, address, email and installments stay hidden on this card form.
        listOf(R.id.layout_phone_information, R.id.textField_address, R.id.textField_email, R.id.spinner_installments)
            .forEach { assertFalse(sdk.findViewById<View>(it).isShown) }
        sdk.type(R.id.textField_number, "4111111111111112")
        // The number's Luhn total is 31, so the error appears as soon as it is typed.
        eventually("error") { sdk.window.decorView.texts().takeIf { "Invalid card number" in it } }
        val expiry = sdk.findViewById<View>(R.id.textField_expiration_date).all().filterIsInstance<EditText>().first()
        tap(expiry)
        // A letter key sent to the focused expiry field leaves it empty: it takes digits only.
        expiry.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        assertEquals("", expiry.text.toString())
    }

    @Test
    fun theInlineCardFormGivesTheTokenOnStartPaymentOnceNoFieldIsEmpty() {
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig(cardFormDeployed = true))
        val session = checkoutSession()
        val tokens = mutableListOf<String>()
        val host = host(session, tokens, mutableListOf())
        val list = UnEnrolledPaymentMethodListView(host).also { host.setContentView(it) }
        val item = eventually("inline form") { list.all().filterIsInstance<PaymentMethodDeployedCardItem>().firstOrNull() }
        tap(item.findViewById(R.id.constraintLayout_root))
        host.type(R.id.textField_number, visa.number!!)
        host.type(R.id.textField_expiration_date, "1235")
        host.type(R.id.textField_verification_code, "123")
        host.type(R.id.layout_document_info_card, "1234567890")
        // With the name still empty, startPayment shows the required-field error and launches
        // nothing, so peek gives null.
        host.startPayment()
        assertTrue("This field is required" in host.window.decorView.texts())
        assertEquals(null, shadowOf(host).peekNextStartedActivityForResult())

        host.type(R.id.textField_name, "ADA LOVELACE")
        host.startPayment()
        // Once every field holds text, startPayment launches an SDK activity that finishes with
        // the token without any input from the test.
        val sdk = launched(host)
        returned(host, sdk)
        assertTrue(server.checkoutSessions.getValue(session).tokens.containsKey(eventually("token") { tokens.firstOrNull() }))
    }

    @Test
    fun aFailedStartOffersTryAgainThatStaysAndCloseThatEndsTheScreen() {
        // "cs_unknown" has no session on the server, so starting fails and the failure screen
        // appears.
        val host = host("cs_unknown", mutableListOf(), mutableListOf())
        host.startPaymentLite(PaymentSelected("CARD", null))
        val sdk = launched(host)
        sdk.press("Payment failed", "Try again")
        // Try again leaves the activity open; only Close finishes it.
        assertFalse(sdk.isFinishing)
        sdk.press("Payment failed", "Close")
        assertTrue(sdk.isFinishing)
    }

    @Test
    fun startEnrollmentShowsTheCardFormEnrollsTheCardAndTheHostGetsSucceeded() {
        val customer = customer()
        val states = mutableListOf<String?>()
        val host = enrollmentHost(states)
        host.startEnrollment(customer, "CO")

        val sdk = launched(host)
        sdk.payWithCard(visa)
        eventually("enrolled") { sdk.window.decorView.texts().takeIf { "Card enrolled" in it } }
        tap(sdk.window.decorView.all().first { it is Button && it.isShown })
        returned(host, sdk)
        assertEquals(listOf("SUCCEEDED"), states)
        // The server records the card's first six digits, 411111, as its iin.
        assertEquals("411111", server.customerSessions.getValue(customer).enrolled.single().getAsJsonObject("card_data").get("iin").asString)
        // The customer's saved methods now list it.
        val saved = EnrollmentMethodsListView(host).also { host.setContentView(it) }
        // The saved list names the card by its brand and last four digits, 1111.
        eventually("saved methods") { saved.texts().takeIf { "VISA ****1111" in it } }
        // An unknown customer makes the next list's loading still end with its shimmer GONE.
        host.startEnrollment("unknown", "CO")
        loadingEnds(EnrollmentMethodsListView(host).also { host.setContentView(it) })
    }

    @Test
    fun startEnrollmentFromAnotherActivityOnceTheInitialisedOneIsDestroyedOpensTheEnrollment() {
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        // initEnrollment runs in the first activity, which is then destroyed; the second never
        // registers, yet startEnrollment must still start the enrollment activity, read with
        // nextStartedActivity rather than the for-result queue.
        first.get().initEnrollment()
        first.start().resume().pause().stop().destroy()
        val second = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        second.startEnrollment(customer(), "CO")
        assertEquals(EnrollmentActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    @Test
    fun anEnrolledCardPaysThroughItsCvvScreen() {
        val customer = customer()
        enroll(customer)
        // vaulted_token is the id the server gave the enrolled card; passing it in PaymentSelected
        // makes the SDK open the code screen for that card.
        val vaulted = server.customerSessions.getValue(customer).enrolled.single().get("vaulted_token").asString
        val session = checkoutSession(""","customer_session":"$customer"""")
        val tokens = mutableListOf<String>()
        val host = host(session, tokens, mutableListOf())
        host.startPaymentLite(PaymentSelected("CARD", vaulted))

        val sdk = launched(host)
        eventually("cvv") { sdk.findViewById<View>(R.id.textField_verification_code)?.takeIf { it.isShown } }
        // A code too short shows its error and keeps Continue off; the form still reaches the document and Continue.
        sdk.type(R.id.textField_verification_code, "12")
        sdk.type(R.id.layout_document_info_card, "1234567890")
        eventually("code error") { sdk.window.decorView.texts().takeIf { "Invalid security code" in it } }
        val pay = sdk.findViewById<Button>(R.id.button_complete_form)
        assertFalse(pay.isEnabled)
        sdk.type(R.id.textField_verification_code, "3")
        tap(eventually("enabled") { pay.takeIf { it.isEnabled } })
        returned(host, sdk)
        val token = eventually("token") { tokens.firstOrNull() }
        // The server's token record must point back to the same vaulted card.
        assertEquals(vaulted, server.checkoutSessions.getValue(session).tokens.getValue(token).get("vaulted_token").asString)
    }

    @Test
    fun theServerDrivenListMakesTheTappedMethodThePaymentSelectedAndItsCardFormPays() {
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig(isDynamicViewEnabled = true))
        val session = checkoutSession()
        val tokens = mutableListOf<String>()
        val host = host(session, tokens, mutableListOf())
        val list = DynamicPaymentMethodListView(host).also { host.setContentView(it) }
        // Each row is a PaymentMethodView; the tap goes to the one whose texts include Card.
        val card = eventually("methods") { list.all().firstOrNull { it is PaymentMethodView && "Card" in it.texts() } }
        tap(card)
        host.startPayment()

        // The server-driven card form: its button waits until each field passes the form's checks.
        val sdk = launched(host)
        val pay = eventually("pay") { sdk.window.decorView.all().firstOrNull { it is Button && it.text == "Pay" } }
        // This number's Luhn total is 31, so Pay stays off even once the other fields are filled.
        val number = sdk.typeInto("Card number", "4111111111111112")
        listOf("MM/YY" to "1235", "Security code" to "123", "Card holder" to "ADA")
            .forEach { (hint, text) -> sdk.typeInto(hint, text) }
        assertFalse(pay.isEnabled)
        sdk.typeInto("Document number", "1234567890")
        // A number that fails its check digit shows its error and keeps Pay off; the right one pays.
        eventually("number error") { sdk.window.decorView.texts().takeIf { "Invalid card number" in it } }
        assertFalse(pay.isEnabled)
        // The field is cleared first because typeInto appends to what is there.
        number.text.clear()
        sdk.typeInto("Card number", visa.number!!)
        tap(eventually("enabled") { pay.takeIf { it.isEnabled } })
        // With the valid number in, the error text must be gone.
        assertFalse("Invalid card number" in sdk.window.decorView.texts())
        returned(host, sdk)
        assertTrue(server.checkoutSessions.getValue(session).tokens.containsKey(eventually("token") { tokens.firstOrNull() }))
        val unknown = host("unknown", tokens, mutableListOf())
        loadingEnds(DynamicPaymentMethodListView(unknown).also { unknown.setContentView(it) })
    }

    @Test
    fun theCardStepsTakeTheNumberThenTheHolderThenTheDatesAndGiveTheToken() {
        // MULTI_STEP splits the card form into the steps that fillCardSteps walks through.
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig(cardFlow = CardFormType.MULTI_STEP))
        val session = checkoutSession()
        val tokens = mutableListOf<String>()
        val host = host(session, tokens, mutableListOf())
        host.startPaymentLite(PaymentSelected("CARD", null))

        val sdk = launched(host)
        sdk.fillCardSteps(visa)
        returned(host, sdk)
        assertTrue(server.checkoutSessions.getValue(session).tokens.containsKey(eventually("token") { tokens.firstOrNull() }))
    }

    @Test
    fun psePaysThroughTheBankThePayerPicks() {
        val session = checkoutSession()
        val tokens = mutableListOf<String>()
        val host = host(session, tokens, mutableListOf())
        host.startPaymentLite(PaymentSelected("PSE", null))

        val sdk = launched(host)
        eventually("banks") { sdk.findViewById<View>(R.id.spinner_bank)?.takeIf { it.isShown } }
        // The card-type and benefit switches belong to other forms.
        val switches = setOf("Credit", "Debit", "JUNAEB")
        // None of the three switch labels may be shown on this form.
        assertEquals(emptyList<String>(), sdk.window.decorView.texts().filter { it in switches })
        // The document type CC takes 6 to 10 digits.
        sdk.type(R.id.layout_document_info_card, "12AB")
        val pay = sdk.findViewById<Button>(R.id.button_complete_form)
        assertFalse(pay.isEnabled)
        sdk.findViewById<View>(R.id.layout_document_info_card).all().filterIsInstance<EditText>().first().text.clear()
        sdk.type(R.id.layout_document_info_card, "1234567890")
        // The bank is picked from the list that its field opens, before Pay.
        tap(sdk.findViewById(R.id.spinner_bank))
        val banks = ShadowAlertDialog.getLatestAlertDialog()
        tap(eventually("banks") { banks.listView.all().firstOrNull { it is TextView && it.text == "Davivienda" } })
        eventually("picked") { !banks.isShowing }
        assertEquals("Pay", pay.text.toString())
        tap(eventually("pay") { pay.takeIf { it.isEnabled } })
        returned(host, sdk)
        val token = server.checkoutSessions.getValue(session).tokens.getValue(eventually("token") { tokens.firstOrNull() })
        assertEquals("PSE", token.get("type").asString)
        // The token must record the method type it was started with and the issuer id stored for
        // the picked bank.
        assertEquals("1051", token.get("issuer_id").asString)
    }

    @Test
    fun speiPaysThroughTheUserFormWhoseFieldsAndPayAreReachedOnTheDefaultScreen() {
        val session = merchant("checkout/sessions", """{"country":"MX","amount":{"currency":"MXN","value":120}}""")
            .get("checkout_session").asString
        val tokens = mutableListOf<String>()
        // The host is given MX as its country to match the session.
        val host = host(session, tokens, mutableListOf(), "MX")
        host.startPaymentLite(PaymentSelected("SPEI", null))

        // Each field is tapped where the form scrolls it to, then Pay below them.
        val sdk = launched(host)
        eventually("form") { sdk.findViewById<View>(R.id.textField_name)?.takeIf { it.isShown } }
        sdk.type(R.id.textField_name, "ADA")
        sdk.type(R.id.textField_last_name, "LOVELACE")
        sdk.type(R.id.textField_email, "ada@example.com")
        sdk.type(R.id.layout_phone_information, "5512345678")
        // This document is an 18-character alphanumeric value, unlike the digit-only documents
        // typed elsewhere.
        sdk.type(R.id.layout_document_info_card, "LOVA151210MDFRRD09")
        tap(eventually("pay") { sdk.findViewById<View>(R.id.button_complete_form).takeIf { it.isEnabled } })
        returned(host, sdk)
        val ott = eventually("token") { tokens.firstOrNull() }
        val customer = server.checkoutSessions.getValue(session).tokens.getValue(ott).getAsJsonObject("customer")
        // The token's customer must hold the email typed on the form.
        assertEquals("ada@example.com", customer.get("email").asString)
    }

    @Test
    fun aPayerOfASecondCountryGetsThatCountrysPhonePrefixInTheToken() {
        val session = merchant("checkout/sessions", """{"country":"BR","amount":{"currency":"BRL","value":120}}""").get("checkout_session").asString
        val tokens = mutableListOf<String>()
        val host = host(session, tokens, mutableListOf(), "BR")
        host.startPaymentLite(PaymentSelected("BOLETO", null))

        val sdk = launched(host)
        val phone = eventually("phone") { sdk.findViewById<View>(R.id.layout_phone_information)?.takeIf { it.isShown } }
        // The phone block must show the BR flag with +55, and the token later stores 55 as its
        // country_code.
        assertTrue(phone.texts().toString(), "🇧🇷 +55" in phone.texts())
        sdk.type(R.id.layout_phone_information, "11987654321")
        sdk.type(R.id.layout_document_info_card, "12345678901")
        tap(eventually("pay") { sdk.findViewById<View>(R.id.button_complete_form).takeIf { it.isEnabled } })
        returned(host, sdk)
        val token = server.checkoutSessions.getValue(session).tokens.getValue(eventually("token") { tokens.firstOrNull() })
        assertEquals("55", token.getAsJsonObject("customer").getAsJsonObject("phone").get("country_code").asString)
    }

    @Test
    fun enrollmentStatusWithItsScreenShowsTheEnrolledCard() {
        val customer = customer()
        enroll(customer)
        val states = mutableListOf<String?>()
        val host = enrollmentHost(states)
        // With true the status call launches a screen, which the test reads; the later test passes
        // false and gets only the callback.
        host.enrollmentStatus(customer, "CO", true)

        val sdk = launched(host)
        eventually("status") { sdk.window.decorView.texts().takeIf { "Card enrolled" in it } }
        tap(sdk.window.decorView.all().first { it is Button && it.isShown })
        returned(host, sdk)
        assertEquals(listOf<String?>("SUCCEEDED"), states)
    }

    @Test
    fun theServerDrivenPseFormGivesATokenForTheBankAndDocument() {
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig(isDynamicViewEnabled = true))
        val session = checkoutSession()
        val tokens = mutableListOf<String>()
        val host = host(session, tokens, mutableListOf())
        host.startPaymentLite(PaymentSelected("PSE", null))

        val sdk = launched(host)
        val pay = eventually("pay") { sdk.window.decorView.all().firstOrNull { it is Button && it.text == "Pay" } }
        // The first document type, CC, takes 6 to 10 digits.
        val document = sdk.typeInto("Document number", "12AB")
        // "Invalid CC" names the first document type the form selects.
        eventually("refused") { sdk.window.decorView.texts().takeIf { "Invalid CC" in it } }
        assertFalse(pay.isEnabled)
        // The field is cleared and typed again character by character, since appending would keep
        // the letters.
        document.text.clear()
        "1234567890".forEach { document.text.append(it) }
        tap(eventually("enabled") { pay.takeIf { it.isEnabled } })
        returned(host, sdk)
        val token = server.checkoutSessions.getValue(session).tokens.getValue(eventually("token") { tokens.firstOrNull() })
        assertEquals("1234567890", token.getAsJsonObject("customer").getAsJsonObject("document").get("document_number").asString)
    }

    @Test
    fun enrollmentInStepsEnrollsTheCard() {
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig(cardFlow = CardFormType.MULTI_STEP))
        val customer = customer()
        val states = mutableListOf<String?>()
        val host = enrollmentHost(states)
        host.startEnrollment(customer, "CO")

        val sdk = launched(host)
        sdk.fillCardSteps(visa)
        eventually("enrolled") { sdk.window.decorView.texts().takeIf { "Card enrolled" in it } }
        // Exactly one enrolled card must be stored for the customer.
        assertEquals(1, server.customerSessions.getValue(customer).enrolled.size)
    }

    @Test
    fun headlessTokenIsTheOneTheServerIssuedOrAnErrorWhenRefused() {
        val session = checkoutSession()
        val result = token(session, visa)
        val issued = result["token"] as String
        assertTrue(server.checkoutSessions.getValue(session).tokens.containsKey(issued))
        assertEquals("411111", (result["card_data"] as Map<*, *>)["iin"])

        // A number whose Luhn total is 31 makes the headless call give a map holding only error
        // INTERNAL_ERROR.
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
        // The expected address is the server root plus /3ds/headless, then query parameters in
        // this order: init_url percent-encoded by Uri.encode, the access token, the provider id
        // and the platform.
        assertEquals(
            server.url().removeSuffix("/v1/") + "/3ds/headless?challenge-url=" + android.net.Uri.encode(redirect.get("init_url").asString) +
                "&access-token=" + redirect.get("access_token").asString + "&provider-id=CYBERSOURCE&platform=ANDROID",
            challenge.data
        )

        val noPayment = checkoutSession()
        // A session without a payment gives the ERROR type.
        val error = client.getThreeDSecureChallenge(app, noPayment).let { e -> eventually("error") { e.value } }
        assertEquals("ERROR", error.type)
    }

    @Test
    fun headlessEnrollmentReturnsTheVaultedCardOrTheDeclinedStatus() {
        val customer = customer()
        val client = Yuno.apiClientEnroll(customer, "CO", app)
        val enrolled = client.continueEnrollment(EnrollmentCollectedData(customer, EnrollmentMethod("CARD", CardData(detail = visa))), app)
            .let { e -> eventually("enrolled") { e.value } }
        assertEquals("SUCCEEDED", enrolled["status"])
        assertEquals(server.customerSessions.getValue(customer).enrolled.single().get("vaulted_token").asString, enrolled["vaulted_token"])

        // Year 2020 has passed, so enrollment comes back CANCELED and the server still stores only
        // the card from before.
        val expired = client.continueEnrollment(EnrollmentCollectedData(customer, EnrollmentMethod("CARD", CardData(detail = visa.copy(expirationYear = 2020)))), app)
            .let { e -> eventually("declined") { e.value } }
        assertEquals("CANCELED", expired["status"])
        assertEquals(1, server.customerSessions.getValue(customer).enrolled.size)
    }

    @Test
    fun enrollmentStatusCallsBackWithTheStateTheServerHolds() {
        val customer = customer()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val states = mutableListOf<String?>()
        // states collects across the three calls, so each reply is read at its own index, 0, 1 and
        // 2; before any enrollment the status is NONE.
        activity.enrollmentStatus(customer, "CO", false) { states.add(it) }
        assertEquals("NONE", eventually("ready") { states.firstOrNull() })

        enroll(customer)
        activity.enrollmentStatus(customer, "CO", false) { states.add(it) }
        assertEquals("SUCCEEDED", eventually("succeeded") { states.getOrNull(1) })

        activity.enrollmentStatus("cus_unknown", "CO", false) { states.add(it) }
        // An unknown customer session reports INTERNAL_ERROR.
        assertEquals("INTERNAL_ERROR", eventually("unknown") { states.getOrNull(2) })
    }

    /**
     * Each published batch is reduced to its event names, dropping entries without an event field.
     */
    private fun published() = server.publishedBatches.map { batch -> batch.mapNotNull { it.asJsonObject.get("event")?.asString } }

    @Test
    fun eventsAreBatchedAndPublishedAtTheThreshold() {
        // The config is stored under its class name in the injector's instances, enabling events
        // with a threshold of two; the reporter fetched afterwards reads it.
        getInjector(app).instances[YunoEventsLogsConfig::class.java.name] =
            YunoEventsLogsConfig(isLogsEnabled = false, isEventsEnabled = true, maxBatchQueued = 2)
        val reporter = getInjector(app).get<YunoEventReporter>()
        reporter.reportEvent(EventDTO(event = "paymentMethodForm_viewed"), app)
        // The 200 ms sleep gives any publish time to happen; with one event queued and a threshold
        // of two, nothing may be sent.
        Thread.sleep(200)
        assertEquals(emptyList<List<String>>(), published())

        // The second event reaches the threshold, so both go out in one batch in the order
        // reported.
        reporter.reportEvent(EventDTO(event = "paymentMethodForm_submitted"), app)
        assertEquals(listOf("paymentMethodForm_viewed", "paymentMethodForm_submitted"), eventually("batch") { published().firstOrNull() })
        // Each published entry carries platform android.
        assertEquals("android", server.publishedBatches[0][0].asJsonObject.get("platform").asString)
    }

    @Test
    fun onlyEnabledKindsCountAndNothingIsSentWithoutAConfig() {
        val events = getInjector(app).get<YunoEventReporter>()
        val logs = getInjector(app).get<YunoLogReporter>()
        // No events-and-logs config is stored yet, so even 25 events publish nothing.
        repeat(25) { events.reportEvent(EventDTO(event = "e$it"), app) }
        Thread.sleep(200)
        assertTrue(server.publishedBatches.isEmpty())

        // The config is stored after both reporters were fetched; now logs are enabled and events
        // are not.
        getInjector(app).instances[YunoEventsLogsConfig::class.java.name] =
            YunoEventsLogsConfig(isLogsEnabled = true, isEventsEnabled = false, maxBatchQueued = 2)
        events.reportEvent(EventDTO(event = "ignored"), app)
        logs.reportLog(EventDTO(event = "first log"), app)
        Thread.sleep(200)
        assertTrue(server.publishedBatches.isEmpty())
        // The disabled event did not count toward the threshold: the first log alone sent nothing,
        // and the second makes a batch of just the two logs.
        logs.reportLog(EventDTO(event = "second log"), app)
        assertEquals(listOf("first log", "second log"), eventually("logs") { published().firstOrNull() })
    }
}
