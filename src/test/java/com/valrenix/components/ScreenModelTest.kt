/*
 * Checks that a server-driven screen described in JSON maps to view models and that its declared
 * actions react to a shared state subject. The first test renders the mapped model in a
 * Robolectric activity and changes the state through fields and direct onNext calls. It then
 * watches a CHANGE_STATE action rewrite valid, a GET fill settings from a payment server started
 * in the test, and the activity close. The helper outcome wraps conditions in a CHANGE_STATE
 * action and reads the type its subscribers emit, which the later tests use to check each
 * condition type against small state maps.
 */
package com.valrenix.components

import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.valrenix.components.dtos.ActionDTO
import com.valrenix.components.dtos.ScreenDTO
import com.valrenix.components.mappers.toScreen
import com.valrenix.components.mappers.toSubscribers
import com.valrenix.components.models.base.ActionModel
import com.valrenix.components.models.base.ActionType
import com.valrenix.components.models.base.execute
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.ui.ScreenView
import com.valrenix.components.ui.cardTitleItem.CardPaymentMethodItemTitleView
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.YunoConfig
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import paymentserver.PaymentServer
import storiesserver.all

@RunWith(RobolectricTestRunner::class)
class ScreenModelTest {

    /**
     * SETTINGS_URL is a placeholder the test replaces once a checkout session exists. Braces such
     * as {valid} or {card.number} name state keys, a dot stepping into a nested map. The API_CALL
     * runs only while fetch is true and settings is still null, so once a response fills settings
     * its second mandatory condition fails; CLOSE_VIEW waits for done.
     */
    private val screenJson = """
        {
          "state": {"card": {"number": ""}, "valid": false, "done": false, "fetch": false, "name": "", "code": "", "card_selected": false},
          "styles": [{"ref": "title", "props": {"color": "#1A1A1A", "font_size": 18, "text_align": "center"}}],
          "body": {"type": "CONTAINER_VERTICAL", "attributes": {"space": 8, "children": [
              {"type": "EDITTEXT", "key": "name", "attributes": {"placeholder": "Name"}, "events": {"change": "{name}"}},
              {"type": "EDITTEXT", "key": "code", "attributes": {"placeholder": "Code", "text": "{code}",
                "error_message_style_ref": "title", "validator": {"regex": "^[0-9]+$", "error_message": "Digits only"}},
               "events": {"change": "{code}"}},
              {"type": "CARD_PAYMENT_METHOD_ITEM", "key": "card_item", "attributes": {"title": "Card", "icons": ["visa.png", "amex.png"],
                "selected_state": "{card_selected}", "selected_radio_icon": "on.png", "unselected_radio_icon": "off.png"}}]}, "events": null,
            "style_ref": null,
            "key": "form"},
          "actions": [
            {"type": "CHANGE_STATE",
             "settings": {"variable_context": "{valid}", "success_value": true, "error_value": false},
             "conditions": [{"type": "luhn_validator", "settings": {"variable": "{card.number}", "value_to_compare": ""}}]},
            {"type": "API_CALL", "settings": {"method": "GET", "url": "SETTINGS_URL", "response": "{settings}", "ignore_error_value": true},
             "conditions": [{"type": "equal", "mandatory": true, "settings": {"variable": "{fetch}", "value_to_compare": true}},
                            {"type": "equal", "mandatory": true, "settings": {"variable": "{settings}", "value_to_compare": null}}]},
            {"type": "CLOSE_VIEW", "settings": {"ignore_error_value": true},
             "conditions": [{"type": "equal", "settings": {"variable": "{done}", "value_to_compare": true}}]}
          ]
        }
    """

