/*
 * Starts a checkout from a host activity and drives it through one of three activities.
 * startCheckout saves the session values in preferences and in a CheckoutModel held by the
 * injector, stores the merchant callbacks in file-level variables and registers three result
 * launchers. startPayment, startPaymentLite, continuePayment and startCompletePaymentFlow read
 * that model, report events and launch an activity through one of those launchers. Each launcher's
 * result handler reads the TOKEN and PAYMENT_STATE extras and passes non-null values to the stored
 * callbacks. Because the launchers and callbacks are process-wide state, startCheckout has to run
 * before any of the launching calls.
 */
package com.valrenix.payments.features.payment

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.valrenix.components.extensions.orFalse
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.useCases.CheckoutSessionConfigUseCase
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.UpdateSDKConfigurationUseCase
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.ui.activities.CompleteFlowActivity
import com.valrenix.payments.features.payment.ui.activities.ContinueCheckoutActivity
import com.valrenix.payments.features.payment.ui.activities.StartCheckoutActivity
import com.valrenix.payments.features.payment.ui.views.CardDeployedInformation
import com.valrenix.payments.features.payment.ui.views.PaymentSelected
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.HeadersDTO
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

/**
 * Result codes. The values -1 and 0 equal Activity.RESULT_OK and Activity.RESULT_CANCELED, and -2
 * matches neither. The listeners below never read the result code; they only read the data extras.
 */
const val PAYMENT_RESULT_SUCCESS = -1
const val PAYMENT_RESULT_CANCELED = 0
const val PAYMENT_RESULT_ERROR = -2
/**
 * Extra keys the result listeners read from the returned Intent: the one-time token under TOKEN
 * and the payment state under PAYMENT_STATE.
 */
const val PAYMENT_RESULT_DATA_TOKEN = "TOKEN"
const val PAYMENT_RESULT_DATA_STATE = "PAYMENT_STATE"

/**
 * Payment state names. The listeners pass on whatever PAYMENT_STATE string comes back and never
 * check it against this list.
 */
const val PAYMENT_STATE_SUCCEEDED = "SUCCEEDED"
const val PAYMENT_STATE_FAIL = "FAIL"
const val PAYMENT_STATE_PROCESSING = "PROCESSING"
const val PAYMENT_STATE_REJECT = "REJECT"
const val PAYMENT_STATE_INTERNAL_ERROR = "INTERNAL_ERROR"
const val PAYMENT_STATE_STATE_CANCELED_BY_USER = "CANCELED"

const val FEMALE = "F"
const val MALE = "M"

/**
 * Preference names, each wrapped in a PreferencesKey with an empty default. The first three hold
 * the session values written by startCheckout, updateCheckoutSession and startCompletePaymentFlow.
 * The last two hold the selection written by setPaymentMethodSelected.
 */
const val COUNTRY_CODE_PREFERENCE_KEY = "COUNTRY_CODE_PREFERENCE_KEY"
const val CHECKOUT_SESSION_PREFERENCE_KEY = "CHECKOUT_SESSION_PREFERENCE_KEY"
const val MERCHANT_SESSION_ID_PREFERENCE_KEY = "MERCHANT_SESSION_ID_PREFERENCE_KEY"
const val PAYMENT_SELECTED_TYPE_PREFERENCE_KEY = "PAYMENT_SELECTED_TYPE_PREFERENCE_KEY"
const val PAYMENT_SELECTED_TOKEN_PREFERENCE_KEY = "PAYMENT_SELECTED_TOKEN_PREFERENCE_KEY"

/**
 * Payment method type identifiers. This file uses only PAYMENT_TYPE_CARD, as the type argument to
 * CheckoutSessionConfigUseCase when the card form is deployed.
 */
