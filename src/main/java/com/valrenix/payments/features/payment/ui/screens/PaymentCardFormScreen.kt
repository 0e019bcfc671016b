/*
 * Shows the card payment form, gathers card details and optional payer data, and passes them to
 * the onCompleteForm callback. The two private helpers at the top resolve dependencies from the
 * injector's instance, creator and factory maps, and the screen takes its repositories and
 * checkout model from them when it is built. setUpView must run before a submit: it stores the
 * callbacks, applies the required fields and prefills the sections that are visible. Field
 * visibility is the state the steps share, because every payer getter returns null or skips a
 * section whose view is hidden. The overrides refresh installments as card data changes, and each
 * form event is reported through the optional event reporter.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.widget.ImageView
import androidx.core.view.isVisible
import com.valrenix.components.extensions.cleanAndUpperCase
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.hasOnlyNumbers
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.CountryRepository
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.screens.CardFormScreen
import com.valrenix.payments.features.base.ui.screens.CardScreenStatus
import com.valrenix.payments.features.base.ui.screens.InstallmentStatus
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentActionForm
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.Phone

// Resolves a dependency: a cached instance, a creator (cached after first use) or a factory; throws if none is registered.
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> Context.inject(): T {
    val injector = getInjector(this)
    val name = T::class.java.name
    return when {
        // A cached object is returned as is, so every caller shares one instance.
        injector.instances.containsKey(name) -> injector.instances[name] as T
        injector.creators.containsKey(name) -> {
            // The creator runs only on the first lookup; storing its result in instances makes
            // later lookups take the branch above.
            val instance = (injector.creators[name] as () -> Any)()
            injector.instances[name] = instance
            instance as T
        }
        // A factory result is never stored, so each call builds a new object.
        injector.factories.containsKey(name) -> (injector.factories[name] as () -> Any)() as T
        else -> throw Exception("Object not injected " + T::class.java.canonicalName)
    }
}

// Same lookup as inject(), but yields null when nothing is registered.
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> Context.injectOrNull(): T? {
    val injector = getInjector(this)
    val name = T::class.java.name
    return when {
        injector.instances.containsKey(name) -> injector.instances[name] as T?
        injector.creators.containsKey(name) -> {
            val instance = (injector.creators[name] as () -> Any)()
            injector.instances[name] = instance
            instance as T?
        }
        // The only difference from inject() is this fallback: an unregistered type yields null
        // instead of an exception.
        injector.factories.containsKey(name) -> (injector.factories[name] as () -> Any)() as T?
        else -> null
    }
}

/**
 * Extends the shared card form and adds payer sections (phone, email, gender, document, billing
 * address) and installment handling.
 */
internal class PaymentCardFormScreen(context: Context) : CardFormScreen(context) {

    /**
     * Lazy and nullable, so the screen still works without a registered reporter; reportEvent then
     * sends nothing.
     */
    private val eventReporter: YunoEventReporter? by lazy { context.injectOrNull<YunoEventReporter>() }
    /**
     * Resolved eagerly while the screen is built, so a missing registration for any of these three
     * makes construction throw.
     */
    private val documents: UserDocumentRepository = context.inject()
    private val checkoutModel: CheckoutModel = context.inject()
    private val countries: CountryRepository = context.inject()
    private var onClose: (() -> Unit)? = null
    private var onCompleteForm: ((PaymentCardInformation, CustomerPayer, InstallmentsInformation?) -> Unit)? = null
    /**
     * Stays empty unless initPhoneSpinner finds the checkout country in the country list; it holds
     * a "+prefix" value such as "+54".
     */
    private var currentCountryPhoneCode = ""
    /**
     * Last card status from setUpEditText; the card type switch reuses it to request installments
     * again.
     */
    private var currentStatus: CardScreenStatus? = null

    init {
        // The viewed event is sent once per screen, before any listener is attached.
        reportEvent(EventsType.paymentMethodForm_viewed.name)
        listener()
    }

    private fun completeCountryCode(phoneCode: String) {
        // Assigns the customer's stored phone code exactly as it was received.
        phoneInformationView.selectedItem = phoneCode
    }

