/*
 * run drives one card payment end to end under Robolectric. It opens a checkout session on the
 * local PaymentServer over plain HTTP and gives the returned id to the host activity's
 * startCheckout with two printing callbacks. It then builds the SDK's activity from the intent the
 * host launched for result. Card fields are filled one character at a time and the form is
 * submitted, with waitFor polling through eventually until each expected screen state holds.
 * Finally the SDK activity's result code and intent are handed back to the host.
 */
package com.dortebex.app.ftdapp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonParser
import com.valrenix.payments.R
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.YunoConfig
import com.valrenix.payments.features.payment.startCheckout
import com.valrenix.payments.features.payment.startPaymentLite
import com.valrenix.payments.features.payment.ui.activities.StartCheckoutActivity
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import paymentserver.PaymentServer
import storiesserver.all
import storiesserver.eventually

/**
 * The payments SDK's example (README, `-Dpayments=<card number>`): starts the payment API's stand-in, points
 * the SDK at it, opens a checkout from a plain host activity and pays with the card through the SDK's card
 * form, printing what the screens show and what the host's callbacks receive.
 */
object PaymentsExample {
    fun run(card: String) {
        val server = PaymentServer().start()
        // Points the SDK at the local server before Yuno.initialize or any other SDK call runs.
        System.setProperty("payments.baseUrl", server.url())
        Yuno.initialize(RuntimeEnvironment.getApplication(), "SANDBOX_example_key", YunoConfig())
        // The merchant's server opens the checkout session.
        val connection = URL(server.url() + "checkout/sessions").openConnection() as HttpURLConnection
        connection.doOutput = true
        // The request body carries only country and amount (52000 in COP), and the same country
        // code "CO" is passed to startCheckout below.
        connection.outputStream.use { it.write("""{"country":"CO","amount":{"currency":"COP","value":52000}}""".toByteArray()) }
        // The reply is parsed as a JSON object, and its checkout_session string becomes the
        // session id; a reply without that field fails here.
        val session = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject.get("checkout_session").asString

        // Only create() runs first, so startCheckout is called before the activity is started,
        // resumed and made visible on the next line.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        controller.get().startCheckout(session, "CO", { println("Host's callbackOTT received: $it") }, { println("Host's state callback received: $it") })
        val host = controller.start().resume().visible().get()
        host.startPaymentLite(PaymentSelected("CARD", null))
        // startPaymentLite launches the SDK screen for result. That intent is reused both to build
        // the SDK activity and to route its result back to the host.
        val started = shadowOf(host).nextStartedActivityForResult
        val sdk = Robolectric.buildActivity(StartCheckoutActivity::class.java, started.intent).setup().get()
        // Waits until the card number field exists and is on screen before anything is printed or
        // typed.
        waitFor { sdk.findViewById<View>(R.id.textField_number)?.isShown == true }
        println("Screen shows: ${texts(sdk.window.decorView)}")
        mapOf(R.id.textField_number to card, R.id.textField_name to "ADA LOVELACE", R.id.textField_expiration_date to "1235",
            R.id.textField_verification_code to "123", R.id.textField_user_document to "1234567890").forEach { (id, text) ->
            val field = sdk.findViewById<View>(id).all().filterIsInstance<EditText>().first()
            field.requestFocus()
            // Appends one character per call, as typing would; for example, the expiration "1235"
            // arrives as four separate edits.
            text.forEach { field.text.append(it) }
            // The condition is already true, so this waits only as long as eventually takes to run
            // its check.
            waitFor { true }
        }
        println("Screen shows: ${texts(sdk.window.decorView)}")
        sdk.findViewById<View>(R.id.button_complete_form).performClick()
        // The result code and intent are read only after the SDK activity is finishing, which ends
        // the payment flow.
        waitFor { sdk.isFinishing }
        // Delivers the SDK activity's result to the host under the same intent it was started
        // with.
        shadowOf(host).receiveResult(started.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        // Polls done every 50 ms through eventually.
        eventually(step = Duration.ofMillis(50), value = done)
    }

    /**
     * Collects visible labels only. EditText is a TextView subclass, so it is excluded explicitly,
     * and blank texts are dropped.
     */
    private fun texts(view: View) = view.all().filter { it.isShown && it is TextView && it !is EditText }
        .map { (it as TextView).text.toString() }.filter { it.isNotBlank() }.toList()
}