val PAYMENT_TYPE_7ELEVEN = "7ELEVEN"
val PAYMENT_TYPE_ADDI = "ADDI"
val PAYMENT_TYPE_ALFAMART = "ALFAMART"
val PAYMENT_TYPE_BANCO_NACIONAL_CASH = "BANCO_NACIONAL_CASH"
val PAYMENT_TYPE_BANCO_NACIONAL_TRANSFER = "BANCO_NACIONAL_TRANSFER"
val PAYMENT_TYPE_BANCO_POPULAR = "BANCO_POPULAR"
val PAYMENT_TYPE_BANK_TRANSFER = "BANK_TRANSFER"
val PAYMENT_TYPE_BANK_TRANSFER_AR = "BANK_TRANSFER_AR"
val PAYMENT_TYPE_BOLETO = "BOLETO"
val PAYMENT_TYPE_BUTTON_BANCOLOMBIA = "BANCOLOMBIA_TRANSFER"
val PAYMENT_TYPE_CARD = "CARD"
val PAYMENT_TYPE_CASH = "CASH"
val PAYMENT_TYPE_CLICK_TO_PAY = "CLICK_TO_PAY"
val PAYMENT_TYPE_CODI = "CODI"
val PAYMENT_TYPE_DAVIPLATA = "DAVIPLATA"
val PAYMENT_TYPE_DE_UNA = "DE_UNA"
val PAYMENT_TYPE_DLOCAL_CHECKOUT = "DLOCAL_CHECKOUT"
val PAYMENT_TYPE_EFECTY = "EFECTY"
val PAYMENT_TYPE_GOOGLE_PAY = "GOOGLE_PAY"
val PAYMENT_TYPE_KHIPU = "KHIPU"
val PAYMENT_TYPE_KLAP_CASH = "KLAP_CASH"
val PAYMENT_TYPE_MERCADO_PAGO_CHECKOUT_PRO = "MERCADO_PAGO_CHECKOUT_PRO"
val PAYMENT_TYPE_NEQUI = "NEQUI"
val PAYMENT_TYPE_NEQUI_ENROLLMENT = "NEQUI_ENROLLMENT"
val PAYMENT_TYPE_NUPAY = "NU_PAY"
val PAYMENT_TYPE_OVO_WALLET = "OVO_WALLET"
val PAYMENT_TYPE_OXXO = "OXXO"
val PAYMENT_TYPE_PAGOFACIL = "PAGO_FACIL"
val PAYMENT_TYPE_PAGO_AL_PASO = "PAGO_AL_PASO"
val PAYMENT_TYPE_PAGSEGURO = "PAGSEGURO_CHECKOUT"
val PAYMENT_TYPE_PIX = "PIX"
val PAYMENT_TYPE_PSE = "PSE"
val PAYMENT_TYPE_PUNTO_PAGO = "PUNTO_PAGO"
val PAYMENT_TYPE_PUNTO_XPRESS = "PUNTO_XPRESS"
val PAYMENT_TYPE_RAPI_PAGO = "RAPI_PAGO"
val PAYMENT_TYPE_SAFETYPAY = "SAFETYPAY"
val PAYMENT_TYPE_SAFETYPAY_BANK = "SAFETYPAY_BANK"
val PAYMENT_TYPE_SAFETYPAY_CASH = "SAFETYPAY_CASH"
val PAYMENT_TYPE_SENCILLITO = "SENCILLITO"
val PAYMENT_TYPE_SPEI = "SPEI"
val PAYMENT_TYPE_TRANSFERENCIA_30 = "TRANSFERENCIA_30"
val PAYMENT_TYPE_UNLIMINT = "UNLIMINT_CHECKOUT"
val PAYMENT_TYPE_WEBPAY = "WEBPAY"
val PAYMENT_TYPE_YAPPY = "YAPPY"

/**
 * Only startCheckout assigns these launchers. startPayment, startPaymentLite, continuePayment and
 * startCompletePaymentFlow all launch through them, so calling any of those first throws
 * UninitializedPropertyAccessException. The launchers stay bound to whichever activity last called
 * startCheckout.
 */
private lateinit var startCheckoutLauncher: ActivityResultLauncher<Intent>
private lateinit var continueLauncher: ActivityResultLauncher<Intent>

private lateinit var completeLauncher: ActivityResultLauncher<Intent>

/**
 * Every entry point replaces a stored callback only when it is given a non-null one. Passing null
 * keeps the earlier callback instead of clearing it.
 */
internal var merchantOTTCallback: ((String) -> Unit)? = null

internal var merchantStateCallback: ((String) -> Unit)? = null

/**
 * Null tokens are dropped, so the merchant callback never receives null. When no callback is
 * stored, the token is discarded.
 */
private val onOTTNotified: (String?) -> Unit = { token ->
    token?.let { merchantOTTCallback?.invoke(token) }
}

/**
 * Applies the same null filtering to the payment state string before calling
 * merchantStateCallback.
 */
private val onPaymentStateNotified: (String?) -> Unit = { state ->
    state?.let { merchantStateCallback?.invoke(state) }
}

/**
 * Forwards the token first and then the state from StartCheckoutActivity results.
 * registerForActivityResult must be called before the activity reaches STARTED, so startCheckout
 * has to run early in the activity's life, for example in onCreate.
 */
