/*
 * Shows the enrollment version of the card form. On construction it reports a form-viewed event,
 * wires the submit and close buttons, and hides the save-card checkbox. `setUpView` must be called
 * next to store the callbacks and country and to fill the document spinner; until then both clicks
 * do nothing, because the callbacks are null. On submit, a valid form becomes card information
 * plus a payer document, a submitted event is reported, and both go to `onCompleteForm`. The
 * reporter and customer model are optional, while a missing document repository makes construction
 * throw.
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
import com.valrenix.payments.features.base.ui.screens.CardFormScreen
import com.valrenix.payments.features.base.ui.screens.CardScreenStatus
import com.valrenix.payments.features.enrollment.models.EnrollmentCardInformation
import com.valrenix.payments.features.enrollment.models.EnrollmentCustomerPayer
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.payments.models.Document

internal class EnrollmentCardFormScreen(context: Context) : CardFormScreen(context) {

    // Resolved from the injector: cached instance, then creator (cached), then factory
    private val eventReporter: YunoEventReporter? by lazy {
        val injector = getInjector(context)
        val name = YunoEventReporter::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as YunoEventReporter?
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = instance
                instance as YunoEventReporter?
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any).invoke() as YunoEventReporter?
            else -> null
        }
    }

    /**
     * Resolved the same way as `eventReporter`. When it is absent, events carry a null customer
     * session and country.
     */
    private val customerModel: CustomerModel? by lazy {
        val injector = getInjector(context)
        val name = CustomerModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CustomerModel?
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = instance
                instance as CustomerModel?
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any).invoke() as CustomerModel?
            else -> null
        }
    }

    private var onClose: (() -> Unit)? = null
    private var onCompleteForm: ((EnrollmentCardInformation, EnrollmentCustomerPayer) -> Unit)? = null
    /**
     * Resolved eagerly during construction, unlike the lazy fields above. It throws if the
     * injector has no instance, creator or factory for the repository.
     */
    private val documents: UserDocumentRepository = run {
        val injector = getInjector(context)
        val name = UserDocumentRepository::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as UserDocumentRepository
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = instance
                instance as UserDocumentRepository
            }
            injector.factories.containsKey(name) ->
                (injector.factories[name] as () -> Any).invoke() as UserDocumentRepository
            else -> throw Exception("Object not injected ${UserDocumentRepository::class.java.canonicalName}")
        }
    }
    /**
     * A null value lets `getDocumentTypeCode` accept documents from any country, while
     * `setUpDocumentFields` receives an empty string instead.
     */
    private var countryCode: String? = null

    init {
        // Runs inside the constructor, so the lazy reporter and customer model are resolved here,
        // before `setUpView` is called.
        reportEvent(EventsType.enrollPaymentMethodForm_viewed, "one_step")

        button.setOnClickListener(::handleCompleteClick)
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener(::handleCloseClick)
        // Submission always sets `toSave` to true, so the checkbox offers no choice here.
        saveCardCheckBox.visibility = View.GONE
    }

    fun setUpView(
        countryCode: String?,
        onClose: () -> Unit,
        onCompleteForm: (EnrollmentCardInformation, EnrollmentCustomerPayer) -> Unit
    ) {
        this.onClose = onClose
        this.onCompleteForm = onCompleteForm
        button.text = context.getString(R.string.enrollment_form_card_button)
        this.countryCode = countryCode
        // A null country becomes "", so only documents whose country is empty would be listed.
        setUpDocumentFields(countryCode.orEmpty())
    }


    private fun setUpDocumentFields(countryCode: String) {
        // Options are the descriptions of the country's documents, in repository order. The list
        // is empty when the repository holds no value.
        spinnerDocument.options = 
            documents.value?.filter { it.country == countryCode }?.map { it.description }.orEmpty()
        
        // Finds the chosen document again by description and country and applies its regex to the
        // document field. When nothing matches, the field keeps its previous regex.
        spinnerDocument.onItemSelected = setOnItemSelected@{ selectedValue, position ->

            val document =
                documents.value?.firstOrNull { it.description == selectedValue && it.country == countryCode }
                    ?: return@setOnItemSelected
            fieldDocument.setRegex(document.regex)
        }
    }


    /**
     * Compares the switch's visible text with the localized credit label. Any other text,
     * including empty text, gives "DEBIT".
     */
    private fun getCardTypeValue() = if (switchCardType.getCheckedText() == context.getString(R.string.card_type_credit)) {
        "CREDIT"
    } else {
        "DEBIT"
    }



    override fun setUpEditText(status: CardScreenStatus) {
        super.setUpEditText(status)
        // A null card type is passed to the switch as "".
        switchCardType.setCurrentType(status.cardType.orEmpty())
    }

    private fun onCompleteFormClick() {
        if (validateForm()) {
            // Relies on `validateForm` for text with both parts. For example, "08/27" splits into
            // "08" and "27", which become month 8 and year 27.
            val expirationDate = cardDataStackView.textFieldExpirationDate.text.split("/")
            // Reported before the callback runs, and only for a form that passed validation.
            reportEvent(EventsType.enrollPaymentMethodForm_submitted)
            // The card number loses every space, so "4111 1111" becomes "41111111". The name goes
            // through `cleanAndUpperCase`, and the security code is trimmed.
            onCompleteForm?.invoke(
                    EnrollmentCardInformation(
                            name = textFieldName.text.cleanAndUpperCase(),
                            number = textFieldNumber.text.replace(" ", ""),
                            expirationMonth = expirationDate[0].orEmpty().toInt(),
                            expirationYear = expirationDate[1].orEmpty().toInt(),
                            securityCode = cardDataStackView.textFieldVerificationCode.text.trim(),
                            toSave = true,
                            type = if (switchCardType.visibility == View.VISIBLE) {
                                // This branch applies only while the switch is shown. A hidden
                                // switch falls back to the inherited `cardType`.
                                getCardTypeValue()
                            } else {
                                cardType
                            }
                    ),

                    EnrollmentCustomerPayer(
                            document = Document(
                                    documentNumber = fieldDocument.text,
                                    documentType = getDocumentTypeCode()
                            )
                    )
            )
        }
    }

    // The last document matching the selected description (and the country, when one is set) wins
    private fun getDocumentTypeCode(): String {
        // Stays "" when the repository has no value or no description matches the spinner
        // selection.
        var documentTypeCode = ""
        documents.value?.forEach { model ->
            if (model.description == spinnerDocument.selectedItem &&
                countryCode?.let { model.country == it }.orTrue()
            ) {
                documentTypeCode = model.code
            }
        }
        return documentTypeCode
    }

    private fun handleCompleteClick(view: View) {
        onCompleteFormClick()
    }

    private fun handleCloseClick(view: View) {
        onClose?.invoke()
    }

    /**
     * Only the viewed event passes a `formType` ("one_step"); the submitted event sends null.
     * Nothing is sent when no reporter was resolved.
     */
    private fun reportEvent(eventsType: EventsType, formType: String? = null) {
        eventReporter?.reportEvent(
                EventDTO(
                        params = ParamsDTO(
                                formType = formType
                        ),
                        event = eventsType.name,
                        customerSession = customerModel?.customerSession,
                        metadata = EventMetaDataDTO(
                                country = customerModel?.countryCode
                        )
                ),
                context

        )
    }
}
