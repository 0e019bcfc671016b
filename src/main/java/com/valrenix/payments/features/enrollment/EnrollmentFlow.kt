/*
 * Starts card enrollment and reports its state to the host app, passing each result back through
 * one process-wide merchant callback. initEnrollment registers an activity-result launcher whose
 * state extra is forwarded to that callback. startEnrollment and the status path of
 * enrollmentStatus store the customer session and country code in preferences, register a
 * CustomerModel in the injector and open EnrollmentActivity, through the launcher when one is
 * registered and through startActivity otherwise. enrollmentStatus can instead query the state in
 * place through a view model and push each value to the callback. Dependencies are looked up in
 * the injector's instance, creator and factory maps, in that order, and two mappers turn
 * payment-form card and customer data into enrollment models.
 */
package com.valrenix.payments.features.enrollment

import android.app.Activity
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.valrenix.payments.base.extensions.orZero
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.enrollment.models.EnrollmentCardInformation
import com.valrenix.payments.features.enrollment.models.EnrollmentCustomerPayer
import com.valrenix.payments.features.enrollment.ui.EnrollmentActivity
import com.valrenix.payments.features.enrollment.useCases.EnrollmentStateUseCase
import com.valrenix.payments.features.enrollment.viewModels.EnrollmentStatusViewModel
import com.valrenix.payments.features.payment.CardData
import com.valrenix.payments.features.payment.Customer
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

/**
 * Shared by every entry point in this file; each one replaces it only when given a non-null
 * callback, so an earlier callback stays active when a later call passes null.
 */
internal var merchantEnrollmentCallback: ((String?) -> Unit)? = null
/**
 * Set by initEnrollment and cleared when its owning activity is destroyed; while it is null,
 * launches fall back to startActivity and no result reaches the callback.
 */
private var startEnrollmentLauncher: ActivityResultLauncher<Intent>? = null
/**
 * Drops a null state, for example when the finished activity returned no data or no
 * ENROLLMENT_RESULT_DATA_STATE extra, so the merchant callback is only called with a real state
 * string.
 */
private val onEnrollmentCallback: (String?) -> Unit = {
    it?.let {
        merchantEnrollmentCallback?.invoke(
            it
        )
    }
}

/**
 * AndroidX requires activity-result registration before the activity reaches STARTED, so this must
 * run early, such as in onCreate; the state extra is read whatever the result code is.
 */
private fun ComponentActivity.createEnrollmentFlowListener(): ActivityResultLauncher<Intent> {
    return registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onEnrollmentCallback.invoke(result.data?.getStringExtra(ENROLLMENT_RESULT_DATA_STATE))
    }
}

const val CUSTOMER_SESSION_PREFERENCE_KEY = "CUSTOMER_SESSION_PREFERENCE_KEY"
const val ENROLLMENT_RESULT_CANCELED = 0
const val ENROLLMENT_RESULT_SUCCESS = -1
const val ENROLLMENT_RESULT_DATA_STATE = "ENROLLMENT_STATE"
const val ENROLLMENT_RESULT_ERROR = -2
const val ENROLLMENT_STATE_CANCELED_BY_USER = "CANCELED"
const val ENROLLMENT_STATE_INTERNAL_ERROR = "INTERNAL_ERROR"
const val ENROLLMENT_STATE_SUCCEEDED = "SUCCEEDED"
const val ENROLLMENT_STATE_REJECT = "REJECT"
const val ENROLLMENT_STATE_FAIL = "FAIL"
const val ENROLLMENT_STATE_PROCESSING = "PROCESSING"

val ENROLLMENT_TYPE_NUPAY_ENROLLED = "NU_PAY_ENROLLMENT"

/**
 * With showEnrollmentStatus false, the state is fetched in place and delivered to the callback and
 * no screen is shown; with true, the customer data is stored and EnrollmentActivity opens in
 * status-only mode.
 */
