/*
 * Continues a card enrollment by storing the caller's collected data where the enrollment code can
 * reach it and then calling the enrollment view model. PrefsManager, an optional CustomerModel and
 * GetStatusEnrollmentViewModel all come from the injector returned for the given context, each
 * looked up by its class name. The customer session is first written to preferences and to the
 * customer model, if one is registered. The collected data is then registered as an instance. Only
 * after these writes does enrollCard run. The caller observes the returned event, which is the
 * same object passed to enrollCard.
 */
package com.valrenix.payments.core

import android.content.Context
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.enrollment.EnrollmentCollectedData
import com.valrenix.payments.features.enrollment.viewModels.GetStatusEnrollmentViewModel
import com.valrenix.payments.features.payment.SingleLiveEvent
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.preferences.PreferencesKey
import com.valrenix.payments.preferences.PrefsManager

class ApiClientEnroll {
    companion object {
        /**
         * Declared as an extension on ApiClientEnroll inside the companion, so it is called on an
         * ApiClientEnroll receiver. Each call builds a new event and replays the whole setup.
         */
        fun ApiClientEnroll.continueEnrollment(
            collectedData: EnrollmentCollectedData,
            context: Context
        ): SingleLiveEvent<Map<String, Any?>> {
            // Created empty here. It is handed to enrollCard and returned as the same object, so
            // observers attach to what the view model was given.
            val enrollment = SingleLiveEvent<Map<String, Any?>>()
            // Resolve from the injector: cached instance, then creator (cached), then factory
            val prefsInjector = getInjector(context)
            val prefsName = PrefsManager::class.java.name
            // A missing PrefsManager registration throws, unlike the customer model below. A
            // creator result is cached, so a second call takes the instances branch. A factory
            // result is never cached, so each call gets a new object.
            val mPrefsManager = when {
                prefsInjector.instances.containsKey(prefsName) -> prefsInjector.instances[prefsName] as PrefsManager
                prefsInjector.creators.containsKey(prefsName) -> {
                    val created = prefsInjector.creators[prefsName]!!.invoke()
                    prefsInjector.instances[prefsName] = created
                    created as PrefsManager
                }
                prefsInjector.factories.containsKey(prefsName) -> prefsInjector.factories[prefsName]!!.invoke() as PrefsManager
                else -> throw Exception("Object not injected " + PrefsManager::class.java.canonicalName)
            }
            // The key name is fixed, so a later non-empty session replaces the one stored by an
            // earlier call.
            val customerSessionPreference = PreferencesKey("CUSTOMER_SESSION_PREFERENCE_KEY", "")
            // An empty session leaves the stored customer session as it was. A non-empty one is
            // removed and then written under the same key.
            if(collectedData.customerSession.isNotEmpty()) {
                mPrefsManager.remove(context, customerSessionPreference)
                mPrefsManager.set(context, customerSessionPreference, collectedData.customerSession)
            }
            // The customer model is optional: null when it was never registered
            val customerInjector = getInjector(context)
            val customerName = CustomerModel::class.java.name
            val customerModel: CustomerModel? = when {
                customerInjector.instances.containsKey(customerName) -> customerInjector.instances[customerName] as CustomerModel
                customerInjector.creators.containsKey(customerName) -> {
                    val created = customerInjector.creators[customerName]!!.invoke()
                    customerInjector.instances[customerName] = created
                    created as CustomerModel
                }
                customerInjector.factories.containsKey(customerName) -> customerInjector.factories[customerName]!!.invoke() as CustomerModel
                else -> null
            }
            // The model is updated even when the session is empty, while preferences are not. For
            // example, with "" as the session, preferences keep the old value and the model holds
            // "".
            if (customerModel != null) {
                customerModel.customerSession = collectedData.customerSession
            }
            // This overwrites any EnrollmentCollectedData registered by an earlier call. It
            // happens before the view model is resolved and enrollCard runs.
            getInjector(context).instances[EnrollmentCollectedData::class.java.name] = collectedData
            val viewModelInjector = getInjector(context)
            val viewModelName = GetStatusEnrollmentViewModel::class.java.name
            // A missing registration throws. Through the creator path, repeated calls reuse one
            // cached view model.
            val viewModel = when {
                viewModelInjector.instances.containsKey(viewModelName) -> viewModelInjector.instances[viewModelName] as GetStatusEnrollmentViewModel
                viewModelInjector.creators.containsKey(viewModelName) -> {
                    val created = viewModelInjector.creators[viewModelName]!!.invoke()
                    viewModelInjector.instances[viewModelName] = created
                    created as GetStatusEnrollmentViewModel
                }
                viewModelInjector.factories.containsKey(viewModelName) -> viewModelInjector.factories[viewModelName]!!.invoke() as GetStatusEnrollmentViewModel
                else -> throw Exception("Object not injected " + GetStatusEnrollmentViewModel::class.java.canonicalName)
            }
            viewModel.enrollCard(enrollment)
            return enrollment
        }
    }
}