    private fun getAddressInformation(): Address? {
        // Billing address is sent only when the address section is shown; the country name picked
        // in the spinner is mapped back to its code, and an unmatched name gives "".
        if (textFieldAddress.isVisible) {
            return Address(
                addressLine1 = textFieldAddress.text,
                addressLine2 = "",
                country = countries.value?.firstOrNull { it.name == spinnerCountry.selectedItem }?.code ?: "",
                city = textFieldCity.text,
                state = textFieldState.text,
                zipCode = textFieldZipCode.text,
            )
        }
        return null
    }

    private fun getCardTypeValue(): String {
        // Compares the checked label with the localized credit label; any other label, including
        // an unset one, maps to "DEBIT".
        return if (switchCardType.getCheckedText() == context.getString(R.string.card_type_credit)) {
            "CREDIT"
        } else {
            "DEBIT"
        }
    }

    private fun getDocumentNumber(): String? {
        return if (fieldDocument.isVisible) {
            fieldDocument.text
        } else {
            null
        }
    }

    private fun getDocumentTypeCode(): String {
        // With no loaded documents the type code is "".
        val documentsList = documents.value ?: return ""
        var documentTypeCode = ""
        // Every entry is scanned and the last match wins; both the description chosen in the
        // spinner and the checkout country must match. Example: "DNI" listed for "AR" and "PE"
        // with checkout country "PE" gives the "PE" entry's code.
        for (document in documentsList) {
            if (document.description == spinnerDocument.selectedItem && checkoutModel.countryCode == document.country) {
                documentTypeCode = document.code
            }
        }
        return documentTypeCode
    }

    private fun getEmailInformation(): String? {
        return if (textFieldEmail.isVisible) {
            textFieldEmail.text
        } else {
            null
        }
    }

    private fun getGenderComplete(gender: String?): String? {
        // Inverse of getGenderCode: the stored "F"/"M" becomes the localized label used to
        // preselect the spinner; any other value gives null.
        return when (gender) {
            "F" -> context.getString(R.string.payment_form_gender_female)
            "M" -> context.getString(R.string.payment_form_gender_male)
            else -> null
        }
    }

    private fun getInstallments(): InstallmentsInformation? {
        // Only a visible spinner contributes installments; the value is the selected item's code
        // parsed as an integer.
        return if (spinnerInstallments.isVisible) {
            InstallmentsInformation(
                value = (spinnerInstallments.selectedItemByCode?.code ?: "").toInt(),
                id = spinnerInstallments.selectedItemByCode?.id ?: "",
            )
        } else {
            null
        }
    }

    private fun getPhoneInformation(): Phone? {
        // Everything up to and including "+" is dropped, so a selection "AR +54" is sent as
        // countryCode "54".
        if (phoneInformationView.isVisible) {
            val phoneCode = phoneInformationView.selectedItem.toString()
            return Phone(
                countryCode = phoneCode.substringAfter("+"),
                number = phoneInformationView.text,
            )
        }
        return null
    }

    private fun getSecurityCode(): String? {
        // Null when the field is hidden or empty; otherwise surrounding whitespace is trimmed.
        return if (cardDataStackView.textFieldVerificationCode.isVisible &&
            cardDataStackView.textFieldVerificationCode.text.isNotEmpty()
        ) {
            cardDataStackView.textFieldVerificationCode.text.trim()
        } else {
            null
        }
    }

    private fun initPhoneSpinner() {
        // Each option is labelled "icon +prefix" and carries that country's phone regex; while
        // mapping, the checkout country's prefix is remembered for preselection.
        phoneInformationView.options = 
            countries.value
                ?.map {
                    if (checkoutModel.countryCode == it.code) {
                        currentCountryPhoneCode = "+" + it.prefixPhone.name
                    }
                    ListItem(
                        code = "${it.icon} +${it.prefixPhone.name}",
                        description = "",
                        regex = it.prefixPhone.regex,
                    )
                } ?: emptyList()
        
        // Nothing is preselected when the checkout country is not in the list.
        if (currentCountryPhoneCode.isNotEmpty()) {
            selectPhoneCode(currentCountryPhoneCode)
        }
    }