fun AppCompatActivity.enrollmentStatus(
    customerSession: String,
    countryCode: String,
    showEnrollmentStatus: Boolean = false,
    callbackEnrollmentState: ((String?) -> Unit)? = null
) {
    callbackEnrollmentState?.let {
        merchantEnrollmentCallback = it
    }
    when (showEnrollmentStatus) {
        false -> {
            val customerModel = CustomerModel(customerSession, countryCode)
            val injector = getInjector()
            val useCaseName = EnrollmentStateUseCase::class.java.name
            // Cached instance first, then a creator whose result gets cached, then a factory
            val enrollmentStateUSeCase = when {
                injector.instances.containsKey(useCaseName) ->
                    injector.instances[useCaseName] as EnrollmentStateUseCase
                injector.creators.containsKey(useCaseName) -> {
                    val created = injector.creators[useCaseName]!!.invoke()
                    injector.instances[useCaseName] = created
                    created as EnrollmentStateUseCase
                }
                // A factory result is not stored, so each call through this branch builds a new
                // use case, unlike the creator branch above.
                injector.factories.containsKey(useCaseName) ->
                    injector.factories[useCaseName]!!.invoke() as EnrollmentStateUseCase
                else -> throw Exception(EnrollmentStateUseCase::class.java.canonicalName + "Object not injected ")
            }
            // Built with its constructor rather than a ViewModelProvider, so it does not survive
            // configuration changes; observing with this activity as owner stops delivery once the
            // activity is destroyed.
            val enrollmentStatusViewModel = EnrollmentStatusViewModel(customerModel, enrollmentStateUSeCase)
            enrollmentStatusViewModel.statusResult.observe(this) { enrollmentState ->
                merchantEnrollmentCallback?.invoke(enrollmentState)
            }
        }

        true -> {
            val injector = getInjector()
            val prefsManagerName = PrefsManager::class.java.name
            val preferences = when {
                injector.instances.containsKey(prefsManagerName) ->
                    injector.instances[prefsManagerName] as PrefsManager
                injector.creators.containsKey(prefsManagerName) -> {
                    val created = injector.creators[prefsManagerName]!!.invoke()
                    injector.instances[prefsManagerName] = created
                    created as PrefsManager
                }
                injector.factories.containsKey(prefsManagerName) ->
                    injector.factories[prefsManagerName]!!.invoke() as PrefsManager
                else -> throw Exception(PrefsManager::class.java.canonicalName + "Object not injected ")
            }
            // These key names match those in startEnrollment and updateCustomerSession, so all
            // three read and write the same stored values.
            val customerSessionPreferenceKey = PreferencesKey(CUSTOMER_SESSION_PREFERENCE_KEY, "")
            val countryCodePreferenceKey = PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", "")
            // An empty argument leaves the stored value untouched: with session "abc" and an empty
            // country code, the country saved earlier is kept.
            if (customerSession.isNotEmpty()) {
                preferences.remove(this, customerSessionPreferenceKey)
                preferences.set(this, customerSessionPreferenceKey, customerSession)
            }
            if (countryCode.isNotEmpty()) {
                preferences.remove(this, countryCodePreferenceKey)
                preferences.set(this, countryCodePreferenceKey, countryCode)
            }

            // Unlike the preferences, this is always overwritten with the raw arguments, so in the
            // same example CustomerModel holds "abc" and an empty country code.
            getInjector().instances[CustomerModel::class.java.name] = CustomerModel(customerSession, countryCode)

            val intent = Intent(this, EnrollmentActivity::class.java)
            intent.putExtra("activity_param_show_enrollment_status_screen", true)
            // Both flags are set only on this path; startEnrollment sets just the first one.
            intent.putExtra("activity_param_show_enrollment_status_only", true)
            // Without a launcher from initEnrollment, the activity starts plainly and its result
            // never reaches onEnrollmentCallback.
            startEnrollmentLauncher?.launch(intent) ?: startActivity(intent)
        }
    }
}

/**
 * Call this before startEnrollment or enrollmentStatus so that they launch through this activity's
 * result launcher; a later call from another activity replaces the shared launcher.
 */
fun ComponentActivity.initEnrollment(
    callbackEnrollmentState: ((String?) -> Unit)? = null
) {
    callbackEnrollmentState?.let {
        merchantEnrollmentCallback = it
    }
    val launcher = createEnrollmentFlowListener()
    startEnrollmentLauncher = launcher
    // The identity check stops an older activity's destruction from clearing a launcher that a
    // newer activity has since registered.
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY && startEnrollmentLauncher === launcher) {
            startEnrollmentLauncher = null
        }
    })
}

/**
 * Defaults to showing the status screen, unlike enrollmentStatus; preferences and CustomerModel
 * are written before the callback is set and before the activity is launched.
 */
