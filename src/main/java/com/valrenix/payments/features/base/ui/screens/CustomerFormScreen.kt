/*
 * Base screen for a payer details form that is configured per payment method and country, then
 * collected into a CustomerPayer. Subclasses call the show* methods to reveal field groups and
 * fill their options, then may call completeForm to prefill it, and implement onCompleteFormClick.
 * Every text change calls validateButton, so the button is enabled only while validateForm passes.
 * The get*Information methods return null for a hidden group, so the visibility set by the show*
 * calls decides what the payer contains. Repositories, the checkout model and the event reporter
 * come lazily from the injector. A missing repository throws, but a missing checkout model or
 * reporter only turns off event reporting.
 */
package com.valrenix.payments.features.base.ui.screens

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.valrenix.components.extensions.ToolTipOrientation
import com.valrenix.components.extensions.buildGeneralTooltip
import com.valrenix.components.extensions.showTooltip
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.cleanAndUpperCase
import com.valrenix.payments.base.extensions.hasOnlyNumbers
import com.valrenix.payments.base.extensions.setTextSecureYuno
import com.valrenix.payments.core.repositories.CountryRepository
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.repositories.models.UserDocumentModel
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.views.CustomYunoSwitch
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.base.ui.views.SpinnerFieldItemView
import com.valrenix.payments.features.base.ui.views.TextFieldItemView
import com.valrenix.payments.features.enrollment.ENROLLMENT_TYPE_NUPAY_ENROLLED
import com.valrenix.payments.features.payment.PAYMENT_TYPE_ADDI
import com.valrenix.payments.features.payment.PAYMENT_TYPE_BANK_TRANSFER_AR
import com.valrenix.payments.features.payment.PAYMENT_TYPE_BOLETO
import com.valrenix.payments.features.payment.PAYMENT_TYPE_DAVIPLATA
import com.valrenix.payments.features.payment.PAYMENT_TYPE_NEQUI
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.PaymentActionForm
import com.valrenix.payments.features.payment.models.PseBankModel
import com.valrenix.payments.features.payment.ui.views.DocumentInformationView
import com.valrenix.payments.features.payment.ui.views.PhoneInformationView
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.payments.models.Address
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.Phone

/**
 * showPhoneFields, filterDocuments and getDocTypeCodeByCountry repeat these values as literals, so
 * changing a constant here does not change those comparisons.
 */
const val BR_COUNTRY_CODE = "BR"

const val BR_PHONE_COUNTRY_CODE = "+55"

const val BR_DOC_TYPE_CODE = "CPF"

const val CO_COUNTRY_CODE = "CO"

const val CO_NIT_TYPE_CODE = "NIT"

const val CO_DOC_TYPE_CODE = "CC"

const val CO_PASSPORT_TYPE_CODE = "PAS"

const val CO_PHONE_COUNTRY_CODE = "+57"

const val AR_PHONE_COUNTRY_CODE = "+54"

const val STRING_LENGTH_PHONE_AND_DOCUMENT = 20

const val STRING_LENGTH_FILTER = 50

/**
 * The class is also a CompoundButton listener, and onCheckedChanged sets the button's enabled
 * state directly from the checked flag.
 */
