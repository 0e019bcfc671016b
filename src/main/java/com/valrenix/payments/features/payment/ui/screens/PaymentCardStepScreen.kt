/*
 * Runs a step-by-step card payment form on top of CardStepScreen. It takes a checkout model, a
 * country list and an optional event reporter from the context's injector, fills the inputs from a
 * PaymentActionForm and reports step, close and submit events. setUpView must run first: it stores
 * the callbacks and the required-field set, which decides which inputs show and which values are
 * read, then prefills customer data and picks the opening step. Card brand updates request
 * installments from the view model, and the results fill a spinner that can be shown on the
 * expiration step for credit cards. On a valid submit, the card, payer and installment data go to
 * the onCompleteForm callback.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valrenix.components.extensions.cleanAndUpperCase
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.hasOnlyNumbers
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.CountryRepository
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.screens.CardScreenStatus
import com.valrenix.payments.features.base.ui.screens.CardStepScreen
import com.valrenix.payments.features.base.ui.screens.CardSteps
import com.valrenix.payments.features.base.ui.screens.InstallmentStatus
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.FieldsRequired
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentActionForm
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.Phone

/**
 * Construction already resolves dependencies, reports the viewed event and wires listeners, so the
 * injector must hold CheckoutModel and CountryRepository or the constructor throws.
 */