fun Activity.startEnrollment(
    customerSession: String,
    countryCode: String,
    showEnrollmentStatus: Boolean = true,
    callbackEnrollmentState: ((String?) -> Unit)? = null,
) {

    val injector = getInjector()
    val prefsManagerName = PrefsManager::class.java.name
    val preferences = when {
        injector.instances.containsKey(prefsManagerName) ->
            injector.instances[prefsManagerName] as PrefsManager
        injector.creators.containsKey(prefsManagerName) -> {
            val created = injector.creators[prefsManagerName]!!.invoke()
            injector.instances[prefsManagerName] = created
            created as PrefsManager
        }
        injector.factories.containsKey(prefsManagerName) ->
            injector.factories[prefsManagerName]!!.invoke() as PrefsManager
        else -> throw Exception(PrefsManager::class.java.canonicalName + "Object not injected ")
    }
    val customerSessionPreferenceKey = PreferencesKey(CUSTOMER_SESSION_PREFERENCE_KEY, "")
    val countryCodePreferenceKey = PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", "")
    // Same rule as in enrollmentStatus: empty arguments keep the stored values, but CustomerModel
    // below still gets them as passed.
    if (customerSession.isNotEmpty()) {
        preferences.remove(this, customerSessionPreferenceKey)
        preferences.set(this, customerSessionPreferenceKey, customerSession)
    }
    if (countryCode.isNotEmpty()) {
        preferences.remove(this, countryCodePreferenceKey)
        preferences.set(this, countryCodePreferenceKey, countryCode)
    }

    getInjector().instances[CustomerModel::class.java.name] = CustomerModel(customerSession, countryCode)

    val activityParamShowEnrollmentStatusScreen = showEnrollmentStatus

    callbackEnrollmentState?.let {
        merchantEnrollmentCallback = it
    }


    val intent = Intent(this, EnrollmentActivity::class.java)
    intent.putExtra("activity_param_show_enrollment_status_screen", activityParamShowEnrollmentStatusScreen)

    // The sdk_initialized event is sent before the launch below, and the application context is
    // used for both the lookup and the report.
    this.applicationContext.getInjector().let {
        val reporterName = YunoEventReporter::class.java.name
        // The event reporter is optional: no registration means no event
        val yunoEventReporterObject: YunoEventReporter? = when {
            it.instances.containsKey(reporterName) ->
                it.instances[reporterName] as YunoEventReporter
            it.creators.containsKey(reporterName) -> {
                val created = it.creators[reporterName]!!.invoke()
                it.instances[reporterName] = created
                created as YunoEventReporter
            }
            it.factories.containsKey(reporterName) ->
                it.factories[reporterName]!!.invoke() as YunoEventReporter
            else -> null
        }
        yunoEventReporterObject?.let { eventReporter ->
            val eventDto = EventDTO(event = EventsType.sdk_initialized.name)
            eventReporter.reportEvent(eventDto, applicationContext)
        }
    }

    startEnrollmentLauncher?.launch(intent) ?: startActivity(intent)
}

/**
 * Missing card detail gives empty strings and orZero values, while type goes through toString, so
 * a null detail or type gives the text "null" rather than an empty string.
 */
fun CardData.toEnrollmentCardInformation() = EnrollmentCardInformation(
    name = detail?.holderName ?: "",
    number = detail?.number ?: "",
    expirationMonth = detail?.expirationMonth.orZero(),
    expirationYear = detail?.expirationYear.orZero(),
    securityCode = detail?.securityCode ?: "",
    toSave = save,
    type = detail?.type.toString()
)

/**
 * Fields are copied unchanged except gender, which goes through toString, so a null gender would
 * become the text "null".
 */
fun Customer.toEnrollmentCustomer() = EnrollmentCustomerPayer(
    name = firstName,
    lastName = lastName,
    email = email,
    document = document,
    phone = phone,
    address = billingAddress,
    gender = gender.toString()
)

/**
 * Stores the session and country code and re-registers CustomerModel without opening any screen,
 * so flows started later read the new values; empty arguments follow the same rules as in
 * enrollmentStatus.
 */
fun Activity.updateCustomerSession(customerSession: String, countryCode: String) {
    val injector = getInjector()
    val prefsManagerName = PrefsManager::class.java.name
    val preferences = when {
        injector.instances.containsKey(prefsManagerName) ->
            injector.instances[prefsManagerName] as PrefsManager
        injector.creators.containsKey(prefsManagerName) -> {
            val created = injector.creators[prefsManagerName]!!.invoke()
            injector.instances[prefsManagerName] = created
            created as PrefsManager
        }
        injector.factories.containsKey(prefsManagerName) ->
            injector.factories[prefsManagerName]!!.invoke() as PrefsManager
        else -> throw Exception(PrefsManager::class.java.canonicalName + "Object not injected ")
    }
    val customerSessionPreferenceKey = PreferencesKey(CUSTOMER_SESSION_PREFERENCE_KEY, "")
    val countryCodePreferenceKey = PreferencesKey("COUNTRY_CODE_PREFERENCE_KEY", "")
    if (customerSession.isNotEmpty()) {
        preferences.remove(this, customerSessionPreferenceKey)
        preferences.set(this, customerSessionPreferenceKey, customerSession)
    }
    if (countryCode.isNotEmpty()) {
        preferences.remove(this, countryCodePreferenceKey)
        preferences.set(this, countryCodePreferenceKey, countryCode)
    }
    getInjector().instances[CustomerModel::class.java.name] = CustomerModel(customerSession, countryCode)
}
