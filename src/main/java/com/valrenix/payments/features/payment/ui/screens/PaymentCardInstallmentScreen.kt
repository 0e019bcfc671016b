/*
 * Drives the installment step of a card payment. It renders the installment options from an
 * InstallmentsModel inside a scroll container and keeps the submit button disabled until the list
 * reports a selection. On submit, it hands only the chosen InstallmentsInformation to the caller's
 * callback and passes null for the card and payer arguments. The constructor wires the back and
 * submit buttons to nullable callbacks that setUpView fills in later. Until then, taps only report
 * events. The viewed, closed and submitted events are all tagged with the same fixed form type and
 * step.
 */
package com.valrenix.payments.features.payment.ui.screens

import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.getYunoTag
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.ui.views.InstallmentMethodListView
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO

class PaymentCardInstallmentScreen(private val context: Context) {
    val view: View = View.inflate(context, R.layout.screen_payment_card_installment, null)

    private val button: Button = view.findViewById(R.id.button_complete_form)
    private val textViewSecurePayment: TextView = view.findViewById(R.id.textView_secure_payment)
    private val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView_InstallmentListContainer)
    /**
     * A single list view is reused across setUpView calls and is detached and re-added rather than
     * recreated.
     */
    private val installmentListView = InstallmentMethodListView(context)
    /**
     * The callback stays null until setUpView runs. While it is null, getInformation reports the
     * submitted event and then returns without doing anything else.
     */
    private var onCompleteForm: ((PaymentCardInformation?, CustomerPayer?, InstallmentsInformation?, Context) -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    // Resolved from the injector: cached instance first, then creator (cached), then factory.
    private var checkoutModel: CheckoutModel = run {
        val injector = getInjector(context)
        val name = CheckoutModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as CheckoutModel
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CheckoutModel
            else -> throw Exception("Object not injected ${CheckoutModel::class.java.canonicalName}")
        }
    }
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
     * This relies on checkoutModel being declared above so that it is initialized before
     * reportEvent reads it.
     */
    init {
        reportEvent(EventsType.installmentsForm_viewed.name)
        // The button starts disabled and is enabled only through the selection listener set in
        // setInstallmentListView.
        button.isEnabled = false
        view.findViewById<ImageView>(R.id.imageView_back).setOnClickListener {
            reportEvent(EventsType.installmentsForm_closed.name,"close_button")
            onClose?.invoke()
        }
        button.setOnClickListener { getInformation() }
        setUpText()
    }

    internal fun setUpView(
        installment: InstallmentsModel?,
        onClose: () -> Unit,
        onCompleteForm: (PaymentCardInformation?, CustomerPayer?, InstallmentsInformation?, Context) -> Unit
    ) {
        this.onClose = onClose
        this.onCompleteForm = onCompleteForm
        setInstallmentListView(installment)
    }

    private fun getInformation() {
        // The submitted event is sent even when no callback is set yet.
        reportEvent(EventsType.installmentsForm_submitted.name)
        val onCompleteForm = onCompleteForm ?:return
        onCompleteForm.invoke(
            null,
            null,
            getInstallments(installmentListView.installmentSelected),
            context
        )
    }

    /**
     * The installment count comes from parsing the item's code with toInt, so a code of "3" gives
     * value 3. A code that is not a decimal integer makes toInt throw NumberFormatException. A
     * missing id becomes an empty string.
     */
    private fun getInstallments(installment: ListItem?): InstallmentsInformation? {
        if (installment == null) return null
        return InstallmentsInformation(
            value = installment.code.toInt(),
            id = installment.id ?: ""

        )
    }

    /**
     * Every event from this screen carries formType "one_step" and step "step_one", plus the
     * reason when one is given.
     */
    private fun reportEvent(eventName: String, reason: String? = null) {
        val eventReporter = eventReporter ?:return
        eventReporter.reportEventWithCheckoutModel(
            EventDTO(
                event = eventName,
                params = ParamsDTO(
                    formType = "one_step",
                    step = "step_one",
                    reason = reason,
                ),
            ),
            context = context,
            checkoutModel = checkoutModel
        )
    }

    private fun setInstallmentListView(installment: InstallmentsModel?) {
        // Each option becomes a ListItem that shares the same localized label and the parent
        // model's code. When the model or its option list is null, itemsList is null.
        val itemsList = installment?.installment?.map {
            ListItem(
                it.installment,
                context.getString(R.string.payment_form_installments),
                installment.code
            )
        }
        // The old content is cleared before the null check, so passing null empties the list.
        // Removing the view also matters because adding installmentListView again while it still
        // has a parent would throw IllegalStateException.
        scrollView.removeAllViews()
        if (installment == null) return
        installmentListView.setUpView(
            itemsList = itemsList
                ?: emptyList()
        )
        // The submit button follows the list's selection state and is disabled again whenever the
        // list reports that nothing is selected.
        installmentListView.setOnSelectedEvent { isSelected ->
            button.isEnabled = isSelected
        }
        scrollView.addView(installmentListView)
    }

    private fun setUpText() {
        textViewSecurePayment.text = getYunoTag(context)
    }
}