    private fun listener() {
        // Turning the switch on (when visible and the card is not a voucher) requests installments
        // again with the last card status; turning it off just hides the spinner.
        switchCardType.setOnCheckedChangeListener { checked, _ ->
            if (checked &&
                switchCardType.isVisible &&
                cardType != "VOUCHER"
            ) {
                currentStatus?.let { status ->
                    viewModel.getInstallmentsInformationAndCardInfo(
                        status.iin ?: "",
                        status.cardType ?: "",
                        status.issuerName ?: "",
                        status.issuerCode ?: "",
                        checkoutModel.checkoutSession,
                        true,
                    )
                }
            }
            // The spinner reappears only if it already has options, so an empty result keeps it
            // hidden.
            spinnerInstallments.isVisible = checked && spinnerInstallments.optionsByCode.isNotEmpty()
        }

        button.setOnClickListener { onCompleteFormClick() }

        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            // The close button and the back-press handler report the same closed event with reason
            // "close_button".
            reportEvent(EventsType.paymentMethodForm_closed.name, reason = "close_button")
            onClose?.invoke()
        }
    }

    private fun onCompleteFormClick() {
        if (validateForm()) {
            // Expiry is split on "/": "08/27" gives month 8 and year 27; a part that is missing
            // stays empty and becomes null, and parts after the second are ignored.
            val cardExpirationDate = cardDataStackView.textFieldExpirationDate.text.split("/")
            var expMonth = ""
            var expYear = ""
            cardExpirationDate.forEachIndexed { index, date ->
                if (index == 0) {
                    expMonth = date
                }
                if (index == 1) {
                    expYear = date
                }
            }
            // The submitted event is sent before the callback, and only after validation passes.
            reportEvent(EventsType.paymentMethodForm_submitted.name)
            onCompleteForm?.invoke(
                PaymentCardInformation(
                    name = textFieldName.text.cleanAndUpperCase(),
                    number = textFieldNumber.text.replace(" ", ""),
                    iin = cardIin,
                    type = if (switchCardType.isVisible) getCardTypeValue() else cardType,
                    expirationMonth = if (expMonth.isNotEmpty()) expMonth.toInt() else null,
                    expirationYear = if (expYear.isNotEmpty()) expYear.toInt() else null,
                    securityCode = getSecurityCode(),
                    toSave = if (Yuno.getInstance(context).config.saveCardEnabled) saveCardCheckBox.isChecked else false,
                    brand = cardBrand,
                    issuerName = issuerName,
                    issuerCode = issuerCode,
                ),
                CustomerPayer(
                    phone = getPhoneInformation(),
                    gender = getGenderCode(),
                    email = getEmailInformation(),
                    document = getDocumentNumber()?.let {
                        // A document is attached only when the document field is visible; its type
                        // code comes from the spinner selection.
                        Document(
                            documentNumber = it,
                            documentType = getDocumentTypeCode(),
                        )
                    },
                    address = getAddressInformation(),
                    deviceFingerPrint = viewModel.getFraudDeviceFingerPrint(checkoutModel, context),
                ),
                getInstallments(),
            )
        }
    }

    private fun reportEvent(eventName: String, reason: String? = null) {
        // Without a reporter the event is dropped silently.
        val paramsEvent = eventReporter ?: return
        paramsEvent.reportEventWithCheckoutModel(
            event = EventDTO(
                event = eventName,
                params = ParamsDTO(
                    reason = reason,
                    formType = "one_step",
                    step = "step_one",
                ),
            ),
            context = context,
            checkoutModel = checkoutModel,
        )
    }

    private fun selectDocumentType(documentType: String) {
        // The type code is matched together with the checkout country, and the matching
        // description is what gets selected; no match selects "".
        spinnerDocument.setSelectedItem(documents.value?.firstOrNull { it.code == documentType && it.country == checkoutModel.countryCode }?.description ?: "")
    }

    private fun selectPhoneCode(phoneCode: String) {
        phoneInformationView.selectedItem = phoneCode
    }

    private fun setUpAddressInformation(paymentActionForm: PaymentActionForm) {
        // Missing address parts are filled with "" so the fields are cleared, not left with
        // earlier text.
        textFieldAddress.setText(paymentActionForm.customerData.address?.addressLine1 ?: "")
        textFieldCity.setText(paymentActionForm.customerData.address?.city ?: "")
        textFieldZipCode.setText(paymentActionForm.customerData.address?.zipCode ?: "")
        textFieldState.setText(paymentActionForm.customerData.address?.state ?: "")
    }

    private fun setUpCountries(countryCode: String? = null) {
        // Country names are the spinner options; the code is recovered from the name later in
        // getAddressInformation.
        spinnerCountry.options = 
            countries.value
                ?.map { it.name } ?: emptyList()
        

        if (countryCode != null) {
            // An unknown country code passes null to setSelectedItem.
            spinnerCountry.setSelectedItem(countries.value
                ?.firstOrNull { it.code == countryCode }?.name)
        }
    }

    private fun setUpDocumentFields(paymentActionForm: PaymentActionForm) {
        // Only document types for the checkout country are offered.
        spinnerDocument.options = 
            documents.value
                ?.filter { it.country == paymentActionForm.countryCodeCheckout }
                ?.map { it.description } ?: emptyList()
        

        // Choosing a document type copies that type's regex to the number field; a description
        // with no match leaves the regex unchanged.
        spinnerDocument.onItemSelected = setOnItemSelected@{ document, _ ->
            val field = documents.value
                ?.firstOrNull { it.description == document && it.country == paymentActionForm.countryCodeCheckout } ?: return@setOnItemSelected
            fieldDocument.setRegex(field.regex)
        }

        // The customer's stored document is applied after the options and handler are in place.
        paymentActionForm.customerData.document?.let { documentBodyModel ->
            documentBodyModel.documentType?.let { selectDocumentType(it) }
            fieldDocument.setText(documentBodyModel.documentNumber ?: "")
        }
    }

    private fun setUpPhoneInformation(paymentActionForm: PaymentActionForm) {
        // The stored number is prefilled only if hasOnlyNumbers accepts it; the country code is
        // applied either way when present.
        if ((paymentActionForm.customerData.phone?.number ?: "").hasOnlyNumbers()) {
            phoneInformationView.text = paymentActionForm.customerData.phone?.number ?: ""
        }
        paymentActionForm.customerData.phone?.countryCode?.let { completeCountryCode(it) }
    }

    private fun shimmerInstallmentsVisibility(isVisible: Boolean) {
        // While loading, the shimmer takes the spinner's place; stopping it does not bring the
        // spinner back, because setInstallments sets that visibility afterwards.
        if (isVisible) {
            if (spinnerInstallments.isVisible) {
                spinnerInstallments.isVisible = false
            }
            shimmerInstallments.startShimmer()
            shimmerInstallments.isVisible = true
        } else {
            shimmerInstallments.stopShimmer()
            shimmerInstallments.isVisible = false
        }
    }

    internal fun getGenderCode(): String? {
        return when (spinnerGender.selectedItem) {
            context.getString(R.string.payment_form_gender_female) -> "F"
            context.getString(R.string.payment_form_gender_male) -> "M"
            else -> null
        }
    }

    fun onBackPressedEvent() {
        reportEvent(EventsType.paymentMethodForm_closed.name, "close_button")
    }

    override fun setInstallments(status: InstallmentStatus) {
        // Loading state drives the shimmer first; options change only when the status carries
        // installments.
        shimmerInstallmentsVisibility(status.isLoading)
        status.installments?.run {
            // Each installment is labelled with the shared installments text, and the second map
            // copies the items into new ListItems with the same fields.
            installment?.map {
                ListItem(
                    code = it.installment,
                    description = context.getString(R.string.payment_form_installments),
                    id = code,
                )
            }?.map {
                ListItem(
                    code = it.code,
                    description = it.description,
                    id = it.id,
                )
            }?.let { spinnerInstallments.optionsByCode = it }
        }
        // Visible only for a non-empty list; null installments hide the spinner but keep the old
        // options.
        spinnerInstallments.isVisible = status.installments?.installment?.isNotEmpty() == true
    }

    override fun setUpEditText(status: CardScreenStatus) {
        // The base class handles the card fields first; the status is then kept for the card type
        // switch listener.
        super.setUpEditText(status)
        currentStatus = status
        switchCardType.setCurrentType(status.cardType ?: "")
        // Installments are requested only when the form requires them, and never for voucher
        // cards.
        if (fieldsRequired?.installments == true && cardType != "VOUCHER") {
            viewModel.getInstallmentsInformationAndCardInfo(
                status.iin ?: "",
                status.cardType ?: "",
                status.issuerName ?: "",
                status.issuerCode ?: "",
                checkoutModel.checkoutSession,
            )

            // Example: an iin of "4509" (length 4) hides the spinner even though the request was
            // sent; null or empty iin leaves it as it is.
            if (!status.iin.isNullOrEmpty() && status.iin.length < 12) {
                spinnerInstallments.isVisible = false
            }
        }
    }

    override fun setUpFields() {
        // Document and security code are hidden only when explicitly false; a null fieldsRequired
        // leaves every default visibility unchanged.
        if (fieldsRequired?.document == false) {
            spinnerDocument.isVisible = false
            fieldDocument.isVisible = false
        }

        if (fieldsRequired?.securityCode == false) {
            cardDataStackView.textFieldVerificationCode.isVisible = false
        }

        // Phone, email, gender and billing address are shown only when explicitly true.
        if (fieldsRequired?.phone == true) {
            initPhoneSpinner()
            phoneInformationView.isVisible = true
        }

        if (fieldsRequired?.email == true) {
            textFieldEmail.isVisible = true
        }

        if (fieldsRequired?.gender == true) {
            setUpGenderField(true)
        }

        if (fieldsRequired?.billingAddress == true) {
            textFieldAddress.isVisible = true
            textFieldState.isVisible = true
            spinnerCountry.isVisible = true
            textFieldCity.isVisible = true
            textFieldZipCode.isVisible = true
        }
    }

    internal fun setUpGenderField(show: Boolean) {
        if (show) {
            // Gender options come from a string array resource, so getGenderCode works only if
            // those labels match the female and male strings.
            spinnerGender.options = 
                context.resources.getStringArray(R.array.gender_list).toList()
            
        }

        // Passing false hides the spinner and leaves its options as they are.
        spinnerGender.isVisible = show
    }

    fun setUpView(paymentActionForm: PaymentActionForm, onClose: () -> Unit, onCompleteForm: (PaymentCardInformation, CustomerPayer, InstallmentsInformation?) -> Unit) {
        this.onClose = onClose
        this.onCompleteForm = onCompleteForm

        // Set required fields
        paymentActionForm.requiredFields?.let {
            // Each prefill below checks visibility, so it depends on the state left after
            // setRequiredFields.
            setRequiredFields(it)
        }

        if (fieldDocument.isVisible) {
            setUpDocumentFields(paymentActionForm)
        }

        if (phoneInformationView.isVisible) {
            setUpPhoneInformation(paymentActionForm)
        }

        if (textFieldAddress.isVisible) {
            setUpAddressInformation(paymentActionForm)
        }

        if (textFieldEmail.isVisible) {
            textFieldEmail.setText(paymentActionForm.customerData.email ?: "")
        }

        if (spinnerCountry.isVisible) {
            // The checkout country is preselected in the billing country spinner.
            setUpCountries(paymentActionForm.countryCodeCheckout)
        }

        if (spinnerGender.isVisible) {
            // A null or unknown stored gender passes null to setSelectedItem.
            spinnerGender.setSelectedItem(getGenderComplete(paymentActionForm.customerData.gender))
        }

        button.text = context.getString(R.string.card_complete_button)
    }
}