internal class PaymentCardStepScreen(val context: Context) :
    CardStepScreen( context) {


    /**
     * Last status passed to setUpCardBrand; the card-type switch reuses its iin, type and issuer
     * to query installments again, and it skips that query while this is null.
     */
    private var currentStatus: CardScreenStatus? = null
    /**
     * Set by setUpView; until then the close icon and submit only report their events.
     */
    private var onClose: (() -> Unit)? = null
    private var onCompleteForm: ((PaymentCardInformation, CustomerPayer, InstallmentsInformation?) -> Unit)? = null
    /**
     * Null when the form sends no requiredFields; every "== true" check then fails, so optional
     * values are not read, and every "== false" check fails too, so the document and CVV inputs
     * stay as the base screen left them.
     */
    private var fieldsRequired: FieldsRequired? = null
    private var checkoutModel: CheckoutModel
    /**
     * Its value is read as nullable; when it is null the country and phone spinners get empty
     * lists and the address country becomes "".
     */
    private var countries: CountryRepository

    init {
        // Resolve dependencies: cached instance, then creator (cached afterwards), then factory
        val injector = context.getInjector()
        // Keyed by the JVM class name; a creator result is stored in instances, so it runs once,
        // while a factory result is not stored and a later lookup would build a new object.
        val name = CheckoutModel::class.java.name
        checkoutModel = when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel
            injector.creators.containsKey(name) -> {
                val created = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = created
                created as CheckoutModel
            }
            injector.factories.containsKey(name) -> (injector.factories[name] as () -> Any).invoke() as CheckoutModel
            else -> throw Exception("Object not injected " + CheckoutModel::class.java.canonicalName)
        }

        // Same lookup for the country repository; if it is not registered, construction throws.
        val countriesInjector = context.getInjector()
        val countriesName = CountryRepository::class.java.name
        countries = when {
            countriesInjector.instances.containsKey(countriesName) ->
                countriesInjector.instances[countriesName] as CountryRepository
            countriesInjector.creators.containsKey(countriesName) -> {
                val created = (countriesInjector.creators[countriesName] as () -> Any).invoke()
                countriesInjector.instances[countriesName] = created
                created as CountryRepository
            }
            countriesInjector.factories.containsKey(countriesName) ->
                (countriesInjector.factories[countriesName] as () -> Any).invoke() as CountryRepository
            else -> throw Exception("Object not injected " + CountryRepository::class.java.canonicalName)
        }
    }

    /**
     * Unlike the two lookups above, a missing registration yields null instead of throwing, and
     * reportEvent then does nothing; being lazy, it is first resolved by the viewed event in the
     * init block below.
     */
    private val  eventReporter: YunoEventReporter? by lazy {
        val injector = context.getInjector()
        val name = YunoEventReporter::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as YunoEventReporter?
            injector.creators.containsKey(name) -> {
                val created = (injector.creators[name] as () -> Any).invoke()
                injector.instances[name] = created
                created as YunoEventReporter?
            }
            injector.factories.containsKey(name) -> (injector.factories[name] as () -> Any).invoke() as YunoEventReporter?
            else -> null
        }
    }


    /**
     * Holds "+" plus the phone prefix of the checkout country once initPhoneSpinner finds it; left
     * empty when no country matches, so no prefix is preselected.
     */
    private var currentCountryPhoneCode: String = ""

    /**
     * Kotlin runs initializers in declaration order, so this block runs after the dependencies and
     * currentCountryPhoneCode are set; the viewed event uses whatever step the base screen holds
     * at construction.
     */
    init {
        reportEvent(EventsType.paymentMethodForm_viewed.name, this.currentStep.eventName)
        listener()
    }

    /**
     * Only reports the close; unlike the close icon it does not invoke onClose.
     */
    fun onBackPressedEvent() {
        val closeReason = "close_button"
        reportEvent(EventsType.paymentMethodForm_closed.name, this.currentStep.eventName, null, null,  closeReason)
    }

    /**
     * super.nextStep has already moved currentStep, so the reported current step is the one
     * reached and the table gives the previousStep value, e.g. arriving at NAME reports NUMBER's
     * event name, and arriving at NUMBER reports null.
     */
    override fun nextStep() {
        super.nextStep()

        val tmpStepEvent =  when(currentStep) {
            CardSteps.NUMBER -> null
            CardSteps.EXPIRATION_DATE_AND_CODE -> CardSteps.NAME.eventName
            CardSteps.NAME -> CardSteps.NUMBER.eventName
            CardSteps.ADDITIONAL_INFO ->  CardSteps.EXPIRATION_DATE_AND_CODE.eventName
        }

        reportEvent(EventsType.paymentMethodForm_clickedNext.name, this.currentStep.eventName, this.currentStep.eventName, tmpStepEvent)
    }

    /**
     * As in nextStep, currentStep is already the step returned to; e.g. landing on NUMBER reports
     * NAME's event name as previousStep, and landing on EXPIRATION_DATE_AND_CODE reports null.
     */
    override fun previousStep() {
        super.previousStep()

        val step = when(currentStep) {
            CardSteps.NUMBER -> CardSteps.NAME.eventName
            CardSteps.EXPIRATION_DATE_AND_CODE -> null

            CardSteps.NAME -> CardSteps.EXPIRATION_DATE_AND_CODE.eventName
            CardSteps.ADDITIONAL_INFO -> CardSteps.EXPIRATION_DATE_AND_CODE.eventName
        }

        reportEvent(EventsType.paymentMethodForm_clickedPrevious.name, this.currentStep.eventName, this.currentStep.eventName, step)
    }

    /**
     * Wraps the arguments in an EventDTO whose paymentStatus is always "step_by_step" and sends it
     * with the checkout model; nothing is sent while the reporter is null.
     */
    private fun reportEvent(
    eventName: String,
    step: String? = null,
    currentStep: String? = null,
    previousStep: String? = null,
    reason: String? = null,
) {
    eventReporter?.let {
        it.reportEventWithCheckoutModel(
            EventDTO(
            event = eventName,
            params = ParamsDTO(
                paymentStatus = "step_by_step",
                step = step,
                reason = reason,
                previousStep = previousStep,
                currentStep = currentStep
            )
        ), context, checkoutModel)
    }
}



    /**
     * Must run before the user acts: the callbacks and required fields are stored here, and the
     * later steps and getters read them.
     */
    internal fun setUpView(
        paymentActionForm: PaymentActionForm,
        onClose: () -> Unit,
        onCompleteForm: (PaymentCardInformation, CustomerPayer, InstallmentsInformation?) -> Unit
    ) {
        this.onClose = onClose
        this.onCompleteForm = onCompleteForm

       // Applied before the prefills, because it builds the phone spinner that
       // setUpPhoneInformation then selects from, and because validateAdditionalInfo below reads
       // the stored set.
       paymentActionForm.requiredFields?.let { paramRequiredFields ->
           setRequiredFields(paramRequiredFields)
       }

        setUpDocumentFields(paymentActionForm)
        // Runs after the phone spinner has preselected the checkout country's prefix, so a
        // customer phone country code replaces that default.
        setUpPhoneInformation(paymentActionForm)
        setUpEmailInformation(paymentActionForm)
        setUpGenderField(paymentActionForm)
        setUpAddressInformation(paymentActionForm)
        setUpCountries(paymentActionForm.countryCodeCheckout)

        // When any additional field is required, the form shows the additional-info step
        // immediately; otherwise it opens at the card number.
        if(validateAdditionalInfo())
            cardAdditionalInfoStep()
        else
            cardNumberStep()
    }

    /**
     * Links the base screen's onComplete to submit, the close icon to a close event plus onClose,
     * and the card-type switch to the installment query and the type used at submit.
     */
    private fun listener() {
        onComplete = { onCompleteFormClick() }
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            reportEvent(EventsType.paymentMethodForm_closed.name, currentStep.eventName, reason = "close_button")
            onClose?.invoke()
        }
        switchCardType.setOnCheckedChangeListener { checked, _ ->
            run {
                // Installments are queried again only on the number step, only when switching to
                // credit, and only after a brand status exists; the trailing true is passed only
                // from this path.
                if (currentStep == CardSteps.NUMBER && checked) {
                    currentStatus?.let {
                        val iin = it.iin ?: ""
                        val currentCardType = it.cardType ?: ""
                        val issuerName = it.issuerName ?: ""
                        val issuerCode = it.issuerCode ?: ""
                        viewModel.getInstallmentsInformationAndCardInfo(
                            iin,
                            currentCardType,
                            issuerName,
                            issuerCode,
                            checkoutModel.checkoutSession,
                            true
                        )
                    }
                }

                // Stored for submit, where it takes precedence over the detected cardType, and for
                // cardIsCredit, which only checks the switch once this is set.
                val cardTypeSelected = if (checked) "CREDIT" else "DEBIT"
                switchSelectedCardType = cardTypeSelected
            }
        }
    }

    /**
     * Does nothing when validateForm fails; otherwise it reports the submit event and, if a
     * callback is set, builds the card, payer and installment data for it.
     */
    private fun onCompleteFormClick() {
        val validateForm = validateForm()

        if(validateForm) {
            // Split on "/": part 0 is the month and part 1 the year, e.g. "07/29" gives 7 and 29;
            // text without "/" fills only the month, leaving the year null, and parts after the
            // second are ignored.
            val expirationDate = cardDataStackView.textFieldExpirationDate.text.split("/")
            var expirationMonth = ""
            var expirationYear = ""

            if(expirationDate.isNotEmpty()) {
                expirationDate.forEachIndexed { index, s ->
                    if(index == 0)
                        expirationMonth = s
                    if(index == 1)
                        expirationYear = s
                }
            }

            // Reported before the callback runs, and also when no callback is set.
            reportEvent(EventsType.paymentMethodForm_submitted.name, currentStep.eventName)

            onCompleteForm?.let {
                // Spaces are removed from the number, e.g. "4111 1111" becomes "41111111"; toSave
                // can be true only when the singleton's config enables saving cards.
                val cardInformation = PaymentCardInformation(
                    name = textFieldName.text.cleanAndUpperCase(),
                    number = textFieldNumber.text.replace(" ", ""),
                    iin = cardIin,
                    type = switchSelectedCardType ?: cardType,
                    expirationMonth = if(expirationMonth.isNotEmpty()) expirationMonth.toInt() else null,
                    expirationYear = if(expirationYear.isNotEmpty()) expirationYear.toInt() else null,
                    securityCode = getSecurityCode(),
                    brand = cardBrand,
                    issuerName = cardIssuerName,
                    issuerCode = cardIssuerCode,
                    toSave = if(Yuno.getInstance(context).config.saveCardEnabled) saveCardCheckBox.isChecked else false
                )

                // A document is built only when the document is required; its type code falls back
                // to "" when no model matches.
                val documentNumber = getDocumentNumber()
                val document = if(documentNumber != null)
                    Document(
                        documentNumber,
                        getDocumentTypeCode()
                    )
                else null

                // Each payer part is null unless its field is required, so a form without
                // requiredFields sends only gender, address-free data and the device fingerprint.
                val payer = CustomerPayer(
                    phone = getPhoneInformation(),
                    email = getEmailInformation(),
                    document = document,
                    gender =  getGenderCode(),
                    deviceFingerPrint = viewModel.getFraudDeviceFingerPrint(checkoutModel, context),
                    address = getAddressInformation(),
                )
                // Installments are null unless the spinner is currently visible.
                it(cardInformation, payer, getInstallments())
            }
        }
    }
    /**
     * The selected item's code is parsed as the installment count and its id is the plan id,
     * matching how setInstallments builds the items.
     */
    private fun getInstallments(): InstallmentsInformation? {
        return if(spinnerInstallments.visibility == View.VISIBLE) {
            InstallmentsInformation(
                value = (spinnerInstallments.selectedItemByCode?.code ?: "").toInt(),
                id = spinnerInstallments.selectedItemByCode?.id ?: ""
            )
        }else null
    }

    /**
     * Needs an explicit true, so a null required-field set sends no document number.
     */
    private fun getDocumentNumber() =
        if(fieldsRequired?.document == true)
            documentInfoView.getText()
        else null
    /**
     * Matches on the selected description and the checkout country, not on the code; all models
     * are scanned and the last match wins, and "" is returned when documents are not loaded or
     * none match.
     */
    private fun getDocumentTypeCode(): String {
        val documentModels = viewModel.documents.value ?: return ""
        var result = ""
        documentModels.forEach { model ->
            if(
                model.description == documentInfoView.getSelectedItemComplete()?.description &&
                model.country == checkoutModel.countryCode
            ) {
                result = model.code
            }
        }
        return result
    }
    /**
     * Returned only when email is required and textFieldEmail has at least one child view.
     */
    private fun getEmailInformation() =
        if(fieldsRequired?.email == true && textFieldEmail.childCount != 0) textFieldEmail.text else null

    /**
     * The country code is the selected item's text after its first "+", e.g. "<icon> +57" gives
     * "57"; text without "+" is returned whole.
     */
    private fun getPhoneInformation() =
        if(fieldsRequired?.phone == true && phoneInformationView.text.isNotEmpty())
            Phone(number = phoneInformationView.text, countryCode = phoneInformationView.selectedItem.toString()
                .substringAfter("+"))
        else null

    private fun getCardTypeValue(): String {
        return if(switchCardType.getCheckedText() == context.getString(R.string.card_type_credit))
            "CREDIT"
        else "DEBIT"
    }

    /**
     * The country code is found by matching the spinner's selected name to the repository's names,
     * with "" when nothing matches; addressLine2 is always sent empty.
     */
    private fun getAddressInformation() : Address? {
        return if(fieldsRequired?.billingAddress == true)
            Address(
                addressLine1 = textFieldAddress.text,
                addressLine2 = "",
                country = countries.value?.find { it.name == spinnerCountry.selectedItem }?.code ?: "",
                zipCode = textFieldZipCode.text,
                city = textFieldCity.text,
                state = textFieldState.text
            )
        else null
    }

    /**
     * Maps the localized label back to "F" or "M"; any other selection, or none, gives null. It is
     * the reverse of getGenderComplete.
     */
    internal fun getGenderCode() : String? {
        return when(spinnerGender.selectedItem) {
            context.getString(R.string.payment_form_gender_female) -> "F"
            context.getString(R.string.payment_form_gender_male) -> "M"
            else -> null
        }
    }

    /**
     * Trimmed code, or null when the CVV is not required or left empty.
     */
    private fun getSecurityCode() =
        if(fieldsRequired?.securityCode == true && cardDataStackView.textFieldVerificationCode.text.isNotEmpty())
            cardDataStackView.textFieldVerificationCode.text.trim()
        else null

    /**
     * The back button shows here only when additional info is required, which is the case where
     * setUpView opens on the additional-info step instead.
     */
    override fun cardNumberStep() {
        super.cardNumberStep()
        previousStepButton.visibility = if(validateAdditionalInfo()) View.VISIBLE else View.GONE
    }

    /**
     * Hidden only on an explicit false, so a null required-field set keeps the document input
     * visible.
     */
    override fun cardHolderNameStep() {
        super.cardHolderNameStep()
        if(fieldsRequired?.document == false)
            documentInfoView.visibility = View.GONE
        else
            documentInfoView.visibility = View.VISIBLE
    }

    /**
     * Entering this step is one of the two points where the installments spinner can become
     * visible.
     */
    override fun cardExpDateAndCodeStep() {
        super.cardExpDateAndCodeStep()
        hasToShowInstallmentsComponent()
    }


    /**
     * Each additional input shows only when its flag is true; focus goes to the first required of
     * address, phone and email in that order, and gender never takes focus.
     */
    override fun cardAdditionalInfoStep() {
        super.cardAdditionalInfoStep()
        textFieldAddress.visibility = if(fieldsRequired?.billingAddress == true) View.VISIBLE else View.GONE
        spinnerCountry.visibility = if(fieldsRequired?.billingAddress == true) View.VISIBLE else View.GONE
        spinnerGender.visibility = if(fieldsRequired?.gender == true) View.VISIBLE else View.GONE
        textFieldCity.visibility = if(fieldsRequired?.billingAddress == true) View.VISIBLE else View.GONE
        textFieldZipCode.visibility = if(fieldsRequired?.billingAddress == true) View.VISIBLE else View.GONE
        textFieldState.visibility = if(fieldsRequired?.billingAddress == true) View.VISIBLE else View.GONE
        textFieldEmail.visibility = if(fieldsRequired?.email == true) View.VISIBLE else View.GONE
        phoneInformationView.visibility = if(fieldsRequired?.phone == true) View.VISIBLE else View.GONE

        if(fieldsRequired?.billingAddress == true) textFieldAddress.requestFocus()
        else if(fieldsRequired?.phone == true) phoneInformationView.requestFocus()
        else if(fieldsRequired?.email == true) textFieldEmail.requestFocus()
    }

    /******************INSTALLMENTS*********************/
    override fun setInstallments(status: InstallmentStatus) {
        // One item per installment option: code is the installment count, the description is the
        // shared localized label and id is the plan code; a null plan or list leads to the empty
        // list below.
        val list = status.installments?.installment?.map { installment ->
            ListItem(
            code = installment.installment,
            description = context.getString( R.string.payment_form_installments),
            id = status.installments.code
            )
        }

        list?.map { ListItem(
            code = it.code,
            description = it.description,
            id = it.id
            )
        }?.let {
            // Replaces the spinner's options, so a status without installments clears any options
            // from an earlier card.
            spinnerInstallments.optionsByCode = it
        } ?: run{
            spinnerInstallments.optionsByCode = emptyList()
        }

        // Visibility is only re-checked when the user is already on the expiration step; otherwise
        // cardExpDateAndCodeStep checks on entry.
        if(currentStep == CardSteps.EXPIRATION_DATE_AND_CODE)
            hasToShowInstallmentsComponent()
    }

    /**
     * Stores the status for the switch listener and syncs the switch to the detected type;
     * installments are requested only when required.
     */
    override fun setUpCardBrand(status: CardScreenStatus) {
        super.setUpCardBrand(status)

        currentStatus = status

        switchCardType.setCurrentType(status.cardType ?: "")

        if(fieldsRequired?.installments == true) {
            val iin = status.iin ?: ""
            val cardType = status.cardType?:""
            val issuerName = status.issuerName ?: ""
            val issuerCode = status.issuerCode ?: ""

            viewModel.getInstallmentsInformationAndCardInfo(
                iin,
                cardType,
                issuerName,
                issuerCode,
                checkoutModel.checkoutSession
            )
            // Runs after the request; a short iin hides and clears the spinner at once.
            handleInstallmentsVisibility(status.iin ?: "")
        }
    }

    /**
     * An iin of fewer than 12 characters, e.g. a 6-digit one, hides the spinner and drops its
     * options; 12 or more leaves the spinner untouched.
     */
    private fun handleInstallmentsVisibility(iin: String) {
        if(iin.length < 12){
            spinnerInstallments.visibility = View.GONE
            spinnerInstallments.optionsByCode = emptyList()
        }
    }

    /**
     * Only ever makes the spinner visible; hiding is left to handleInstallmentsVisibility.
     */
    private fun hasToShowInstallmentsComponent() {
        if(fieldsRequired?.installments == true)
            if(
                spinnerInstallments.optionsByCode.isNotEmpty() &&
                cardIsCredit()
            )
                spinnerInstallments.visibility = View.VISIBLE
    }

    /**
     * Treats the card as credit while the switch has not been used (no selected type yet); after
     * that, it is credit only when the switch's checked label equals the localized credit text.
     */
    private fun cardIsCredit(): Boolean {
        val currentSwitchType = switchSelectedCardType
        if(!currentSwitchType.isNullOrEmpty()) {
            if (
                switchCardType.getCheckedText() == context.getString(R.string.card_type_credit)
            ) {
                return true
            }
            return false
        }
        return true
    }
    /***************************************************/
    /*******************FIELDS REQUIRED*****************/
    private fun setRequiredFields(fieldsRequired: FieldsRequired) {
        // Stored before setUpFields, which reads it; the step methods and getters read it later.
        this.fieldsRequired = fieldsRequired

        setUpFields()
    }

    /**
     * The document and CVV inputs are hidden only on an explicit false, and the phone spinner is
     * built only when phone is required.
     */
    private fun setUpFields() {
        if(fieldsRequired?.document == false)
            documentInfoView.visibility = View.GONE
        if(fieldsRequired?.securityCode == false)
            cardDataStackView.handleCvvFieldVisibility(false)
        if(fieldsRequired?.phone == true)
            initPhoneSpinner()
    }

    /***************************************************/
    /******************ADDITIONAL FIELDS*****************/
    private fun setUpAddressInformation(paymentActionForm: PaymentActionForm) {
        // Prefilled whether or not the address is required; missing parts become "".
        textFieldAddress.setText(paymentActionForm.customerData.address?.addressLine1 ?: "")
        textFieldCity.setText(paymentActionForm.customerData.address?.city ?: "")
        textFieldZipCode.setText(paymentActionForm.customerData.address?.zipCode ?: "")
        textFieldState.setText(paymentActionForm.customerData.address?.state ?: "")
    }
    /**
     * Options are country names; the preselected one is the name whose code equals the checkout
     * country code, and no match passes null to the spinner.
     */
    private fun setUpCountries(countryCode: String? = null) {
        spinnerCountry.options = countries.value?.map { it.name } ?: emptyList()

        countryCode?.let {code ->
            spinnerCountry.setSelectedItem(countries.value?.firstOrNull { it.code == code }?.name)
        }
    }
    /**
     * Reads requiredFields from the form itself, not the stored set; options and preselection are
     * only set when gender is required.
     */
    internal fun setUpGenderField(paymentActionForm: PaymentActionForm){
        if(paymentActionForm.requiredFields?.gender == true) {
            val genderOptions = context.resources.getStringArray(R.array.gender_list).toMutableList()
            spinnerGender.options = genderOptions

            spinnerGender.setSelectedItem(getGenderComplete(paymentActionForm.customerData.gender))
        }
    }

    /**
     * Turns the customer's "M" or "F" into the localized label the spinner lists; any other value
     * gives null.
     */
    private fun getGenderComplete(gender: String?) =
        when(gender) {
            "M" -> context.getString(R.string.payment_form_gender_male)
            "F" -> context.getString(R.string.payment_form_gender_female)
            else -> null
        }

    /**
     * Prefilled whether or not email is required; a missing email becomes "".
     */
    private fun setUpEmailInformation(paymentActionForm: PaymentActionForm) {
        textFieldEmail.setText(paymentActionForm.customerData.email ?: "")
    }

    private fun setUpPhoneInformation(paymentActionForm: PaymentActionForm) {
        // A missing phone number becomes "" and still goes through hasOnlyNumbers before the view
        // is filled.
        val number = paymentActionForm.customerData.phone?.number ?: ""
        if(number.hasOnlyNumbers()) {
            phoneInformationView.text = paymentActionForm.customerData.phone?.number ?: ""
        }

        // The customer's raw country code is set as the selection, replacing the default chosen by
        // initPhoneSpinner.
        paymentActionForm.customerData.phone?.countryCode?.let {
            completeCountryCode(it)
        }
    }

    /**
     * Options are only the document types of the checkout country, or an empty list when documents
     * are not loaded; the selection listener gets the full list with that country.
     */
    private fun setUpDocumentFields(paymentActionForm: PaymentActionForm) {
        val allDocuments = viewModel.documents.value

        allDocuments?.filter { model -> model.country == paymentActionForm.countryCodeCheckout }
            ?.map { model ->
                ListItem(
                    code = model.code,
                    description = model.description
                )
            }?.let {
                documentInfoView.setOptions(it)
            }?: run { documentInfoView.setOptions(emptyList())}

        viewModel.documents.value?.let {
            documentInfoView.setOnSelectedItemListener(it, paymentActionForm.countryCodeCheckout)
        }

        // A stored customer document preselects its type when a model matches by code and country,
        // and its number is filled even when no type matches.
        paymentActionForm.customerData.document?.let {
            val model = viewModel.documents.value?.firstOrNull { model ->
                model.code == it.documentType &&
                        model.country == paymentActionForm.countryCodeCheckout
            }
            if(model != null)
                documentInfoView.setSelectedItemComplete(ListItem(
                    code = model.code,
                    description = model.description
                ))
            documentInfoView.setText(it.documentNumber ?: "")
        }
    }

    /**
     * True when any of phone, email, billing address or gender is required; it picks the opening
     * step and the number step's back button.
     */
    private fun validateAdditionalInfo() =
        fieldsRequired?.phone == true ||
            fieldsRequired?.email == true ||
            fieldsRequired?.billingAddress == true ||
            fieldsRequired?.gender == true

    private fun selectPhoneCode(phoneCode: String?) {
        phoneInformationView.selectedItem = phoneCode
    }



    /**
     * Builds one item per country whose code is the icon plus "+" and the prefix name, carrying
     * the prefix regex; it also records the checkout country's prefix, e.g. "+57" for a prefix
     * named 57, and preselects it when found.
     */
    private fun initPhoneSpinner() {
        val list = countries.value?.map {
            if(checkoutModel.countryCode == it.code) {
                currentCountryPhoneCode = "+${it.prefixPhone.name}"
            }

            ListItem(
                code = "${it.icon} +${it.prefixPhone.name}" ,
                description = "",
                regex = it.prefixPhone.regex
            )


        } ?: listOf()

        phoneInformationView.options = list

        if(currentCountryPhoneCode.isNotEmpty())
            selectPhoneCode(currentCountryPhoneCode)
    }
    private fun completeCountryCode(countryCode: String)  {
        phoneInformationView.selectedItem = countryCode
    }

}