private fun ComponentActivity.createStartFlowListener(): ActivityResultLauncher<Intent> {
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onOTTNotified.invoke(result.data?.getStringExtra(PAYMENT_RESULT_DATA_TOKEN))
        val paymentState = result.data?.getStringExtra(PAYMENT_RESULT_DATA_STATE)
        onPaymentStateNotified.invoke(paymentState)
    }
}

/**
 * The continue flow forwards only the payment state; a TOKEN extra in its result is ignored.
 */
private fun ComponentActivity.createContinueFlowListener(): ActivityResultLauncher<Intent> {
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val paymentState = result.data?.getStringExtra(PAYMENT_RESULT_DATA_STATE)
        onPaymentStateNotified.invoke(paymentState)
    }
}

/**
 * Handles CompleteFlowActivity results with the same forwarding as the start listener, token first
 * and then state.
 */
private fun ComponentActivity.createCompleteFlowListener(): ActivityResultLauncher<Intent> {
    return registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onOTTNotified.invoke(result.data?.getStringExtra(PAYMENT_RESULT_DATA_TOKEN))
        val paymentState = result.data?.getStringExtra(PAYMENT_RESULT_DATA_STATE)
        onPaymentStateNotified.invoke(paymentState)
    }
}

/**
 * Example: startCheckout("abc", "") overwrites the stored session with "abc" and leaves any stored
 * country code as it was. The new model still gets countryCode = "", so preferences and model can
 * hold different values after a call with an empty argument.
 */
fun ComponentActivity.startCheckout(
    checkoutSession: String = "",
    countryCode: String = "",
    callbackOTT: ((String) -> Unit)? = null,
    callbackPaymentState: ((String) -> Unit)? = null,
    merchantSessionId: String? = null
) {
    // Resolve a dependency: cached instance first, then a creator (result is cached), then a factory
    val prefsInjector = getInjector(this)
    val prefsManagerName = PrefsManager::class.java.name
    val prefsManager: PrefsManager = when {
        prefsInjector.instances.containsKey(prefsManagerName) ->
            prefsInjector.instances[prefsManagerName] as PrefsManager
        prefsInjector.creators.containsKey(prefsManagerName) -> {
            val created = prefsInjector.creators[prefsManagerName]!!.invoke()
            prefsInjector.instances[prefsManagerName] = created
            created as PrefsManager
        }
        prefsInjector.factories.containsKey(prefsManagerName) ->
            prefsInjector.factories[prefsManagerName]!!.invoke() as PrefsManager
        else -> throw Exception("Object not injected ${PrefsManager::class.java.canonicalName}")
    }
    // Each key is built with an empty default. An existing value is removed before the new one is
    // set, and only non-empty arguments are written.
    val checkoutSessionKey = PreferencesKey(CHECKOUT_SESSION_PREFERENCE_KEY, "")
    val countryCodeKey = PreferencesKey(COUNTRY_CODE_PREFERENCE_KEY, "")
    val merchantSessionIdKey = PreferencesKey(MERCHANT_SESSION_ID_PREFERENCE_KEY, "")
    if (checkoutSession.isNotEmpty()) {
        prefsManager.remove(this, checkoutSessionKey)
        prefsManager.set(this, checkoutSessionKey, checkoutSession)
    }
    if (countryCode.isNotEmpty()) {
        prefsManager.remove(this, countryCodeKey)
        prefsManager.set(this, countryCodeKey, countryCode)
    }
    // orFalse turns the null from a null merchantSessionId into false. As a result, null and ""
    // both skip the write.
    if (merchantSessionId?.isNotEmpty().orFalse()) {
        prefsManager.remove(this, merchantSessionIdKey)
        prefsManager.set(
            this,
            merchantSessionIdKey,
            merchantSessionId ?: ""
        )
    }

    // Every call replaces the model with the raw arguments, empty ones included. A paymentSelected
    // set on the previous instance is no longer reachable through the injector.
    getInjector(this).instances[CheckoutModel::class.java.name] =
        CheckoutModel(
            checkoutSession = checkoutSession,
            countryCode = countryCode,
            merchantSessionId = merchantSessionId
        )
    // Replaces any earlier CardDeployedInformation. startPayment validates through whatever is
    // stored on this new instance, not on an earlier one.
    getInjector(this).instances[CardDeployedInformation::class.java.name] = CardDeployedInformation()

    // With the card form deployed, the SDK configuration update runs first. The session config use
    // case then receives the session with the CARD type. Either lookup throws when its use case is
    // not registered.
    val yuno = Yuno.getInstance(this)
    if (yuno.config.cardFormDeployed) {
        val updateInjector = getInjector(this)
        val updateUseCaseName = UpdateSDKConfigurationUseCase::class.java.name
        val updateUseCase: UpdateSDKConfigurationUseCase = when {
            updateInjector.instances.containsKey(updateUseCaseName) ->
                updateInjector.instances[updateUseCaseName] as UpdateSDKConfigurationUseCase
            updateInjector.creators.containsKey(updateUseCaseName) -> {
                val created = updateInjector.creators[updateUseCaseName]!!.invoke()
                updateInjector.instances[updateUseCaseName] = created
                created as UpdateSDKConfigurationUseCase
            }
            updateInjector.factories.containsKey(updateUseCaseName) ->
                updateInjector.factories[updateUseCaseName]!!.invoke() as UpdateSDKConfigurationUseCase
            else -> throw Exception("Object not injected ${UpdateSDKConfigurationUseCase::class.java.canonicalName}")
        }
        updateUseCase.invoke()
        val sessionInjector = getInjector(this)
        val sessionUseCaseName = CheckoutSessionConfigUseCase::class.java.name
        val checkoutSessionData: CheckoutSessionConfigUseCase = when {
            sessionInjector.instances.containsKey(sessionUseCaseName) ->
                sessionInjector.instances[sessionUseCaseName] as CheckoutSessionConfigUseCase
            sessionInjector.creators.containsKey(sessionUseCaseName) -> {
                val created = sessionInjector.creators[sessionUseCaseName]!!.invoke()
                sessionInjector.instances[sessionUseCaseName] = created
                created as CheckoutSessionConfigUseCase
            }
            sessionInjector.factories.containsKey(sessionUseCaseName) ->
                sessionInjector.factories[sessionUseCaseName]!!.invoke() as CheckoutSessionConfigUseCase
            else -> throw Exception("Object not injected ${CheckoutSessionConfigUseCase::class.java.canonicalName}")
        }
        checkoutSessionData.invoke(checkoutSession, PAYMENT_TYPE_CARD)
    }

    // Replaces the callbacks before registering the launchers, so results from the launchers
    // created below reach these callbacks.
    callbackOTT?.let { merchantOTTCallback = it }
    callbackPaymentState?.let { merchantStateCallback = it }

    // Registration comes last, after every injector lookup. If a lookup above throws, the
    // launchers are not registered on this activity.
    startCheckoutLauncher = createStartFlowListener()
    continueLauncher = createContinueFlowListener()
    completeLauncher = createCompleteFlowListener()
}

