/*
 * Builds a selectable card-payment row that collects card number, holder name, expiry,
 * verification code, document and installments, and keeps them as snapshots in cardModel,
 * customerModel and installmentsModel for the caller. Field edits, spinner picks and the
 * credit/debit switch all lead to updatePaymentInformation, which rebuilds those three models and
 * then fires informationHasChanged. When the number field debounces six or more characters, the
 * view model looks up card information. Its card-info stream drives setUpEditText, which stores
 * issuer, IIN, brand and type and may request installments, and its installment stream fills the
 * spinner. Streams are subscribed when the inflated view attaches to a window, and the view model
 * is cleared on detach.
 */
package com.valrenix.payments.features.payment.ui.views

import androidx.appcompat.content.res.AppCompatResources
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.valrenix.components.extensions.ToolTipOrientation
import com.valrenix.components.extensions.buildGeneralTooltip
import com.valrenix.components.extensions.cleanAndUpperCase
import com.valrenix.components.extensions.createTooltipCvv
import com.valrenix.components.extensions.showTooltip
import com.valrenix.payments.R
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.GetCardInformationUseCase
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.screens.CardScreenStatus
import com.valrenix.payments.features.base.ui.screens.InstallmentStatus
import com.valrenix.payments.features.base.ui.views.CardNumberEditText
import com.valrenix.payments.features.base.ui.views.CustomYunoSwitch
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.base.ui.views.SpinnerFieldItemView
import com.valrenix.payments.features.base.ui.views.TextFieldItemView
import com.valrenix.payments.features.base.viewModels.PaymentCardScreenViewModel
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.FieldsRequired
import com.valrenix.payments.features.payment.models.InstallmentsInformation
import com.valrenix.payments.features.payment.models.PaymentCardInformation
import com.valrenix.payments.features.payment.models.PaymentMethodModel
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
import com.valrenix.payments.network.services.payments.models.Document
import com.skydoves.balloon.Balloon

// Looks up a dependency: a cached instance first, then a creator (whose result is cached), then a factory
private inline fun <reified T> instance(context: Context): T {
    // The lookup key is the Java class name of T, so only an entry registered under exactly that
    // class name is found.
    val injector = getInjector(context)
    val name = T::class.java.name
    return if (injector.instances.containsKey(name)) {
        injector.instances[name] as T
    } else if (injector.creators.containsKey(name)) {
        // A creator runs once per key through this function, because its result goes into
        // instances and later calls take the first branch.
        val created = (injector.creators[name] as () -> Any?).invoke()
        injector.instances[name] = created
        created as T
    } else {
        // Factories are checked last and their results are not cached, so each call gets a fresh
        // object.
        if (!injector.factories.containsKey(name)) {
            throw Exception("Object not injected ${T::class.java.canonicalName}")
        }
        (injector.factories[name] as () -> Any?).invoke() as T
    }
}

/**
 * The inflated layout is this view's single child. Callers read the three models after
 * informationHasChanged fires and call validateForm before submitting.
 */
class PaymentMethodDeployedCardItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    internal var paymentModel: PaymentMethodModel? = null
    internal var customerModel: CustomerPayer? = null
    internal var cardModel: PaymentCardInformation? = null
    internal var installmentsModel: InstallmentsInformation? = null
    /**
     * Inflated with no parent, so it is attached by addView in init rather than here.
     */
    private val view: View = inflate(context, R.layout.payment_method_deployed_card_item, null)
    private val root: ConstraintLayout = view.findViewById(R.id.constraintLayout_root)
    private val imageIcon: ImageView = view.findViewById(R.id.imageView_logo)
    private val paymentTitle: TextView = view.findViewById(R.id.textView_name)
    private val textFieldNumber: CardNumberEditText = view.findViewById(R.id.textField_number)
    val cardDataStackView: CardDataStackView = view.findViewById(R.id.cardDataStackView)
    private val textFieldName: TextFieldItemView = view.findViewById(R.id.textField_name)
    private val documentInfoView: DocumentInformationView = view.findViewById(R.id.layout_document_info_card)
    private val spinnerInstallments: SpinnerFieldItemView = view.findViewById(R.id.spinner_installments)
    private val shimmerInstallments: ShimmerFrameLayout = view.findViewById(R.id.shimmer_installments)
    private val saveCardCheckBox: AppCompatCheckBox = view.findViewById(R.id.checkBox_save_card)
    private val switchCardType: CustomYunoSwitch = view.findViewById(R.id.switch_cardType)
    private val switchCardTypeTooltip: ImageView = view.findViewById(R.id.switch_tooltip)
    /**
     * Null until setUpView supplies requiredFields. Because checks compare with true or false, a
     * null value keeps every field visible and requests no installments.
     */
    private var fieldsRequired: FieldsRequired? = null


    /**
     * Built on first use with five injected dependencies; addListeners touches it during init, so
     * it is created during construction.
     */
    private val viewModel by lazy {
        PaymentCardScreenViewModel(
            instance<GetCardInformationUseCase>(context),
            instance<GetInstallmentsInformationUseCase>(context),
            instance<UserDocumentRepository>(context),
            instance<ParamsRepositoryFraud>(context),
            instance<ParamsRepositoryPayment>(context)
        )
    }

    /**
     * These lookups run as property initializers and must stay declared above init, which reads
     * documents and checkoutModel through addListeners and setChecked.
     */
    private var documents = instance<UserDocumentRepository>(context)
    private val checkoutModel = instance<CheckoutModel>(context)
    private var listener: OnCheckedChangeListener? = null
    /**
     * Latest card-info status; the credit/debit switch reuses its IIN and issuer data to request
     * installments again.
     */
    private var currentStatus: CardScreenStatus? = null
    internal var informationHasChanged: (() -> Unit)? = null
    private var cardIsValidated: Boolean = false
    /**
     * The next five fields are copied from each card-info status and passed into cardModel by
     * updatePaymentInformation.
     */
    private var cardType: String? = null
    private var cardIssuerCode: String? = null
    private var cardIssuerName: String? = null
    private var cardIin: String? = null
    private var cardBrand: String? = null


    init {
        orientation = VERTICAL
        // Listeners are wired before setChecked(false), because setChecked rebuilds the models
        // from the fields. No listener is set yet at this point, so nothing is notified.
        addView(view)
        addListeners()
        setChecked(false)
        // Default rule until card info arrives and setUpEditText applies the brand's own
        // verification-code regex.
        cardDataStackView.textFieldVerificationCode.setRegex("^[0-9]{4}|^[0-9]{3}$")
        addTooltipCvv()
        // When saving is disabled the box is hidden, and updatePaymentInformation also forces
        // toSave to false.
        saveCardCheckBox.isVisible = Yuno.getInstance(context).config.saveCardEnabled
    }


    private fun addListeners() {
        textFieldName.limitDigits(50)
        textFieldName.limitTypedDigits("[\\d.,;:?!()\\[\\]{}\"'`+\\-*/=≠><\$€£¥&@#\\\\|~_^%¡¡¿‽†‡★”«»„”№¢¢₹₱–—·±•√π÷×§∆°©®™✓‹›']")
        // Each field follows the same pattern: text changes rebuild the models, and gaining focus
        // selects this item through setChecked(true).
        cardDataStackView.textFieldExpirationDate.textHasChanged = { updatePaymentInformation() }
        cardDataStackView.textFieldExpirationDate.focusWatcher = {
            if (it) {
                setChecked(true)
            }
        }
        textFieldNumber.textHasChanged = { updatePaymentInformation() }
        textFieldNumber.focusWatcher = {
            if (it) {
                setChecked(true)
            }
        }


        textFieldName.textHasChanged = { updatePaymentInformation() }
        textFieldName.focusWatcher = {
            if (it) {
                setChecked(true)
            }
        }


        documentInfoView.textHasChanged = { updatePaymentInformation() }
        documentInfoView.setFocusWatcher {
            if (it) {
                setChecked(true)
            }
        }

        // Wired only if the repository already holds documents when this view is constructed.
        documents.value?.let { documentInfoView.setOnSelectedItemListener(it, checkoutModel.countryCode) }

        cardDataStackView.textFieldVerificationCode.textHasChanged = { updatePaymentInformation() }
        cardDataStackView.textFieldVerificationCode.focusWatcher = {
            if (it) {
                setChecked(true)
            }
        }

        // Lookups need at least six characters. For example, five typed characters only run
        // validation, while the sixth also starts getCardInformation.
        textFieldNumber.setOnDebounce {
            if (it.length >= 6) {
                viewModel.getCardInformation(it)
            }
            textFieldNumber.isValid()
        }

        viewModel.setEditTextWatcher(textFieldNumber)

        // Subscription follows window attachment of the inner view, and the view model is cleared
        // when it detaches.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(p0: View) {
                subscribeViewModel()

            }

            override fun onViewDetachedFromWindow(p0: View) {
                viewModel.onCleared()
            }

        })

        // Tapping anywhere on the row selects it and moves focus to the card number.
        root.setOnClickListener {
            setChecked(true)
            textFieldNumber.requestFocus()
        }

        saveCardCheckBox.setOnClickListener { setChecked(true) }

        spinnerInstallments.onItemByCodeSelected = { _, _ -> updatePaymentInformation() }

        // When checked, installments are requested again with isDualType set, using the last
        // status. If no card info has arrived yet, nothing is requested.
        switchCardType.setOnCheckedChangeListener { isChecked, _ ->
            if (isChecked) {
                currentStatus?.let {
                    viewModel.getInstallmentsInformationAndCardInfo(
                        iin = it.iin ?: "",
                        type = it.cardType ?: "",
                        issuerName = it.issuerName ?: "",
                        issuerCode = it.issuerCode ?: "",
                        checkoutSession = checkoutModel.checkoutSession,
                        isDualType = true
                    )
                }
            }
            // Uses the options already loaded. A later installment response sets visibility again
            // in createAndUpdateSpinnerItems.
            spinnerInstallments.isVisible = isChecked && spinnerInstallments.optionsByCode.isNotEmpty()

            updatePaymentInformation()
        }

    }

    /**
     * Runs on every card-info update, so labels and the tooltip click handler are set again each
     * time.
     */
    private fun addSwitchCardType(isBrazilCountryCode: Boolean) {
        val respCardType = context.getString(R.string.card_type_switch_tooltip_message)
        val generalTooltip = buildGeneralTooltip(context = context, text = respCardType)

        val creditCardType = context.getString(R.string.card_type_credit)
        val debitCardType = context.getString(R.string.card_type_debit)

        // The first label is the checked state; getCardTypeValue compares the checked text with
        // the credit label.
        switchCardType.setCheckedAndUncheckedText(creditCardType,debitCardType)
        switchCardTypeTooltip.setOnClickListener {
            showTooltip(
                generalTooltip,
                it,
                ToolTipOrientation.DROPDOWN
            )
        }

        // The switch and its help icon show only when the caller passes true.
        switchCardType.isVisible = isBrazilCountryCode
        switchCardTypeTooltip.isVisible = isBrazilCountryCode
    }

    private fun addTooltipCvv(isAmex: Boolean = false) {
        // Index 1 of the container holds the info icon added by an earlier call. Removing it
        // before adding a new one keeps a single icon when the brand changes.
        if (cardDataStackView.textFieldVerificationCode.backgroundContainer.childCount > 1) {
            cardDataStackView.textFieldVerificationCode.backgroundContainer.removeViewAt(1)
        }

        val tooltip = context.createTooltipCvv(isAmex)
        // Tapping the balloon itself dismisses it.
        tooltip.setOnBalloonClickListener {
            if (tooltip.isShowing) {
                tooltip.dismiss()
            }
        }

        val imageView = AppCompatImageView(context, null)
        val lp = LinearLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxlarge),
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxlarge)
        )
        lp.rightMargin =
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_large)

        imageView.setImageResource(R.drawable.ic_thin_info)
        cardDataStackView.textFieldVerificationCode.backgroundContainer.addView(imageView, lp)

        tooltip.bodyWindow.inputMethodMode = 2


        // The icon opens the balloon above itself.
        imageView.setOnClickListener {
            tooltip.showAlignTop(imageView)
        }
    }

    private fun clearAllFocus() {
        cardDataStackView.textFieldExpirationDate.clearTextFocus()
        textFieldNumber.clearTextFocus()
        textFieldName.clearTextFocus()
        documentInfoView.clearTextFocus()
        cardDataStackView.textFieldVerificationCode.clearTextFocus()
    }

    /**
     * Called on every focus gain, so the listener can receive repeated onCheck(true) calls.
     * Unchecking clears field focus first.
     */
    fun setChecked(isChecked: Boolean) {
        if (!isChecked) clearAllFocus()

        // The listener is notified before the models are rebuilt and before the background and
        // radio drawable are swapped.
        listener?.onCheck(this, isChecked)
        updatePaymentInformation()

        val drawable =
            if (isChecked) {
                root.setBackgroundResource(R.drawable.bg_gray_rounded_neutralb)
                AppCompatResources.getDrawable(context, R.drawable.ic_radio_button_checked)
            } else {
                root.setBackgroundResource(R.drawable.bg_gray_rounded)
                AppCompatResources.getDrawable(context, R.drawable.ic_radio_button_unchecked)
            }

        paymentTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

    }


    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    private fun setRequiredFields(fieldsRequired: FieldsRequired) {
        this.fieldsRequired = fieldsRequired
        setUpFields()

    }


    private fun setInstallments(status: InstallmentStatus) {
        createAndUpdateSpinnerItems(status.installments)
    }

    /**
     * Any visible shimmer is stopped first. If the response or its installment list is null, the
     * spinner options stay as they were but the spinner is hidden.
     */
    private fun createAndUpdateSpinnerItems(installmentsResponse: InstallmentsModel?) {
        shimmerInstallmentsVisibility(false)
        val list = installmentsResponse
            ?.installment
            ?.map { installment ->
                ListItem(
                    code = installment.installment,
                    description = context.getString(R.string.payment_form_installments),
                    id = installmentsResponse.code
                )
            }

        list?.let { installmentsItem ->
            spinnerInstallments.optionsByCode = installmentsItem.map {
                ListItem(code = it.code, description = it.description, id = it.id)
            }
        }
        // For example, a response with three installments shows the spinner with three options,
        // and an empty list hides it.
        spinnerInstallments.isVisible = list?.isNotEmpty() ?: false
    }

    private fun setUpFields() {
        // Fields are only hidden here and never shown again, so a later call with true leaves
        // earlier hidden fields hidden.
        if (fieldsRequired?.document == false) documentInfoView.isVisible = false
        if (fieldsRequired?.securityCode == false) cardDataStackView.textFieldVerificationCode.isVisible = false
        if (documentInfoView.isVisible) setUpDocumentFields()
    }

    private fun setUpDocumentFields() {
        // Keeps only documents for the checkout country and gives an empty list when the
        // repository has no value.
        documentInfoView.setOptions(
            documents.value
                ?.filter { it.country == checkoutModel.countryCode }
                ?.map { ListItem(code = it.code, description = it.description) }.orEmpty()
        )
    }

    fun validateForm(): Boolean {
        // All five checks must pass, evaluated left to right with short-circuit.
        return textFieldNumber.validateRegexHasNotError &&
                cardDataStackView.textFieldExpirationDate.validateRegexHasNotError &&
                cardDataStackView.textFieldVerificationCode.validateRegexHasNotError &&
                textFieldName.validateRegexHasNotError && documentInfoView.getValidateRegexHasNotError()

    }

    fun setUpView(paymentMethodModel: PaymentMethodModel) {
        paymentModel = paymentMethodModel
        // Required fields are applied before the logo and title are set.
        paymentMethodModel.requiredFields?.let { setRequiredFields(it) }
        Glide.with(context)
            .load(paymentMethodModel.urlImage)
            .into(imageIcon)
        paymentTitle.text = paymentMethodModel.name
    }

    private fun shimmerInstallmentsVisibility(isVisible: Boolean) {

        // Showing the shimmer hides the spinner, and hiding the shimmer leaves spinner visibility
        // to the caller.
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

    private fun subscribeViewModel() {
        // Each attach adds these subscriptions.
        viewModel.onCardInfoStatusChange.subscribe { setUpEditText(it) }
        viewModel.onInstallmentStatusChange.subscribe { setInstallments(it) }
    }


    private fun getCardTypeValue() : String{
        // Any checked text other than the credit label maps to "DEBIT".
        return if(switchCardType.getCheckedText() == context.getString(R.string.card_type_credit)){
            "CREDIT"
        }else{
            "DEBIT"
        }
    }

    /**
     * Hidden fields yield null, so the models carry no value for them.
     */
    private fun getSecurityCode() =
        if (cardDataStackView.textFieldVerificationCode.isVisible) cardDataStackView.textFieldVerificationCode.text else null

    private fun getDocumentNumber() =
        if (documentInfoView.isVisible) documentInfoView.getText() else null

    // The last document whose description matches the selected item wins
    private fun getDocumentTypeCode() = documents.value?.lastOrNull {
        // Matching uses the description only, not the country. The result is an empty string when
        // nothing matches or there are no documents.
        it.description == documentInfoView.getSelectedItemComplete()?.description
    }?.code ?: ""


    /**
     * Installments are reported only while the spinner is visible: the selected code is parsed to
     * Int and the id carries the response code.
     */
    private fun getInstallments() =
        if (spinnerInstallments.isVisible) InstallmentsInformation(
            (spinnerInstallments.selectedItemByCode?.code?.run { this } ?: "").toInt(),
            spinnerInstallments.selectedItemByCode?.id?.run { this } ?: ""
        ) else null

    private fun updatePaymentInformation() {
        // Example: "12/27" splits into month "12" and year "27", giving expirationMonth 12 and
        // expirationYear 27. "12" alone leaves the year empty, which becomes null, and any
        // segments after the second are ignored.
        var month = ""
        var year = ""
        cardDataStackView.textFieldExpirationDate.text.split("/")
            .forEachIndexed { index, s ->
                if (index == 0) {
                    month = s
                }
                if (index == 1) {
                    year = s
                }
            }

        // Spaces are stripped from the number, so "4111 1111" becomes "41111111". The type comes
        // from the switch while it is visible, otherwise from the card lookup.
        cardModel = PaymentCardInformation(
            name = textFieldName.text.cleanAndUpperCase(),
            number = textFieldNumber.text.replace(" ", ""),
            iin = cardIin,
            type = if(switchCardType.isVisible) getCardTypeValue() else cardType,
            expirationMonth = if (month.isNotEmpty()) month.toInt() else null,
            expirationYear = if (year.isNotEmpty()) year.toInt() else null,
            securityCode = getSecurityCode(),
            toSave = if (Yuno.getInstance(context).config.saveCardEnabled) saveCardCheckBox.isChecked else false,
            brand = cardBrand,
            issuerName = cardIssuerName,
            issuerCode = cardIssuerCode
        )
        // A document is attached only while the document view is visible. The device fingerprint
        // is computed again on every update.
        customerModel = CustomerPayer(
            document = getDocumentNumber()?.let { Document(it, getDocumentTypeCode()) },
            deviceFingerPrint = viewModel.getFraudDeviceFingerPrint(checkoutModel, context)
        )

        installmentsModel = getInstallments()

        // Fired last, after all three models have been replaced.
        informationHasChanged?.invoke()
    }



    private fun setUpEditText(status: CardScreenStatus) {
        textFieldNumber.setUpView(status.cardBrandInfo)

        // With brand info, the verification code is hidden for "UATP", takes the brand's regex,
        // and gets an icon rebuilt with the American Express variant. Without brand info it is
        // only shown, and the regex and tooltip stay as they were.
        status.cardBrandInfo?.let {
            cardDataStackView.textFieldVerificationCode.isVisible = it.name != "UATP"

            cardDataStackView.textFieldVerificationCode.setRegex(it.verificationCodeRegex)
            addTooltipCvv(it.name == "AMERICAN_EXPRESS")
        } ?: kotlin.run {
            cardDataStackView.textFieldVerificationCode.isVisible = true
        }
        // Stored for the credit/debit switch listener, which re-requests installments from it.
        currentStatus = status
        switchCardType.setCurrentType(status.cardType ?: "")
        cardIsValidated = status.cardValidated
        cardType = status.cardType
        cardIssuerCode = status.issuerCode
        cardIssuerName = status.issuerName
        cardType = status.cardType
        cardIin = status.iin
        cardBrand = status.cardBrand
        // Installments are requested only when requiredFields explicitly asks for them, without
        // isDualType.
        if(fieldsRequired?.installments == true)  {
            viewModel.getInstallmentsInformationAndCardInfo(
                iin = status.iin ?: "",
                type = status.cardType ?: "",
                issuerName = status.issuerName ?: "",
                issuerCode = status.issuerCode ?: "",
                checkoutSession = checkoutModel.checkoutSession
            )
        }

        // The switch appears only for country "BR" and card types other than "VOUCHER".
        addSwitchCardType( status.countryCode == "BR" && status.cardType != "VOUCHER")

    }
}
