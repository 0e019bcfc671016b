/*
 * Drives a step-by-step card enrollment form built on CardStepScreen. setUpView stores the
 * callbacks and country, loads the document options for that country and calls cardNumberStep. The
 * next and previous step overrides report analytics events naming the step reached and the step
 * left. When the base class fires onComplete, onCompleteFormClick validates the form, reports a
 * submit event and passes the entered card and document data to the onCompleteForm callback. The
 * event reporter is resolved lazily and may be null, while the document repository and customer
 * model are resolved at construction and must be registered.
 */
package com.valrenix.payments.features.enrollment.ui.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valrenix.components.extensions.cleanAndUpperCase
import com.valrenix.components.extensions.orTrue
import com.valrenix.payments.R
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.screens.CardScreenStatus
import com.valrenix.payments.features.base.ui.screens.CardStepScreen
import com.valrenix.payments.features.base.ui.screens.CardSteps
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.enrollment.models.EnrollmentCardInformation
import com.valrenix.payments.features.enrollment.models.EnrollmentCustomerPayer
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.payments.models.Document

internal class EnrollmentCardStepScreen(private val context: Context) : CardStepScreen(context) {

    /**
     * Stays null until setUpView runs; a completed form before then still reports the submit event
     * but delivers no data.
     */
    private var onCompleteForm: ((
        creditCardInformation: EnrollmentCardInformation,
        customerPayer: EnrollmentCustomerPayer
    ) -> Unit)? = null
    private var onClose: (() -> Unit)? = null
    /**
     * Kept as given to setUpView, including null, and read again by getDocumentTypeCode when the
     * form is submitted.
     */
    private var countryCode: String? = null