/**
 * Runs the full flow. The CheckoutModel lookup throws if neither startCheckout nor
 * updateCheckoutSession stored one. The event reporter is optional: when it cannot be resolved,
 * the sdk_initialized event is silently skipped instead of throwing.
 */
@Throws(Exception::class)
fun Activity.startPayment(showPaymentStatus: Boolean = true, callbackOTT: ((String) -> Unit)? = null) {
    callbackOTT?.let { merchantOTTCallback = it }
    val modelInjector = getInjector(this)
    val modelName = CheckoutModel::class.java.name
    val checkoutModel: CheckoutModel = when {
        modelInjector.instances.containsKey(modelName) ->
            modelInjector.instances[modelName] as CheckoutModel
        modelInjector.creators.containsKey(modelName) -> {
            val created = modelInjector.creators[modelName]!!.invoke()
            modelInjector.instances[modelName] = created
            created as CheckoutModel
        }
        modelInjector.factories.containsKey(modelName) ->
            modelInjector.factories[modelName]!!.invoke() as CheckoutModel
        else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
    }

    // Same instance, creator, factory lookup as for the model, but through the application
    // context, and it yields null instead of throwing.
    val reporterInjector = getInjector(applicationContext)
    val reporterName = YunoEventReporter::class.java.name
    val reporter: YunoEventReporter? = when {
        reporterInjector.instances.containsKey(reporterName) ->
            reporterInjector.instances[reporterName] as YunoEventReporter
        reporterInjector.creators.containsKey(reporterName) -> {
            val created = reporterInjector.creators[reporterName]!!.invoke()
            reporterInjector.instances[reporterName] = created
            created as YunoEventReporter
        }
        reporterInjector.factories.containsKey(reporterName) ->
            reporterInjector.factories[reporterName]!!.invoke() as YunoEventReporter
        else -> null
    }
    reporter?.reportEvent(EventDTO(event = EventsType.sdk_initialized.name), applicationContext)

    // With a deployed card form, the flow starts only when the form's view reports valid. A null
    // viewReference or a failed validation returns without launching and without calling any
    // callback.
    if (checkoutModel.paymentSelected.isCardDeployedForm) {
        val cardInjector = getInjector(this)
        val cardName = CardDeployedInformation::class.java.name
        val cardDeployedForm: CardDeployedInformation = when {
            cardInjector.instances.containsKey(cardName) ->
                cardInjector.instances[cardName] as CardDeployedInformation
            cardInjector.creators.containsKey(cardName) -> {
                val created = cardInjector.creators[cardName]!!.invoke()
                cardInjector.instances[cardName] = created
                created as CardDeployedInformation
            }
            cardInjector.factories.containsKey(cardName) ->
                cardInjector.factories[cardName]!!.invoke() as CardDeployedInformation
            else -> throw Exception("Object not injected ${CardDeployedInformation::class.java.canonicalName}")
        }
        if (cardDeployedForm.viewReference?.validateForm() == true) {
            startPaymentActivity(sdkType = "SDK_FULL", showPaymentStatus = showPaymentStatus)
        }
    } else {
        // Without a deployed card form, the activity launches directly with no validation step.
        startPaymentActivity(sdkType = "SDK_FULL", showPaymentStatus = showPaymentStatus)
    }
}

