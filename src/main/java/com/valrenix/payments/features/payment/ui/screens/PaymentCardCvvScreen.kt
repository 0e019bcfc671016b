/*
 * Shows a payment form for an already enrolled card. It asks for the security code and, when the
 * action's required fields call for them, a document, a phone number and an installment plan.
 * Dependencies are resolved from the injector during construction, and the init block wires text
 * watchers that re-enable the submit button after each edit. setUpView must run next: it stores
 * the callbacks, draws the card preview and reveals the required fields. On submit, each visible
 * field is read into its model and all of them are passed to onCompleteForm.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView

import com.valrenix.components.extensions.createTooltipCvv
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.appendSpace
import com.valrenix.payments.base.extensions.getYunoTag
import com.valrenix.payments.base.extensions.hasOnlyNumbers
import com.valrenix.payments.base.extensions.TextWatcherAdapter
import com.valrenix.payments.core.repositories.CountryRepository
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.views.CARD_BRANDS
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.base.ui.views.SpinnerFieldItemView
import com.valrenix.payments.features.base.ui.views.TextFieldItemView
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.FieldsRequired
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentActionEnrolledCard
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.ui.views.DocumentInformationView
import com.valrenix.payments.features.payment.ui.views.PhoneInformationView
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.payments.models.Document
import com.valrenix.payments.network.services.payments.models.Phone

class PaymentCardCvvScreen(private val context: Context) {
    /**
     * Both callbacks stay null until setUpView runs, so a close or submit tap before then only
     * reports its event.
     */
    private var onClose: (() -> Unit)? = null
    private var onCompleteForm: ((PaymentCardInformation?, CustomerPayer?, InstallmentsInformation?, Context) -> Unit)? = null

    /**
     * Inflated with a null parent, so the caller has to attach this view itself.
     */
    val view: View = View.inflate(context, R.layout.screen_payment_card_cvv, null)

    private val scrollView = view.findViewById<NestedScrollView>(R.id.nestedScrollView_form)
    private val imageViewCardNumber: ImageView = view.findViewById(R.id.imageView_card_number)
    private val textViewSecurePayment: TextView = view.findViewById(R.id.textView_secure_payment)
    private val textViewPreviewCardCode: TextView = view.findViewById(R.id.textView_card_code)
    private val textViewCardNumber: TextView = view.findViewById(R.id.textView_card_number)
    private val button: Button = view.findViewById(R.id.button_complete_form)
    private val textFieldVerificationCode: TextFieldItemView = view.findViewById(R.id.textField_verification_code)
    private val backCard = view.findViewById<ConstraintLayout>(R.id.constraintLayout_back_card_preview)
    private val textViewTitle = view.findViewById<TextView>(R.id.textView_card_installment_toolbar_title)
    private val documentInfoView: DocumentInformationView = view.findViewById(R.id.layout_document_info_card)
    private val frontCard = view.findViewById<ConstraintLayout>(R.id.constraintLayout_front_card_preview_amex)
    private val textViewPreviewCardCodeAmex = view.findViewById<TextView>(R.id.textView_card_code_amex)
    private val spinnerInstallments = view.findViewById<SpinnerFieldItemView>(R.id.spinner_installments_cvv)
    private val phoneInformationView = view.findViewById<PhoneInformationView>(R.id.layout_phone_information)
    private val cardHolderName = view.findViewById<TextView>(R.id.textView_card_holder)
    private val textViewCardNumberAmex = view.findViewById<TextView>(R.id.textView_card_number_preview)

    /**
     * These are resolved once, at construction, and inject throws if any of them is not
     * registered. They are declared before init, so checkoutModel is already set when init's first
     * reportEvent reads it.
     */
    private var documents: UserDocumentRepository = inject()
    private var countries: CountryRepository = inject()
    /**
     * Filled by initPhoneSpinner as "+" followed by the checkout country's prefix name, for
     * example "+57". It stays empty when no country matches.
     */
    private var currentCountryPhoneCode = ""
    private var checkoutModel: CheckoutModel = inject()

    /**
     * The lazy lookup first runs on init's reportEvent call. If nothing is registered, this is
     * null and every event is silently skipped.
     */
    private val eventReporter: YunoEventReporter? by lazy { injectOrNull<YunoEventReporter>() }

    init {
        // The viewed event is sent from the constructor, before setUpView has supplied any card
        // data.
        reportEvent(EventsType.securityCodeForm_viewed.name)
        setTextWatchers()
        textViewSecurePayment.text = getYunoTag(context)
        imageViewCardNumber.setImageResource(R.drawable.ic_credit_card)
        view.findViewById<ImageView>(R.id.imageView_back).setOnClickListener {
            reportEvent(EventsType.securityCodeForm_closed.name, "close_button")
            onClose?.invoke()
        }
        button.setOnClickListener { getInformation() }
        documentInfoView.limitDigits(20)
        phoneInformationView.limitDigits(20)
    }

    // Resolves a registered instance, creator or factory; fails when nothing is registered.
    private inline fun <reified T : Any> inject(): T {
        val injector = getInjector(context)
        val name = T::class.java.name
        return when {
            // A cached instance is returned as is.
            injector.instances.containsKey(name) -> injector.instances[name] as T
            // A creator runs once, and its result is stored in instances so that later lookups
            // take the first branch.
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as T
            }
            // A factory runs on every lookup, and its result is not cached.
            injector.factories.containsKey(name) -> (injector.factories[name] as () -> Any?).invoke() as T
            else -> throw Exception("Object not injected " + T::class.java.canonicalName)
        }
    }

    // Same lookup as inject, but yields null when nothing is registered.
    private inline fun <reified T : Any> injectOrNull(): T? {
        val injector = getInjector(context)
        val name = T::class.java.name
        return when {
            // The nullable cast lets a stored null pass through instead of failing.
            injector.instances.containsKey(name) -> injector.instances[name] as T?
            injector.creators.containsKey(name) -> {
                val instance = (injector.creators[name] as () -> Any?).invoke()
                injector.instances[name] = instance
                instance as T?
            }
            injector.factories.containsKey(name) -> (injector.factories[name] as () -> Any?).invoke() as T?
            else -> null
        }
    }

    /**
     * Every event uses the same fixed params. Only the close event passes a reason.
     */
    private fun reportEvent(eventName: String, reason: String? = null) {
        eventReporter?.reportEventWithCheckoutModel(
            event = EventDTO(
                event = eventName,
                params = ParamsDTO(null, "one_step", "step_one", reason)
            ),
            context = context,
            checkoutModel = checkoutModel
        )
    }

    private fun setTextWatchers() {
        textFieldVerificationCode.setWatcher(object : TextWatcherAdapter() {
            override fun afterTextChanged(text: Editable) {
                // The code is copied into whichever preview is showing. The front preview is
                // visible only for AMERICAN_EXPRESS, and every other case uses the back preview.
                if (frontCard.isVisible) {
                    textViewPreviewCardCodeAmex.text = text.toString()
                } else {
                    textViewPreviewCardCode.text = text.toString()
                }
                button.isEnabled = validateButton()
            }
        })

        // Document and phone edits also recompute the button state. The button changes only on
        // these edits, so its state before any typing comes from the layout.
        documentInfoView.textHasChanged = {
            button.isEnabled = validateButton()
        }

        phoneInformationView.editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(text: Editable) {
                button.isEnabled = validateButton()
            }
        })
    }

    /**
     * A hidden document view counts as valid. The code field and the phone view are checked
     * through their own isValid, whatever their visibility.
     */
    private fun validateButton(): Boolean {
        return textFieldVerificationCode.isValid() &&
            (if (documentInfoView.isVisible) documentInfoView.isValid() else true) &&
            phoneInformationView.isValid()
    }

    /**
     * Each of the three arguments is null when its view is hidden.
     */
    private fun getInformation() {
        reportEvent(EventsType.securityCodeForm_submitted.name)
        val mInstallmentsInformation: InstallmentsInformation? = null
        onCompleteForm?.invoke(
            if (textFieldVerificationCode.isVisible) {
                PaymentCardInformation(
                    securityCode = textFieldVerificationCode.text
                )
            } else null,
            if (documentInfoView.isVisible || phoneInformationView.isVisible) {
                CustomerPayer(
                    document = getDocumentInformation(),
                    phone = getPhoneInformation()
                )
            } else {
                null
            },
            if (spinnerInstallments.isVisible) {
                getInstallments()
            } else {
                mInstallmentsInformation
            },
            context
        )
    }

    /**
     * The selected item's code is parsed as the installment count. With no selection the code
     * falls back to "", and toInt throws NumberFormatException.
     */
    private fun getInstallments(): InstallmentsInformation {
        return InstallmentsInformation(
            value = (spinnerInstallments.selectedItemByCode?.code ?: "").toInt(),
            id = spinnerInstallments.selectedItemByCode?.id ?: ""
        )
    }

    private fun getPhoneInformation(): Phone? {
        return if (phoneInformationView.isVisible) {
            // The "+" is used as a plain delimiter by substringAfter, not as a pattern. For
            // example, "+57" gives the country code "57".
            val regex = "+"
            Phone(
                number = phoneInformationView.text,
                countryCode = phoneInformationView.selectedItem.toString().substringAfter(regex)
            )
        } else {
            null
        }
    }

    private fun getDocumentInformation(): Document? {
        if (!documentInfoView.isVisible) return null
        return Document(
            documentNumber = documentInfoView.getText(),
            documentType = getDocumentTypeCode()
        )
    }

    /**
     * Matches the selected description against the stored documents for the checkout country. It
     * returns "" when the repository has no value or nothing matches. The loop never breaks, so
     * when several documents match, the last one wins.
     */
    private fun getDocumentTypeCode(): String? {
        if (!documentInfoView.isVisible) return null
        val documentList = documents.value ?: return ""
        var typeCode: String? = ""
        for (document in documentList) {
            if (document.description == documentInfoView.getSelectedItemComplete()?.description &&
                document.country == checkoutModel.countryCode
            ) {
                typeCode = document.code
            }
        }
        return typeCode
    }

    private fun setUpPhoneInformation(paymentActionForm: PaymentActionEnrolledCard) {
        // The stored number is prefilled only when it passes hasOnlyNumbers. A null number is
        // tested as "".
        if ((paymentActionForm.customerData?.phone?.number ?: "").hasOnlyNumbers()) {
            phoneInformationView.text =
                paymentActionForm.customerData?.phone?.number ?: ""
        }

        // This runs after initPhoneSpinner, so the customer's own country code replaces the
        // default one chosen there.
        paymentActionForm.customerData?.phone?.countryCode?.let(::selectPhoneCode)
    }

    private fun setUpDocumentFields(paymentActionForm: PaymentActionEnrolledCard) {
        // Only document types whose country equals the form's checkout country are offered. With
        // no documents, the list is empty.
        documentInfoView.setOptions(
            documents.value
                ?.filter { it.country == paymentActionForm.countryCodeCheckout }
                ?.map { ListItem(code = it.code, description = it.description) }
                ?: emptyList()
        )
        // If the repository has no value, the method returns here and the selection listener is
        // never registered.
        documentInfoView.setOnSelectedItemListener(
            documents.value ?: return,
            paymentActionForm.countryCodeCheckout ?: ""
        )
    }

    fun setUpView(
        actionCardCvvForm: PaymentActionEnrolledCard,
        onClose: () -> Unit,
        onCompleteForm: (PaymentCardInformation?, CustomerPayer?, InstallmentsInformation?, Context) -> Unit
    ) {
        this.onClose = onClose
        this.onCompleteForm = onCompleteForm
        // Underscores in the brand become spaces, so "AMERICAN_EXPRESS" with last digits "1234"
        // shows "AMERICAN EXPRESS ****1234".
        textViewCardNumber.text = "${
        actionCardCvvForm.brand?.replace(
            "_",
            " "
        )
        } ****${actionCardCvvForm.lastFourthDigits}"
        // The brand sets the code field's regex before any required fields are revealed. The
        // tooltip is added last, with its variant chosen by the AMERICAN_EXPRESS check.
        setUpCardBrand(
            actionCardCvvForm.brand,
            actionCardCvvForm.holderName,
            actionCardCvvForm.lastFourthDigits
        )
        validateFields(actionCardCvvForm.requiredFields, actionCardCvvForm, actionCardCvvForm.installments)
        addTooltipCvv(actionCardCvvForm.brand == "AMERICAN_EXPRESS")
    }

    private fun validateFields(
        requiredFields: FieldsRequired?,
        paymentActionForm: PaymentActionEnrolledCard,
        installments: InstallmentsModel? = null
    ) {
        // Each flag is handled on its own, and any branch that runs sets the same toolbar title.
        // With null requiredFields, only the installments branch can run, and only when
        // installment data exists.
        if (requiredFields?.document == true) {
            documentInfoView.isVisible = true
            textViewTitle.setText(R.string.payment_card_cvv_screen_title_toolbar)
            setUpDocumentFields(paymentActionForm)
        }

        // The code field is hidden only when the flag is explicitly false. A null flag keeps it
        // visible.
        if (requiredFields?.securityCode == false) {
            textFieldVerificationCode.isVisible = false
            textViewTitle.setText(R.string.payment_card_cvv_screen_title_toolbar)
        }

        // Either the flag or the mere presence of installment data triggers the spinner setup. If
        // the flag is true but the data is null, the spinner ends up hidden.
        if (requiredFields?.installments == true || installments != null) {
            textViewTitle.setText(R.string.payment_card_cvv_screen_title_toolbar)
            createAndUpdateSpinnerItems(installments)
        }

        if (requiredFields?.phone == true) {
            textViewTitle.setText(R.string.payment_card_cvv_screen_title_toolbar)
            initPhoneSpinner()
            phoneInformationView.isVisible = true
            setUpPhoneInformation(paymentActionForm)
        }
    }

    private fun setUpCardBrand(
        brand: String?,
        cardHolder: String?,
        lastFourthDigits: String? = null
    ) {
        // With no brand, the generic black back preview is shown and the field is given a regex
        // for 3 or 4 digits.
        if (brand == null) {
            backCard.isVisible = true
            frontCard.isVisible = false
            backCard.background = context.getDrawable(R.drawable.credit_card_black_bg)
            textFieldVerificationCode.setRegex("^[0-9]{4}|^[0-9]{3}$")
            return
        }

        // Every known brand is checked, but only the entry whose name equals brand changes any
        // view. For an unlisted brand, the previews and regex are left as they were.
        CARD_BRANDS.forEach {
            when (it.name) {
                "AMERICAN_EXPRESS" ->
                    if (it.name.equals(brand)) {
                        // American Express uses the front preview, with the holder name and masked
                        // digits, and hides the back preview.
                        frontCard.isVisible = true
                        frontCard.background = context.getDrawable(it.backgroundResId)
                        imageViewCardNumber.isVisible = true
                        val token = context.getText(R.string.payment_card_cvv_digits)
                        textViewCardNumberAmex.text = SpannableStringBuilder()
                            .append(token)
                            .appendSpace(lastFourthDigits ?: "")
                        cardHolderName.text = cardHolder
                        imageViewCardNumber.setImageResource(it.drawableResId)
                        backCard.isVisible = false
                        textFieldVerificationCode.setRegex(it.verificationCodeRegex)
                    }
                else -> {
                    if (it.name.equals(brand)) {
                        // All other brands use the back preview, with that brand's background,
                        // icon and code regex.
                        backCard.isVisible = true
                        frontCard.isVisible = false
                        backCard.background = context.getDrawable(it.backgroundResId)
                        imageViewCardNumber.isVisible = true
                        imageViewCardNumber.setImageResource(it.drawableResId)
                        textFieldVerificationCode.setRegex(it.verificationCodeRegex)
                    }
                }
            }
        }
    }

    private fun addTooltipCvv(flags: Boolean = false) {
        val backgroundContainer = textFieldVerificationCode.backgroundContainer
        // Removes the info icon added by an earlier call, so that repeated setUpView calls do not
        // stack icons. It assumes the child at index 1 is that icon.
        if (backgroundContainer.childCount > 1) backgroundContainer.removeViewAt(1)

        val mContank = textFieldVerificationCode
        val tooltipCvv = createTooltipCvv(this.context, flags)

        // Tapping the balloon itself closes it.
        tooltipCvv.setOnBalloonClickListener { if (tooltipCvv.isShowing) tooltipCvv.dismiss() }
        val mTextFieldInfoTooltip = AppCompatImageView(context, null)
        val spacingXlarge = this.context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xlarge)
        val spacingLarge = this.context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_large)
        val params = LinearLayout.LayoutParams(spacingXlarge, spacingXlarge).apply {
            rightMargin = spacingLarge
        }
        mTextFieldInfoTooltip.setImageResource(R.drawable.ic_thin_info)
        mContank.backgroundContainer.addView(mTextFieldInfoTooltip, params)
        tooltipCvv.bodyWindow.inputMethodMode = 2
        // The icon is the only trigger, and it shows the balloon above itself.
        mTextFieldInfoTooltip.setOnClickListener {
            tooltipCvv.showAlignTop(mTextFieldInfoTooltip)
        }
    }

    private fun initPhoneSpinner() {
        // Builds one item per country, labelled with the icon and "+prefix", and carries that
        // prefix's regex. While mapping, it records the checkout country's prefix. If the
        // repository has no value, the list is empty and no default is selected.
        phoneInformationView.options = 
            countries.value?.map {
                if (checkoutModel.countryCode == it.code) {
                    currentCountryPhoneCode = "+${it.prefixPhone.name}"
                }
                ListItem(
                    "${it.icon} +${it.prefixPhone.name}",
                    "",
                    regex = it.prefixPhone.regex
                )
            } ?: emptyList()
        
        // Preselects the checkout country only when the mapping found it.
        if (currentCountryPhoneCode.isNotEmpty()) {
            selectPhoneCode(currentCountryPhoneCode)
        }
        phoneInformationView.setScrollView(scrollView)
        // The 20-digit limit is applied again here, after the options are replaced.
        phoneInformationView.limitDigits(20)
    }

    private fun selectPhoneCode(phoneCode: String) {
        // Assigns the selected item directly from the given code.
        phoneInformationView.selectedItem = phoneCode
    }

    private fun createAndUpdateSpinnerItems(installmentsResponse: InstallmentsModel?) {
        // Each installment option becomes an item whose code is the installment count. All items
        // share one localized description and carry the plan's code as their id.
        val installmentItems = installmentsResponse
            ?.installment
            ?.map { installments ->
                ListItem(
                    code = installments.installment,
                    description = context.getString(R.string.payment_form_installments),
                    id = installmentsResponse.code
                )
            }
        installmentItems?.let { items ->
            spinnerInstallments.optionsByCode = 
                items.map { installments ->
                    ListItem(
                        code = installments.code,
                        description = installments.description,
                        id = installments.id
                    )
                }
            
        }
        // The spinner is visible only with at least one item. A null response or an empty list
        // hides it, and then getInformation sends null installments.
        spinnerInstallments.isVisible = installmentItems?.isNotEmpty() ?: false
    }
}