    // Injected objects are taken from the cached instances first, then from the
    // creators (caching the result), then from the factories.
    private val eventReporter: YunoEventReporter? by lazy {
        // Resolved only on the first report; if nothing is registered under the name it stays
        // null, and every reportEvent call below is then skipped through the safe call.
        val injector = getInjector(context)
        val name = YunoEventReporter::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as YunoEventReporter?
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as YunoEventReporter?
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as YunoEventReporter?
            else -> null
        }
    }
    /**
     * Resolved eagerly while the screen is constructed, so a missing registration throws from the
     * constructor before the init block runs.
     */
    private var documents: UserDocumentRepository = getInjector(context).let { injector ->
        val name = UserDocumentRepository::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as UserDocumentRepository
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as UserDocumentRepository
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as UserDocumentRepository
            else -> throw Exception("Object not injected ${UserDocumentRepository::class.java.canonicalName}")
        }
    }
    /**
     * Supplies customerSession and countryCode to every reported event.
     */
    private var customerModel: CustomerModel = getInjector(context).let { injector ->
        val name = CustomerModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CustomerModel
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as CustomerModel
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any?).invoke() as CustomerModel
            else -> throw Exception("Object not injected ${CustomerModel::class.java.canonicalName}")
        }
    }

    init {
        // Routes the base class completion hook to this screen's validation and hand-off.
        onComplete = { onCompleteFormClick() }
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            onClose?.invoke()
        }
        // The choice is kept in switchSelectedCardType; if the switch is never toggled it stays
        // null and submission falls back to cardType.
        switchCardType.setOnCheckedChangeListener { isChecked, _ ->
            switchSelectedCardType = if (isChecked) "CREDIT" else "DEBIT"
        }
    }

    private fun getCardTypeValue(): String =
        if (switchCardType.getCheckedText() == context.getString(R.string.card_type_credit)) "CREDIT"
        else "DEBIT"

    private fun getDocumentTypeCode(): String {
        // Picks the first document whose description equals the selected item's description, also
        // requiring a matching country when countryCode is set. If documents are missing, nothing
        // is selected or nothing matches, the code is an empty string.
        return documents.value?.find { document ->
            document.description == documentInfoView.getSelectedItemComplete()?.description &&
                countryCode?.let { document.country == it }.orTrue()
        }?.code ?: ""
    }

    private fun getSecurityCode(): String? {
        // Yields null when the verification field is hidden or empty, otherwise its trimmed text.
        return cardDataStackView.textFieldVerificationCode.takeIf {
            cardDataStackView.textFieldVerificationCode.visibility == View.VISIBLE && cardDataStackView.textFieldVerificationCode.text.isNotEmpty()
        }?.text?.trim()
    }

    private fun onCompleteFormClick() {
        if (validateForm()) {
            // A value such as 12/27 splits into month 12 and year 27, with the year kept as typed
            // rather than expanded. Without a slash the whole text becomes the month and the year
            // is null.
            val expirationDate =
                cardDataStackView.textFieldExpirationDate.text.split("/")
            val month = expirationDate.getOrElse(0) { "" }
            val year = expirationDate.getOrElse(1) { "" }
            // The submit event is reported before the callback runs.
            eventReporter?.reportEvent(
                EventDTO(
                    event = EventsType.enrollPaymentMethodForm_submitted.name,
                    customerSession = customerModel.customerSession,
                    metadata = EventMetaDataDTO(customerModel.countryCode)
                ), context
            )
            // The name is passed through cleanAndUpperCase and spaces are stripped from the
            // number, so 4111 1111 becomes 41111111. toSave is always true for enrollment.
            onCompleteForm?.invoke(
                EnrollmentCardInformation(
                    name = textFieldName.text.cleanAndUpperCase(),
                    number = textFieldNumber.text.replace(" ", ""),
                    expirationMonth = month.takeIf { it.isNotEmpty() }?.toInt(),
                    expirationYear = year.takeIf { it.isNotEmpty() }?.toInt(),
                    toSave = true,
                    securityCode = getSecurityCode(),
                    type = switchSelectedCardType ?: cardType
                ),
                EnrollmentCustomerPayer(
                    document = Document(
                        documentNumber = documentInfoView.getText(),
                        documentType = getDocumentTypeCode()
                    )
                )
            )
        }
    }

    /**
     * Options are limited to documents whose country equals countryCode exactly, so the empty
     * string passed for a null country matches only documents with an empty country.
     */
    private fun setUpDocumentFields(countryCode: String) {
        documentInfoView.setOptions(
            documents.value?.filter { document ->
                document.country == countryCode
            }?.map { userDocument ->
                ListItem(
                    code = userDocument.code,
                    description = userDocument.description,
                )
            } ?: emptyList()
        )
        // When the repository has no value, the method returns here and no selection listener is
        // set, although the options above were already cleared to an empty list.
        documentInfoView.setOnSelectedItemListener(
            documents.value ?: return,
            countryCode = countryCode
        )
    }

    override fun cardExpDateAndCodeStep() {
        super.cardExpDateAndCodeStep()
        cardDataStackView.visibility = View.VISIBLE
        // The save-card checkbox is hidden because the submitted toSave value is fixed at true.
        saveCardCheckBox.visibility = View.GONE
    }

    override fun cardHolderNameStep() {
        super.cardHolderNameStep()
        // On the name step the document input replaces the phone input.
        phoneInformationView.visibility = View.GONE
        documentInfoView.visibility = View.VISIBLE
    }

    override fun nextStep() {
        super.nextStep()
        // super.nextStep has already moved currentStep, so this maps the step reached to the step
        // left. Reaching NAME means NUMBER was left, and reaching EXPIRATION_DATE_AND_CODE means
        // NAME was left. NUMBER has no earlier step, so it gives null.
        val lastStep = when(currentStep){
            CardSteps.NAME -> CardSteps.NUMBER.eventName
            CardSteps.NUMBER -> null
            CardSteps.EXPIRATION_DATE_AND_CODE -> CardSteps.NAME.eventName
            CardSteps.ADDITIONAL_INFO -> CardSteps.ADDITIONAL_INFO.eventName
        }
        eventReporter?.reportEvent(
            EventDTO(
                event = EventsType.enrollPaymentMethodForm_clickedNext.name,
                customerSession = customerModel.customerSession,
                metadata = EventMetaDataDTO(customerModel.countryCode),
                params = ParamsDTO(
                    formType = "step_by_step",
                    step = currentStep.eventName,
                    previousStep = lastStep,
                    currentStep = currentStep.eventName
                )
            ), context
        )
    }

    override fun previousStep() {
        super.previousStep()
        // Here currentStep is the step moved back to. Returning to NAME means
        // EXPIRATION_DATE_AND_CODE was left, and returning to NUMBER means NAME was left.
        // EXPIRATION_DATE_AND_CODE gives null.
        val lastStep = when(currentStep){
            CardSteps.NAME -> CardSteps.EXPIRATION_DATE_AND_CODE.eventName
            CardSteps.NUMBER -> CardSteps.NAME.eventName
            CardSteps.EXPIRATION_DATE_AND_CODE -> null
            CardSteps.ADDITIONAL_INFO -> CardSteps.ADDITIONAL_INFO.eventName
        }
        eventReporter?.reportEvent(
            EventDTO(
                event = EventsType.enrollPaymentMethodForm_clickedPrevious.name,
                customerSession = customerModel.customerSession,
                metadata = EventMetaDataDTO(customerModel.countryCode),
                params = ParamsDTO(
                    formType = "step_by_step",
                    step = currentStep.eventName,
                    previousStep = lastStep,
                    currentStep = currentStep.eventName
                )
            ), context
        )
    }

    override fun setUpCardBrand(status: CardScreenStatus) {
        super.setUpCardBrand(status)
        // A null card type from the status is passed to the switch as an empty string.
        switchCardType.setCurrentType(status.cardType ?: "")
    }

    internal fun setUpView(
        countryCode: String?,
        onClose: (() -> Unit),
        onCompleteForm: ((
            creditCardInformation: EnrollmentCardInformation,
            customerPayer: EnrollmentCustomerPayer
        ) -> Unit)
    ) {
        // These must be set before the user can complete the form, or completion reaches no
        // callback.
        this.onClose = onClose
        this.onCompleteForm = onCompleteForm
        this.countryCode = countryCode
        // A null country becomes an empty string for the option filter, while the stored
        // countryCode stays null.
        setUpDocumentFields(countryCode ?: "")
        // Setup ends by calling cardNumberStep.
        cardNumberStep()
    }
}