/**
 * Lite variant of startPayment. The merchant supplies the selection, which is saved and set on the
 * model before the reporter is tagged SDK_LITE and sdk_initialized is sent.
 * setPaymentMethodSelected throws when no CheckoutModel exists, so startCheckout must come first.
 */
fun Activity.startPaymentLite(paymentSelected: PaymentSelected, callbackOTT: ((String) -> Unit)? = null, showPaymentStatus: Boolean = true) {
    callbackOTT?.let { merchantOTTCallback = it }
    setPaymentMethodSelected(paymentSelected, this)

    // The reporter is resolved twice: through the activity for setSdkType, and through the
    // application context for the event below.
    val typeInjector = getInjector(this)
    val typeReporterName = YunoEventReporter::class.java.name
    val typeReporter: YunoEventReporter? = when {
        typeInjector.instances.containsKey(typeReporterName) ->
            typeInjector.instances[typeReporterName] as YunoEventReporter
        typeInjector.creators.containsKey(typeReporterName) -> {
            val created = typeInjector.creators[typeReporterName]!!.invoke()
            typeInjector.instances[typeReporterName] = created
            created as YunoEventReporter
        }
        typeInjector.factories.containsKey(typeReporterName) ->
            typeInjector.factories[typeReporterName]!!.invoke() as YunoEventReporter
        else -> null
    }
    typeReporter?.setSdkType("SDK_LITE")

    val eventInjector = getInjector(applicationContext)
    val eventReporterName = YunoEventReporter::class.java.name
    val eventReporter: YunoEventReporter? = when {
        eventInjector.instances.containsKey(eventReporterName) ->
            eventInjector.instances[eventReporterName] as YunoEventReporter
        eventInjector.creators.containsKey(eventReporterName) -> {
            val created = eventInjector.creators[eventReporterName]!!.invoke()
            eventInjector.instances[eventReporterName] = created
            created as YunoEventReporter
        }
        eventInjector.factories.containsKey(eventReporterName) ->
            eventInjector.factories[eventReporterName]!!.invoke() as YunoEventReporter
        else -> null
    }
    eventReporter?.reportEvent(EventDTO(event = EventsType.sdk_initialized.name), applicationContext)

    // startPaymentActivity returns Unit, so this return only ends the function.
    return startPaymentActivity(sdkType = "SDK_LITE", showPaymentStatus = showPaymentStatus)
}

/**
 * Shared by the full and lite flows. It reports paymentMethod_confirmed with the given sdkType in
 * the headers and the current model. It then starts StartCheckoutActivity through
 * startCheckoutLauncher, so the result reaches both the token and the state callbacks.
 */
