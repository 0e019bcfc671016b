/*
 * Builds a status screen from an inflated layout and reports analytics events about it. The caller
 * passes a NotificationViewState to setUpView. It records a page-viewed event, fills the title,
 * subtitle and icon, and shows each of the two buttons only when the state supplies a label and
 * action for it. A button click first reports its own event and then runs the state's action.
 * Every event goes through reportEvent, which reads session and payment details from the lazily
 * injected models and picks payment or enrollment fields.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valrenix.payments.R
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.core.models.RequiredFieldsEventsDTO

internal class MessageNotificationView(val context: Context) {
    // Resolved from the injector: a cached instance, else a creator (result cached), else a factory.
    private val checkoutModel: CheckoutModel? by lazy {
        val injector = getInjector(context)
        val name = CheckoutModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel?
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                // Storing the creator's result makes later lookups of this name take the instances
                // branch, so the creator runs once.
                injector.instances[name] = instance
                instance as CheckoutModel?
            }
            // A factory yields a new object on each lookup, but the lazy delegate keeps the first
            // one for the life of this view.
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CheckoutModel?
            else -> null
        }
    }

    /**
     * Resolved the same way as checkoutModel. When the injector has no entry this is null, and the
     * event gets no customer session and no fallback country.
     */
    private val customerModel: CustomerModel? by lazy {
        val injector = getInjector(context)
        val name = CustomerModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CustomerModel?
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as CustomerModel?
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CustomerModel?
            else -> null
        }
    }

    /**
     * If no reporter is registered this is null, and every reportEvent call does nothing.
     */
    private val eventReporter: YunoEventReporter? by lazy {
        val injector = getInjector(context)
        val name = YunoEventReporter::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as YunoEventReporter?
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as YunoEventReporter?
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as YunoEventReporter?
            else -> null
        }
    }

    /**
     * Inflated once, with no parent, when the object is built. setUpView fills this same tree on
     * every call, and the caller must attach it to a container.
     */
    val view: View =
        View.inflate(
            context,
            R.layout.view_message_notification,
            null,
        )

    /**
     * Builds one EventDTO from whatever the models hold at call time. In enrollment mode every
     * checkout field is left null and status moves to enrollmentStatus. For example, status "ok"
     * with isEnrollment true gives enrollmentStatus "ok", paymentStatus null and checkoutSession
     * null. Country prefers the checkout's code and falls back to the customer's.
     */
    private fun reportEvent(
        eventName: String,
        status: String?,
        isEnrollment: Boolean = false,
    ) {
        // The first report is what triggers resolution of the lazy models, not construction of the
        // view.
        eventReporter?.reportEvent(
            event =
                EventDTO(
                    checkoutSession = if (!isEnrollment) checkoutModel?.checkoutSession else null,
                    customerSession = customerModel?.customerSession,
                    event = eventName,
                    metadata =
                        EventMetaDataDTO(
                            country = checkoutModel?.countryCode ?: customerModel?.countryCode,
                        ),
                    params =
                        ParamsDTO(
                            paymentStatus = if (!isEnrollment) status else null,
                            enrollmentStatus = if (isEnrollment) status else null,
                            formEnabled = if (!isEnrollment) checkoutModel?.paymentSelected?.formEnable else null,
                            selectedPaymentMethod = if (!isEnrollment) checkoutModel?.paymentSelected?.paymentMethodType else null,
                            requiredFields =
                                if (isEnrollment) {
                                    null
                                } else {
                                    // Copies the selected method's required-field flags into the
                                    // event type. The result is null when there is no checkout, no
                                    // selected method or no requiredFields.
                                    checkoutModel?.paymentSelected?.requiredFields?.let {
                                        RequiredFieldsEventsDTO(
                                            document = it.document,
                                            email = it.email,
                                            firstName = it.firstName,
                                            gender = it.gender,
                                            lastName = it.lastName,
                                            nationality = it.nationality,
                                            securityCode = it.securityCode,
                                            phone = it.phone,
                                            installments = it.installments,
                                            billingAddress = it.billingAddress,
                                            issuers = it.issuers,
                                        )
                                    }
                                },
                        ),
                ),
            context = context,
        )
    }

    /**
     * Can be called again on the same instance: text, icon, visibility and listeners are
     * overwritten, so the last state wins. A non-null message replaces the state's subtitle
     * resource.
     */
    fun setUpView(
        state: NotificationViewState,
        message: Int? = null,
        isEnrollment: Boolean = false,
    ) {
        // The page-viewed event is sent before any widget is touched.
        reportEvent(
            eventName = if (isEnrollment) EventsType.enrollStatus_pageViewed.name else EventsType.paymentStatus_pageViewed.name,
            status = state.status,
            isEnrollment = isEnrollment,
        )
        view.findViewById<TextView>(R.id.textView_title).setText(state.title)
        view.findViewById<TextView>(R.id.textView_subtitle).setText(message ?: state.subTitle)
        view.findViewById<ImageView>(R.id.imageView_icon).setImageResource(state.icon)

        val buttonSuccess = view.findViewById<Button>(R.id.button_success)
        // A null pair means the state offers no such action, so the button is removed from the
        // layout rather than shown empty.
        if (state.onSuccessButton == null) {
            buttonSuccess.visibility = View.GONE
        } else {
            buttonSuccess.visibility = View.VISIBLE
            // The lambda captures this state, so a click reports with this state's status and runs
            // its action.
            buttonSuccess.setOnClickListener { view -> handleSuccessButtonClick(isEnrollment, state, view) }
            buttonSuccess.setText(state.onSuccessButton.first)
        }

        // Same pattern as the success button, driven by onErrorButton.
        val buttonError = view.findViewById<Button>(R.id.button_error)
        if (state.onErrorButton == null) {
            buttonError.visibility = View.GONE
        } else {
            buttonError.visibility = View.VISIBLE
            buttonError.setOnClickListener { view -> handleErrorButtonClick(isEnrollment, state, view) }
            buttonError.setText(state.onErrorButton.first)
        }
    }

    /**
     * Tracked as a return-to-merchant click, whatever label the state gave the button.
     */
    private fun handleSuccessButtonClick(
        isEnrollment: Boolean,
        state: NotificationViewState,
        view: View,
    ) {
        reportEvent(
            eventName =
                if (isEnrollment) {
                    EventsType.enrollStatus_clickedReturnToMerchant.name
                } else {
                    EventsType.paymentStatus_clickedReturnToMerchant.name
                },
            status = state.status,
            isEnrollment = isEnrollment,
        )
        // The !! holds because this handler is attached only in the branch where onSuccessButton
        // is non-null. The action runs after the report call.
        state.onSuccessButton!!.second.invoke()
    }

    /**
     * The error button is tracked as closing the screen, in either the payment or the enrollment
     * flow.
     */
    private fun handleErrorButtonClick(
        isEnrollment: Boolean,
        state: NotificationViewState,
        view: View,
    ) {
        reportEvent(
            eventName = if (isEnrollment) EventsType.enrollStatus_closed.name else EventsType.paymentStatus_closed.name,
            status = state.status,
            isEnrollment = isEnrollment,
        )
        // Non-null for the same reason as the success handler: the listener exists only when
        // onErrorButton was set.
        state.onErrorButton!!.second.invoke()
    }
}