    @Test
    fun screenJsonMapsToItsModelAndItsActionsActOnTheState() {
        val app = RuntimeEnvironment.getApplication()
        val server = PaymentServer().start()
        System.setProperty("payments.baseUrl", server.url())
        Yuno.initialize(app, "SANDBOX_public_key", YunoConfig())
        // The session id is cut from the raw reply between "checkout_session":" and the next
        // quote; if that key were absent, substringAfter would hand back the whole body.
        val checkoutSession = URL(server.url() + "checkout/sessions").openConnection().let { it as HttpURLConnection }.run {
            requestMethod = "POST"; doOutput = true
            outputStream.use { it.write("""{"country":"CO","amount":{"currency":"COP","value":1}}""".toByteArray()) }
            inputStream.reader().readText().substringAfter("\"checkout_session\":\"").substringBefore("\"")
        }
        // The header is parsed as its own TEXT view and put in with copy, as the screen JSON has
        // none; its style_ref "title" is resolved against the screen's styles by toScreen, which
        // is why the header's color is the one declared there.
        val title = Gson().fromJson(
            """{"type": "TEXT", "style_ref": "title", "attributes": {"text": "Pay by card"}}""",
            com.valrenix.components.dtos.ViewDTO::class.java
        )
        val json = screenJson.replace("SETTINGS_URL", server.url() + "sdk/checkout/sessions/$checkoutSession/settings")
        val dto = Gson().fromJson(json, ScreenDTO::class.java).copy(header = title)
        val model = dto.toScreen()

        val header = model.header as StatelessTextComponentViewModelModel
        assertEquals("Pay by card", header.text)
        assertEquals("#1A1A1A", header.style.color)
        assertTrue(model.body is StatelessContainerComponentViewModel)
        // Each onNext below pushes a whole new map built from the current value plus one key, so
        // every other key keeps its value.
        val state = model.state!!

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        val screen = ScreenView(activity, activity.lifecycle, model)
        activity.setContentView(screen.view)
        shadowOf(Looper.getMainLooper()).idle()
        // The host goes to the background and comes back: the actions still act.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()

        // A field reports what is typed without a validator; a field bound to the state checks a literal one.
        val (name, code) = screen.view.all().filterIsInstance<EditText>().toList()
        // The two EditTexts are destructured in view order, name then code, and destructuring
        // throws if fewer than two exist. "Ada" reaches the state through the change event bound
        // to {name}, while "12a" breaks the code field's ^[0-9]+$ rule, so its "Digits only" label
        // is shown.
        name.setText("Ada")
        code.setText("12a")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Ada", state.value!!["name"])
        assertTrue(screen.view.all().any { it is TextView && it !is EditText && it.text == "Digits only" && it.isShown })
        // A card item shows its title, its icons and then its radio, which each selection swaps.
        val cardItem = screen.view.all().single { it is CardPaymentMethodItemTitleView } as ViewGroup
        state.onNext(state.value!! + ("card_selected" to true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, cardItem.childCount)

        // These numbers differ only in the last digit: in the Luhn sum, doubling every second
        // digit from the right, the first totals 30 and the second 31. So the action writes
        // success_value true and then error_value false into valid.
        state.onNext(state.value!! + ("card" to mapOf("number" to "4111 1111 1111 1111")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, state.value!!["valid"])

        state.onNext(state.value!! + ("card" to mapOf("number" to "4111 1111 1111 1112")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, state.value!!["valid"])

        // Setting fetch meets the API_CALL's first condition while settings is still null;
        // eventually waits until the response map is stored under settings.
        state.onNext(state.value!! + ("fetch" to true))
        val settings = storiesserver.eventually("settings") { state.value!!["settings"] as Map<*, *>? }
        // server.url() ends in /v1/, so the expected value is the server root followed by
        // /3ds/headless.
        assertEquals(server.url().removeSuffix("/v1/") + "/3ds/headless", (settings["sdk_settings"] as Map<*, *>)["headless_challenge_url"])
        server.stop()
        System.clearProperty("payments.baseUrl")

        state.onNext(state.value!! + ("done" to true))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    /**
     * Wraps the caller's comma-joined conditions in a CHANGE_STATE action with empty settings and
     * subscribes it to a state subject seeded with the map. The tests read CHANGE_STATE in the
     * emitted value as passing and CHANGE_STATE_ERROR as failing; null means nothing was emitted.
     */
    private fun outcome(condition: String, state: Map<String, Any?>): ActionType? {
        val action = Gson().fromJson("""{"type": "CHANGE_STATE", "settings": {}, "conditions": [$condition]}""", ActionDTO::class.java)
        val actions: BehaviorSubject<ActionModel> = listOf(action).toSubscribers(BehaviorSubject.createDefault(state))!!
        return actions.value?.actionType
    }

    @Test
    fun preconditionsPassOrGiveTheErrorAction() {
        val ok = ActionType.CHANGE_STATE
        val failed = ActionType.CHANGE_STATE_ERROR
        // compare and regex are pasted in as raw JSON, so strings carry their own quotes
        // ("\"gold\"") while numbers and null go bare; mandatory defaults to true.
        fun pre(type: String, variable: String, compare: String = "\"\"", regex: String = "null", mandatory: Boolean = true) =
            """{"type": "$type", "mandatory": $mandatory, "settings": {"variable": "$variable", "value_to_compare": $compare, "regex": $regex}}"""

        assertEquals(ok, outcome(pre("equal", "{plan}", "\"gold\""), mapOf("plan" to "gold")))
        assertEquals(failed, outcome(pre("equal", "{plan}", "\"gold\""), mapOf("plan" to "silver")))
        // value_to_compare is the side that must be greater or smaller: greater_than passes for
        // count 3 against 5 and fails for 7, and less_than passes for 7.
        assertEquals(ok, outcome(pre("greater_than", "{count}", "5"), mapOf("count" to 3)))
        assertEquals(failed, outcome(pre("greater_than", "{count}", "5"), mapOf("count" to 7)))
        assertEquals(ok, outcome(pre("less_than", "{count}", "5"), mapOf("count" to 7)))
        assertEquals(ok, outcome(pre("regular_expressions", "{zip}", regex = "\"^[0-9]{5}$\""), mapOf("zip" to "11001")))
        assertEquals(failed, outcome(pre("regular_expressions", "{zip}", regex = "\"{pattern}\""), mapOf("zip" to "AB", "pattern" to "^[0-9]+$")))
        assertEquals(ok, outcome(pre("no_empty", "{name.first}"), mapOf("name" to mapOf("first" to "Ada"))))
        assertEquals(failed, outcome(pre("no_empty", "{name.first}"), mapOf("name" to emptyMap<String, Any>())))
        // In the Luhn sum the first number totals 60; the second ends in 0 instead of 4 and totals
        // 56.
        assertEquals(ok, outcome(pre("luhn_validator", "{number}"), mapOf("number" to "5555 5555 5555 4444")))
        assertEquals(failed, outcome(pre("luhn_validator", "{number}"), mapOf("number" to "5555 5555 5555 4440")))
        assertEquals(failed, outcome(pre("unknown", "{number}"), mapOf("number" to "1")))

        // One passing optional condition is enough; a failing mandatory one is not outweighed.
        val optional = pre("equal", "{a}", "1", mandatory = false) + "," + pre("equal", "{b}", "1", mandatory = false)
        // b's 1.0 equals the JSON 1 and a's 2 does not; with both conditions optional, the one
        // pass gives CHANGE_STATE, while below a mandatory a fails whatever b does.
        assertEquals(ok, outcome(optional, mapOf("a" to 2, "b" to 1.0)))
        assertEquals(failed, outcome(pre("equal", "{a}", "1") + "," + pre("equal", "{b}", "1", mandatory = false), mapOf("a" to 2.0, "b" to 1.0)))
    }

    @Test
    fun aChangeStateActionWritesALiteralSuccessValue() {
        val state = BehaviorSubject.createDefault<Map<String, Any?>>(mutableMapOf("plan" to "silver"))
        // execute is called directly with a settings map, bypassing conditions; success_value
        // "gold" replaces silver under the key that {plan} names.
        ActionType.CHANGE_STATE.execute(RuntimeEnvironment.getApplication(), mapOf("variable_context" to "{plan}", "success_value" to "gold"), null, state)
        assertEquals("gold", state.value!!["plan"])
    }

    @Test
    fun aValidCardNeedsNumberDateCodeAndHolder() {
        val card = mapOf(
            "number" to "4111 1111 1111 1111", "expiration_month" to "12", "expiration_year" to "35",
            "security_code" to "123", "holder_name" to "ADA LOVELACE"
        )
        // is_valid_card reads the whole nested map behind {card}. Each failing case below replaces
        // one entry with card + pair: an empty holder, year 20 against the passing 35, or a last
        // digit that makes the Luhn total 31 instead of 30.
        val isValidCard = """{"type": "is_valid_card", "settings": {"variable": "{card}", "value_to_compare": ""}}"""
        assertEquals(ActionType.CHANGE_STATE, outcome(isValidCard, mapOf("card" to card)))
        assertEquals(ActionType.CHANGE_STATE_ERROR, outcome(isValidCard, mapOf("card" to card + ("holder_name" to ""))))
        assertEquals(ActionType.CHANGE_STATE_ERROR, outcome(isValidCard, mapOf("card" to card + ("expiration_year" to "20"))))
        assertEquals(ActionType.CHANGE_STATE_ERROR, outcome(isValidCard, mapOf("card" to card + ("number" to "4111 1111 1111 1112"))))
    }
}