private fun Activity.startPaymentActivity(sdkType: String, showPaymentStatus: Boolean = true) {
    val modelInjector = getInjector(this)
    val modelName = CheckoutModel::class.java.name
    val checkoutModel: CheckoutModel = when {
        modelInjector.instances.containsKey(modelName) ->
            modelInjector.instances[modelName] as CheckoutModel
        modelInjector.creators.containsKey(modelName) -> {
            val created = modelInjector.creators[modelName]!!.invoke()
            modelInjector.instances[modelName] = created
            created as CheckoutModel
        }
        modelInjector.factories.containsKey(modelName) ->
            modelInjector.factories[modelName]!!.invoke() as CheckoutModel
        else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
    }
    val reporterInjector = getInjector(this)
    val reporterName = YunoEventReporter::class.java.name
    val reporter: YunoEventReporter? = when {
        reporterInjector.instances.containsKey(reporterName) ->
            reporterInjector.instances[reporterName] as YunoEventReporter
        reporterInjector.creators.containsKey(reporterName) -> {
            val created = reporterInjector.creators[reporterName]!!.invoke()
            reporterInjector.instances[reporterName] = created
            created as YunoEventReporter
        }
        reporterInjector.factories.containsKey(reporterName) ->
            reporterInjector.factories[reporterName]!!.invoke() as YunoEventReporter
        else -> null
    }
    // The reporter is optional here as well; a missing reporter skips the event but still
    // launches.
    reporter?.reportEventWithCheckoutModel(EventDTO(event = EventsType.paymentMethod_confirmed.name, headers = HeadersDTO(sdkType = sdkType)), this, checkoutModel)
    // All three launches use the same extra key, activity_param_show_payment_status_screen, to
    // tell the activity whether to show the status screen.
    startCheckoutLauncher.launch(Intent(this, StartCheckoutActivity::class.java).apply {
        putExtra("activity_param_show_payment_status_screen", showPaymentStatus)
    })
}

/**
 * Resumes a payment in ContinueCheckoutActivity. Only the state callback can be set here, matching
 * the continue listener, which forwards only the state.
 */
fun Activity.continuePayment(showPaymentStatus: Boolean = true, callbackPaymentState: ((String) -> Unit)? = null) {
    callbackPaymentState?.let { merchantStateCallback = callbackPaymentState }
    continueLauncher.launch(Intent(this, ContinueCheckoutActivity::class.java).apply {
        putExtra("activity_param_show_payment_status_screen", showPaymentStatus)
    })
}

/**
 * Runs the whole flow in CompleteFlowActivity. An optional selection is saved first. When
 * createPaymentFun is given, the model's session values are written back to preferences and the
 * model is swapped for a copy that carries the function.
 */
fun Activity.startCompletePaymentFlow(
    paymentSelected: PaymentSelected? = null,
    showPaymentStatus: Boolean = true,
    createPaymentFun: ((String, String) -> Unit)? = null,
    callbackPaymentState: ((String) -> Unit)? = null,
    callbackOTT: ((String) -> Unit)? = null
) {

    paymentSelected?.let {
        setPaymentMethodSelected(it, this)
    }

    callbackPaymentState?.let { merchantStateCallback = callbackPaymentState }
    callbackOTT?.let { merchantOTTCallback = callbackOTT }
    // This block never changes the session values. It re-saves the non-empty values the current
    // model holds and attaches createPaymentFun.
    createPaymentFun?.let {
        val modelInjector = getInjector(this)
        val modelName = CheckoutModel::class.java.name
        val model: CheckoutModel = when {
            modelInjector.instances.containsKey(modelName) ->
                modelInjector.instances[modelName] as CheckoutModel
            modelInjector.creators.containsKey(modelName) -> {
                val created = modelInjector.creators[modelName]!!.invoke()
                modelInjector.instances[modelName] = created
                created as CheckoutModel
            }
            modelInjector.factories.containsKey(modelName) ->
                modelInjector.factories[modelName]!!.invoke() as CheckoutModel
            else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
        }
        val prefsInjector = getInjector(this)
        val prefsManagerName = PrefsManager::class.java.name
        val prefsManager: PrefsManager = when {
            prefsInjector.instances.containsKey(prefsManagerName) ->
                prefsInjector.instances[prefsManagerName] as PrefsManager
            prefsInjector.creators.containsKey(prefsManagerName) -> {
                val created = prefsInjector.creators[prefsManagerName]!!.invoke()
                prefsInjector.instances[prefsManagerName] = created
                created as PrefsManager
            }
            prefsInjector.factories.containsKey(prefsManagerName) ->
                prefsInjector.factories[prefsManagerName]!!.invoke() as PrefsManager
            else -> throw Exception("Object not injected ${PrefsManager::class.java.canonicalName}")
        }
        val checkoutSessionKey = PreferencesKey(CHECKOUT_SESSION_PREFERENCE_KEY, "")
        val countryCodeKey = PreferencesKey(COUNTRY_CODE_PREFERENCE_KEY, "")
        val merchantSessionIdKey = PreferencesKey(MERCHANT_SESSION_ID_PREFERENCE_KEY, "")
        if (model.checkoutSession.isNotEmpty()) {
            prefsManager.remove(this, checkoutSessionKey)
            prefsManager.set(
                this,
                checkoutSessionKey,
                model.checkoutSession
            )
        }
        if (model.countryCode.isNotEmpty()) {
            prefsManager.remove(this, countryCodeKey)
            prefsManager.set(
                this,
                countryCodeKey,
                model.countryCode
            )
        }

        if (model.merchantSessionId?.isNotEmpty().orFalse()) {
            prefsManager.remove(this, merchantSessionIdKey)
            prefsManager.set(
                this,
                merchantSessionIdKey,
                model.merchantSessionId
            )
        }
        // copy stores a new model instance under the same key. Code still holding the old
        // reference keeps the version without createPaymentFun.
        getInjector(this).instances[CheckoutModel::class.java.name] = model.copy(createPaymentFun = it)
    }
    // The launch runs whether or not createPaymentFun was given, using the callbacks stored above
    // or earlier ones.
    completeLauncher.launch(Intent(this, CompleteFlowActivity::class.java).apply {
        putExtra("activity_param_show_payment_status_screen", showPaymentStatus)
    })
}