abstract class CustomerFormScreen(private val context: Context) : CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated with no parent at construction; every view field below is looked up inside this
     * view.
     */
    val view: View = View.inflate(context, R.layout.screen_payment_user_form, null)

    // Dependencies come from the injector: a cached instance, a creator (result cached) or a factory
    private val countries: CountryRepository by lazy {
        val injector = getInjector(context)
        val name = CountryRepository::class.java.name
        // Lookup is keyed by the fully qualified class name. Because the property is lazy, a
        // missing registration throws on first use, which is the first showPhoneFields or
        // showAddressFields call, not at construction.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CountryRepository
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as CountryRepository
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CountryRepository
            else -> throw Exception("Object not injected ${CountryRepository::class.java.canonicalName}")
        }
    }
    /**
     * Resolved the same way as countries; it is first used when document fields are shown or read,
     * and throws there if nothing is registered.
     */
    internal val documents: UserDocumentRepository by lazy {
        val injector = getInjector(context)
        val name = UserDocumentRepository::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as UserDocumentRepository
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as UserDocumentRepository
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as UserDocumentRepository
            else -> throw Exception("Object not injected ${UserDocumentRepository::class.java.canonicalName}")
        }
    }
    /**
     * Set only by setUpBanksSpinner; while it is null, getBanksSelected returns null.
     */
    private var banksList: List<PseBankModel>? = null
    /**
     * Filled as a side effect of initPhoneSpinner with the checkout country's prefix, for example
     * "+57"; it stays empty when no country matches.
     */
    private var currentCountryPhoneCode: String = ""
    /**
     * Called by the close icon after the closed event is reported; when it is null, the click only
     * reports the event.
     */
    internal var onClose: (() -> Unit)? = null

    /**
     * Unlike the repositories, a missing registration gives null here instead of an exception; the
     * same holds for eventReporter.
     */
    internal val checkoutModel: CheckoutModel? by lazy {
        val injector = getInjector(context)
        val name = CheckoutModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as CheckoutModel?
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as CheckoutModel?
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as CheckoutModel?
            else -> null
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
     * Kotlin runs property initializers in declaration order, so all these lookups finish before
     * the init block below uses them.
     */
    internal val textFieldName: TextFieldItemView = view.findViewById(R.id.textField_name)
    internal val editTextLastName: TextFieldItemView = view.findViewById(R.id.textField_last_name)
    internal val editTextEmail: TextFieldItemView = view.findViewById(R.id.textField_email)
    internal val phoneInformationView: PhoneInformationView = view.findViewById(R.id.layout_phone_information)
    internal val documentInfoView: DocumentInformationView = view.findViewById(R.id.layout_document_info_card)
    internal val fieldAddress: TextFieldItemView = view.findViewById(R.id.textField_address)
    internal val spinnerCountries: SpinnerFieldItemView = view.findViewById(R.id.spinner_country)
    internal val spinnerGender: SpinnerFieldItemView = view.findViewById(R.id.spinner_gender)
    internal val fieldCity: TextFieldItemView = view.findViewById(R.id.textField_city)
    internal val fieldState: TextFieldItemView = view.findViewById(R.id.textField_state)
    internal val fieldZipCode: TextFieldItemView = view.findViewById(R.id.textField_zip_code)
    internal val textTermsAndConditions: TextView = view.findViewById(R.id.textView_terms_cond)
    internal val imageViewPaymentMethod: ImageView = view.findViewById(R.id.imageView_payment_method)
    private val textViewSecurePayment: TextView = view.findViewById(R.id.textView_secure_payment)
    private val scrollView: NestedScrollView = view.findViewById(R.id.nestedScrollView_form)
    internal val button: Button = view.findViewById(R.id.button_complete_form)
    private val spinnerBanks: SpinnerFieldItemView = view.findViewById(R.id.spinner_bank)
    internal val paymentMethodType: TextView = view.findViewById(R.id.textView_payment_type)
    internal val titleForm: TextView = view.findViewById(R.id.textView_title)
    internal val containerCardType: ConstraintLayout = view.findViewById(R.id.linearLayout_card_type)
    /**
     * Looks up the same id as titleForm, so both properties refer to one TextView.
     */
    internal val titlePaymentForm: TextView = view.findViewById(R.id.textView_title)
    internal val nupayInfo: TextView = view.findViewById(R.id.textView_nupay_info)
    internal val switchCardType: CustomYunoSwitch = view.findViewById(R.id.switch_cardType)
    internal val textviewCardType: TextView = view.findViewById(R.id.textView_title_card_type)
    internal val switchCardTypeTooltip: ImageView = view.findViewById(R.id.switch_tooltip)

    internal val containerSwitchBenefit: ConstraintLayout = view.findViewById(R.id.linearLayout_benefit_type)
    internal val switchBenefit: CustomYunoSwitch = view.findViewById(R.id.switch_benefit_type)
    internal val switchBenefitTooltip: ImageView = view.findViewById(R.id.switch_tooltip_benefit_type)

    /**
     * Runs after every property initializer above, so listeners attach to views that already
     * exist.
     */
    init {
        // This first reportEvent call also forces the lazy eventReporter and checkoutModel to
        // resolve.
        reportEvent(EventsType.paymentMethodForm_viewed.name)
        addListeners()
        setUpText()
        editTextEmail.setRegex(Patterns.EMAIL_ADDRESS.pattern())
    }

    /**
     * Each field gets a validation hook, the shared scroll view and a length limit. The limits are
     * 50 for the names and 20 for phone and document; they are passed as literals, not as the
     * STRING_LENGTH constants.
     */
    private fun addListeners() {
        textFieldName.textHasChanged = { validateButton() }
        editTextLastName.textHasChanged = { validateButton() }
        editTextEmail.textHasChanged = { validateButton() }
        documentInfoView.textHasChanged = { validateButton() }
        fieldAddress.textHasChanged = { validateButton() }
        fieldCity.textHasChanged = { validateButton() }
        fieldState.textHasChanged = { validateButton() }
        fieldZipCode.textHasChanged = { validateButton() }
        phoneInformationView.setTextHasChanged { validateButton() }
        textFieldName.setScrollView(scrollView)
        editTextLastName.setScrollView(scrollView)
        editTextEmail.setScrollView(scrollView)
        documentInfoView.setScrollView(scrollView)
        fieldAddress.setScrollView(scrollView)
        fieldCity.setScrollView(scrollView)
        fieldState.setScrollView(scrollView)
        fieldZipCode.setScrollView(scrollView)
        phoneInformationView.setScrollView(scrollView)
        textFieldName.limitDigits(50)
        editTextLastName.limitDigits(50)
        phoneInformationView.limitDigits(20)
        documentInfoView.limitDigits(20)

        // Digits and symbols handed to limitTypedDigits for the name fields
        val specialCharsRegex = "[\\d.,;:?!()\\[\\]{}\"'`+\\-*/=≠><\$€£¥&@#\\\\|~_^%¡¡¿‽†‡★”«»„”№¢¢₹₱–—·±•√π÷×§∆°©®™✓‹›']"
        textFieldName.limitTypedDigits(specialCharsRegex)
        editTextLastName.limitTypedDigits(specialCharsRegex)

        // The event is reported before onClose runs, so it is still sent if onClose tears the
        // screen down.
        view.findViewById<ImageView>(R.id.imageView_close).setOnClickListener {
            reportEvent(EventsType.paymentMethodForm_closed.name, "close_button")
            this.onClose?.invoke()
        }

        button.setOnClickListener { onCompleteFormClick() }
    }

    private fun setUpText() {
        textViewSecurePayment.text = "".setTextSecureYuno(context)
    }

    /**
     * The button label fills the payment_from_button string with the method name, and Glide loads
     * the method image from urlImages.
     */
    internal fun setUpViewComponents(paymentActionForm: PaymentActionForm) {
        button.text = view.context.getString(R.string.payment_from_button, paymentActionForm.name)
        paymentMethodType.text = paymentActionForm.name
        Glide.with(context).load(paymentActionForm.urlImages).into(imageViewPaymentMethod)
    }

    abstract fun onCompleteFormClick()

    /**
     * The countries spinner is filled before it is shown. Hiding only changes visibility, and
     * getAddressInformation checks just fieldAddress to decide whether an address is returned.
     */
    internal fun showAddressFields(show: Boolean, countryCode: String? = null) {
        if (show) {
            setUpCountries(countryCode)
            fieldAddress.visibility = View.VISIBLE
            spinnerCountries.visibility = View.VISIBLE
            fieldCity.visibility = View.VISIBLE
            fieldState.visibility = View.VISIBLE
            fieldZipCode.visibility = View.VISIBLE
        } else {
            fieldAddress.visibility = View.GONE
            spinnerCountries.visibility = View.GONE
            fieldCity.visibility = View.GONE
            fieldState.visibility = View.GONE
            fieldZipCode.visibility = View.GONE
        }
    }

    internal fun showDocumentFields(show: Boolean, countryCode: String, paymentMethodType: String = "") {
        if (show) {
            setUpDocumentType(countryCode, paymentMethodType)
            documentInfoView.visibility = View.VISIBLE
        } else {
            documentInfoView.visibility = View.GONE
        }
    }

    /**
     * initPhoneSpinner must run first, because it fills the options and sets
     * currentCountryPhoneCode. Nequi, Argentine bank transfer and Boleto force +57, +54 and +55
     * whatever the checkout country is. Other methods fall back to the checkout country's prefix,
     * and nothing is preselected if none matched.
     */
    internal fun showPhoneFields(show: Boolean, paymentMethodType: String) {
        if (show) {
            initPhoneSpinner()
            when (paymentMethodType) {
                PAYMENT_TYPE_NEQUI -> selectPhoneCode("+57")
                PAYMENT_TYPE_BANK_TRANSFER_AR -> selectPhoneCode("+54")
                PAYMENT_TYPE_BOLETO -> selectPhoneCode("+55")
                else -> if (currentCountryPhoneCode.isNotEmpty()) {
                    selectPhoneCode(currentCountryPhoneCode)
                }
            }
        }
        phoneInformationView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Gender options are loaded from the gender_list array only when the field is shown.
     */
    internal fun showGenderField(show: Boolean) {
        if (show) {
            val genderList = context.resources.getStringArray(R.array.gender_list).toList()
            spinnerGender.options = genderList
        }
        spinnerGender.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Builds one item per country, labelled with its icon and "+" plus the prefix name, with the
     * prefix's regex attached. The checkout country sets currentCountryPhoneCode on the way. A
     * null repository value gives an empty list.
     */
    private fun initPhoneSpinner() {
        phoneInformationView.options = 
            countries.value?.map {
                if (checkoutModel?.countryCode == it.code)
                    currentCountryPhoneCode = "+${it.prefixPhone.name}"
                ListItem(
                    "${it.icon} +${it.prefixPhone.name}",
                    "",
                    regex = it.prefixPhone.regex
                )
            } ?: emptyList()
        
    }

    /**
     * The label and the container follow show, and the NuPay enrolled type also replaces the form
     * title. Each call builds a fresh tooltip and replaces the icon's click listener.
     */
    internal fun addSwitchCardType(show: Boolean, type: String) {
        textviewCardType.visibility = if (show) View.VISIBLE else View.GONE

        if (type == ENROLLMENT_TYPE_NUPAY_ENROLLED) {
            titlePaymentForm.text = context.getString(R.string.payment_nupay_info_title)
        }

        containerCardType.visibility = if (show) View.VISIBLE else View.GONE

        val message = context.getString(R.string.card_type_switch_tooltip_message)
        val tooltip = context.buildGeneralTooltip(message)

        switchCardType.setCheckedAndUncheckedText(
            context.getString(R.string.card_type_credit),
            context.getString(R.string.card_type_debit)
        )

        switchCardTypeTooltip.setOnClickListener {
            tooltip.showTooltip(it, ToolTipOrientation.DROPDOWN)
        }
    }

    /**
     * Same pattern as addSwitchCardType, with the switch labelled with the private and junaeb
     * benefit strings.
     */
    internal fun addSwitchBenefitType(show: Boolean) {
        containerSwitchBenefit.visibility = if (show) View.VISIBLE else View.GONE

        val message = context.getString(R.string.card_type_switch_tooltip_message)
        val tooltip = context.buildGeneralTooltip(message)

        switchBenefit.setCheckedAndUncheckedText(
            context.getString(R.string.benefit_type_private),
            context.getString(R.string.benefit_type_junaeb)
        )

        switchBenefitTooltip.setOnClickListener {
            tooltip.showTooltip(it, ToolTipOrientation.DROPDOWN)
        }
    }

    /**
     * The options are filtered by payment method and country, but the selection listener receives
     * the full, unfiltered document list together with the country.
     */
    private fun setUpDocumentType(countryCode: String, paymentMethodType: String) {
        documentInfoView.setOptions(
            documents.value?.filter {
                filterDocuments(paymentMethodType, it, countryCode)
            }?.map {
                ListItem(
                    it.code,
                    it.description
                )
            } ?: emptyList()
        )
        documents.value?.let { document ->
            documentInfoView.setOnSelectedItemListener(document, countryCode)
        }
    }

    /**
     * For example, with country "CO", ADDI keeps only the CO document with code CC. DAVIPLATA
     * keeps every CO document except PAS and NIT. Any other method keeps all documents of that
     * country.
     */
    private fun filterDocuments(paymentMethod: String, document: UserDocumentModel, countryCode: String): Boolean {
        return when (paymentMethod) {
            PAYMENT_TYPE_ADDI -> document.country == countryCode && document.code == getDocTypeCodeByCountry(countryCode)
            PAYMENT_TYPE_DAVIPLATA -> document.country == countryCode &&
                                      document.code != "PAS" && document.code != "NIT"
            else -> document.country == countryCode
        }
    }

    private fun getDocTypeCodeByCountry(country: String): String {
        return when (country) {
            "CO" -> "CC"
            "BR" -> "CPF"
            else -> ""
        }
    }

    /**
     * The options are country names. A null code leaves the selection untouched, and a code
     * matching no country passes null to setSelectedItem.
     */
    private fun setUpCountries(countryCode: String? = null) {
        spinnerCountries.options = 
            countries.value?.map { it.name } ?: emptyList()
        
        if (countryCode == null) {
            return
        }
        spinnerCountries.setSelectedItem(countries.value?.firstOrNull { it.code == countryCode }?.name)
    }

    internal fun showEmailField(show: Boolean) {
        editTextEmail.visibility = if (show) View.VISIBLE else View.GONE
    }

    internal fun showFirstNameField(show: Boolean) {
        textFieldName.visibility = if (show) View.VISIBLE else View.GONE
    }

    internal fun showLastNameField(show: Boolean) {
        editTextLastName.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Acts only when the banks are required and present. Otherwise the spinner's visibility and
     * banksList are left as they were.
     */
    internal fun setUpBanksSpinner(isRequired: Boolean, paymentActionForm: PaymentActionForm) {
        if (isRequired && paymentActionForm.pseBanks != null) {
            banksList = paymentActionForm.pseBanks
            spinnerBanks.options = 
                paymentActionForm.pseBanks.map {
                    it.name
                }
            
            spinnerBanks.visibility = View.VISIBLE
        }
    }

    /**
     * Reports the same event and reason as the close icon but does not call onClose.
     */
    fun onBackPressedEvent() {
        reportEvent(EventsType.paymentMethodForm_closed.name, "close_button")
    }

    /**
     * If eventReporter is null the whole call is skipped. If checkoutModel is null, "?: return"
     * leaves the function before the report is made. formType and step are always "one_step" and
     * "step_one".
     */
    internal fun reportEvent(eventName: String, reason: String? = null) {
        eventReporter?.reportEventWithCheckoutModel(
            event = EventDTO(
                type = eventName,
                params = ParamsDTO(
                    formType = "one_step",
                    step = "step_one",
                    reason = reason
                )
            ),
            context = context,
            checkoutModel = checkoutModel ?: return
        )
    }

    /**
     * Document and phone are filled only while visible, so this must come after the show* calls. A
     * phone number is set only if it is all digits: "3001234567" is set, "+57 300" is skipped. The
     * country code is still selected either way. Address fields are filled even when hidden.
     */
    internal fun completeForm(customer: CustomerPayer) {
        textFieldName.setText(customer.name ?: "")
        editTextLastName.setText(customer.lastName ?: "")
        editTextEmail.setText(customer.email ?: "")
        if (documentInfoView.visibility == View.VISIBLE) {
            documentInfoView.setText((customer.document?.documentNumber ?: ""))
            customer.document?.documentType?.let { selectDocumentType(it) }
        }
        if (phoneInformationView.visibility == View.VISIBLE) {
            if ((customer.phone?.number ?: "").hasOnlyNumbers()) {
                phoneInformationView.setText(
                    customer.phone?.number ?: "",
                )
            }
            customer.phone?.countryCode?.let {
                selectPhoneCode(it)
            }
        }
        if (spinnerGender.visibility == View.VISIBLE) {
            spinnerGender.setSelectedItem(getGenderComplete(customer.gender))
        }
        fieldAddress.setText(customer.address?.addressLine1 ?: "")
        fieldState.setText(customer.address?.state ?: "")
        fieldCity.setText(customer.address?.city ?: "")
        fieldZipCode.setText(customer.address?.zipCode ?: "")
    }

    /**
     * The type code is the one whose description matches the selected item and whose country is
     * the checkout country; with no match it is an empty string.
     */
    private fun getDocumentInformation(): Document? {
        return if (documentInfoView.visibility == View.VISIBLE) {
            Document(
                documentInfoView.getText(),
                documents.value?.firstOrNull {
                    it.description == documentInfoView.getSelectedItemComplete()?.description &&
                            checkoutModel?.countryCode == it.country
                }?.code ?: ""
            )
        } else {
            null
        }
    }

    internal fun getPhoneInformation(): Phone? {
        return if (phoneInformationView.visibility == View.VISIBLE) {
            Phone(
                number = phoneInformationView.text,
                countryCode = phoneInformationView.selectedItem.toString()
            )
        } else {
            null
        }
    }

    /**
     * The country code is found by matching the selected spinner name back to a country; an
     * unmatched name gives an empty string.
     */
    internal fun getAddressInformation(): Address? {
        return if (fieldAddress.visibility == View.VISIBLE) {
            Address(
                addressLine1 = fieldAddress.text,
                addressLine2 = "",
                country = countries.value?.firstOrNull {
                    it.name == spinnerCountries.selectedItem
                }?.code ?: "",
                city = fieldCity.text,
                state = fieldState.text,
                zipCode = fieldZipCode.text
            )
        } else {
            null
        }
    }

    /**
     * Compares against the localized labels, so a selected female label gives "F". Any other
     * selection, including none, gives null.
     */
    internal fun getGenderCode(): String? {
        return when (spinnerGender.selectedItem) {
            context.getString(R.string.payment_form_gender_female) -> "F"
            context.getString(R.string.payment_form_gender_male) -> "M"
            else -> null
        }
    }

    /**
     * The inverse of getGenderCode, used by completeForm to turn "F" or "M" into the localized
     * label.
     */
    internal fun getGenderComplete(gender: String?): String? {
        return when (gender) {
            "F" -> context.getString(R.string.payment_form_gender_female)
            "M" -> context.getString(R.string.payment_form_gender_male)
            else -> null
        }
    }

    /**
     * Checks hidden fields too, so whether a hidden group blocks the button depends on that view's
     * isValid. The check stops at the first invalid field, and subclasses may override it to add
     * conditions.
     */
    internal open fun validateForm(): Boolean {
        return textFieldName.isValid() &&
                editTextLastName.isValid() &&
                editTextEmail.isValid() &&
                documentInfoView.isValid() &&
                phoneInformationView.isValid() &&
                fieldAddress.isValid() &&
                fieldCity.isValid() &&
                fieldState.isValid() &&
                fieldZipCode.isValid()
    }

    internal fun getEmailInformation(): String? {
        return if (editTextEmail.visibility == View.VISIBLE) {
            editTextEmail.text
        } else {
            null
        }
    }

    internal fun selectDocumentType(documentType: String) {
        documentInfoView.setSelectedItem(documentType)
    }

    internal fun selectPhoneCode(phoneCode: String) {
        phoneInformationView.selectedItem = phoneCode
    }

    internal fun validateButton() {
        button.isEnabled = validateForm()
    }

    /**
     * Only the first name is passed through cleanAndUpperCase; the last name is sent as typed.
     * Email, document, phone and address are null when their fields are hidden.
     */
    internal fun getPayerInformation() = CustomerPayer(
        name = textFieldName.text.cleanAndUpperCase(),
        lastName = editTextLastName.text,
        email = getEmailInformation(),
        document = getDocumentInformation(),
        phone = getPhoneInformation(),
        address = getAddressInformation(),
        gender = getGenderCode()
    )

    /**
     * Matches the selected bank by display name and returns its id, or null if banksList is unset
     * or nothing matches.
     */
    internal fun getBanksSelected() = banksList?.firstOrNull {
        it.name == spinnerBanks.selectedItem
    }?.id

    /**
     * Uses the checked flag instead of validateForm; the next text change recomputes the button
     * state from the form.
     */
    override fun onCheckedChanged(switch: CompoundButton?, checked: Boolean) {
        button.isEnabled = checked
    }

}