/**
 * Saves the selected type and vaulted token when they are non-empty, then sets the current model's
 * paymentSelected to the selection. Example: type "CARD" with a null token overwrites the stored
 * type and keeps any token saved earlier.
 */
private fun setPaymentMethodSelected(paymentSelected: PaymentSelected, context: Context) {
    val prefsInjector = getInjector(context)
    val prefsManagerName = PrefsManager::class.java.name
    val prefsManager: PrefsManager = when {
        prefsInjector.instances.containsKey(prefsManagerName) ->
            prefsInjector.instances[prefsManagerName] as PrefsManager
        prefsInjector.creators.containsKey(prefsManagerName) -> {
            val created = prefsInjector.creators[prefsManagerName]!!.invoke()
            prefsInjector.instances[prefsManagerName] = created
            created as PrefsManager
        }
        prefsInjector.factories.containsKey(prefsManagerName) ->
            prefsInjector.factories[prefsManagerName]!!.invoke() as PrefsManager
        else -> throw Exception("Object not injected ${PrefsManager::class.java.canonicalName}")
    }
    val tokenPref = PreferencesKey(PAYMENT_SELECTED_TOKEN_PREFERENCE_KEY, "")
    val typePref = PreferencesKey(PAYMENT_SELECTED_TYPE_PREFERENCE_KEY, "")
    if (paymentSelected.paymentMethodType.isNotEmpty()) {
        prefsManager.remove(context, typePref)
        prefsManager.set(
            context,
            typePref,
            paymentSelected.paymentMethodType
        )
    }
    // orFalse treats a null token the same as an empty one, so neither case removes a stored
    // token.
    if (paymentSelected.vaultedToken?.isNotEmpty().orFalse()) {
        prefsManager.remove(context, tokenPref)
        prefsManager.set(
            context,
            tokenPref,
            paymentSelected.vaultedToken
        )
    }
    // Throws when no CheckoutModel is registered, so startCheckout or updateCheckoutSession has to
    // come first.
    val modelInjector = getInjector(context)
    val modelName = CheckoutModel::class.java.name
    val checkoutModel: CheckoutModel = when {
        modelInjector.instances.containsKey(modelName) ->
            modelInjector.instances[modelName] as CheckoutModel
        modelInjector.creators.containsKey(modelName) -> {
            val created = modelInjector.creators[modelName]!!.invoke()
            modelInjector.instances[modelName] = created
            created as CheckoutModel
        }
        modelInjector.factories.containsKey(modelName) ->
            modelInjector.factories[modelName]!!.invoke() as CheckoutModel
        else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
    }
    // Changes the stored model in place instead of replacing it, so every holder of this instance
    // sees the new selection.
    checkoutModel.paymentSelected = paymentSelected
}


/**
 * Copies value and id into InstallmentsInformation.
 */
fun Installment.toInstallmentsInformation(): InstallmentsInformation {
    return InstallmentsInformation(
        value = value,
        id = id
    )
}

/**
 * The arguments are positional, so their order has to match the CustomerPayer constructor. gender
 * is passed as its toString() text.
 */
fun Customer.toCustomerPayer(): CustomerPayer {
    return CustomerPayer(
        firstName,
        lastName,
        email,
        document,
        phone,
        billingAddress,
        gender.toString()
    )
}

/**
 * Each card field is read through a null-safe detail, so a missing detail leaves the name, number,
 * expiry and security code null. toSave takes save directly.
 */
fun CardData.toPaymentCardInformation(): PaymentCardInformation {
    return PaymentCardInformation(
        name = detail?.holderName,
        number = detail?.number,
        brand = detail?.type.toString(),
        expirationMonth = detail?.expirationMonth,
        expirationYear = detail?.expirationYear,
        securityCode = detail?.securityCode,
        toSave = save
    )
}

/**
 * Replaces the session after startCheckout with the same preference writes and model replacement.
 * It does not reset CardDeployedInformation, does not run the SDK configuration update, and leaves
 * the callbacks and launchers unchanged. It throws when PrefsManager is not registered, or, with
 * the card form deployed, when CheckoutSessionConfigUseCase is not.
 */
@Throws(Exception::class)
fun Activity.updateCheckoutSession(
    checkoutSession: String,
    countryCode: String,
    merchantSessionId: String? = null
) {
    val prefsInjector = getInjector(this)
    val prefsManagerName = PrefsManager::class.java.name
    val prefsManager: PrefsManager = when {
        prefsInjector.instances.containsKey(prefsManagerName) ->
            prefsInjector.instances[prefsManagerName] as PrefsManager
        prefsInjector.creators.containsKey(prefsManagerName) -> {
            val created = prefsInjector.creators[prefsManagerName]!!.invoke()
            prefsInjector.instances[prefsManagerName] = created
            created as PrefsManager
        }
        prefsInjector.factories.containsKey(prefsManagerName) ->
            prefsInjector.factories[prefsManagerName]!!.invoke() as PrefsManager
        else -> throw Exception("Object not injected ${PrefsManager::class.java.canonicalName}")
    }
    val checkoutSessionKey = PreferencesKey(CHECKOUT_SESSION_PREFERENCE_KEY, "")
    val countryCodeKey = PreferencesKey(COUNTRY_CODE_PREFERENCE_KEY, "")
    val merchantSessionIdKey = PreferencesKey(MERCHANT_SESSION_ID_PREFERENCE_KEY, "")
    // As in startCheckout, an empty checkoutSession or countryCode keeps the stored preference,
    // while the model below still receives the empty value.
    if (checkoutSession.isNotEmpty()) {
        prefsManager.remove(this, checkoutSessionKey)
        prefsManager.set(this, checkoutSessionKey, checkoutSession)
    }

    if (countryCode.isNotEmpty()) {
        prefsManager.remove(this, countryCodeKey)
        prefsManager.set(this, countryCodeKey, countryCode)
    }

    if (merchantSessionId?.isNotEmpty().orFalse()) {
        prefsManager.remove(this, merchantSessionIdKey)
        prefsManager.set(
            this,
            merchantSessionIdKey,
            merchantSessionId ?: ""
        )
    }

    // Replaces the previous model, along with any createPaymentFun or paymentSelected that was set
    // on it.
    getInjector(this).instances[CheckoutModel::class.java.name] =
        CheckoutModel(
            checkoutSession = checkoutSession,
            countryCode = countryCode,
            merchantSessionId = merchantSessionId
        )

    val yuno = Yuno.getInstance(this)
    // Only the session config use case runs here; the SDK configuration update that startCheckout
    // performs is skipped.
    if (yuno.config.cardFormDeployed) {
        val sessionInjector = getInjector(this)
        val sessionUseCaseName = CheckoutSessionConfigUseCase::class.java.name
        val checkoutSessionData: CheckoutSessionConfigUseCase = when {
            sessionInjector.instances.containsKey(sessionUseCaseName) ->
                sessionInjector.instances[sessionUseCaseName] as CheckoutSessionConfigUseCase
            sessionInjector.creators.containsKey(sessionUseCaseName) -> {
                val created = sessionInjector.creators[sessionUseCaseName]!!.invoke()
                sessionInjector.instances[sessionUseCaseName] = created
                created as CheckoutSessionConfigUseCase
            }
            sessionInjector.factories.containsKey(sessionUseCaseName) ->
                sessionInjector.factories[sessionUseCaseName]!!.invoke() as CheckoutSessionConfigUseCase
            else -> throw Exception("Object not injected ${CheckoutSessionConfigUseCase::class.java.canonicalName}")
        }
        checkoutSessionData.invoke(checkoutSession, PAYMENT_TYPE_CARD)
    }
}
