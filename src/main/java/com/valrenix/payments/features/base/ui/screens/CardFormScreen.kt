/*
 * Builds a card-payment form from one inflated layout and keeps its submit button in step with
 * what the user types. Every field's change callback calls validateButton, which enables the
 * button only when validateForm passes and the last card lookup was reported as validated. Once
 * six or more characters are in the card number field, the debounced callback asks the view model
 * for card information. While the view is attached, card-info updates go to setUpEditText and
 * installment updates go to setInstallments. On detach the view model is cleared. Subclasses
 * customise the screen by overriding setInstallments, setUpFields and setUpEditText.
 */
package com.valrenix.payments.features.base.ui.screens

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.facebook.shimmer.ShimmerFrameLayout
import com.valrenix.components.extensions.ToolTipOrientation
import com.valrenix.components.extensions.buildGeneralTooltip
import com.valrenix.components.extensions.createTooltipCvv
import com.valrenix.components.extensions.showTooltip
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.getYunoTag
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.GetCardInformationUseCase
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.views.CardNumberEditText
import com.valrenix.payments.features.base.ui.views.CustomYunoSwitch
import com.valrenix.payments.features.base.ui.views.SpinnerFieldItemView
import com.valrenix.payments.features.base.ui.views.TextFieldItemView
import com.valrenix.payments.features.base.viewModels.PaymentCardScreenViewModel
import com.valrenix.payments.features.payment.models.FieldsRequired
import com.valrenix.payments.features.payment.ui.views.CardDataStackView
import com.valrenix.payments.features.payment.ui.views.PhoneInformationView
import com.skydoves.balloon.Balloon

/**
 * Base card form that owns the layout, the field references and the validation state; subclasses
 * get the view and its fields through the public properties.
 */
abstract class CardFormScreen(val context: Context) {

    /**
     * Inflated with no parent. Every property below looks up a child of this view, so the layout
     * must define each id.
     */
    val view: View = View.inflate(context, R.layout.screen_payment_card_form, null)

    val textFieldNumber: CardNumberEditText = view.findViewById(R.id.textField_number)
    val cardDataStackView: CardDataStackView = view.findViewById(R.id.cardDataStackView)
    private val textVoucherType: TextView = view.findViewById(R.id.textView_voucher_copy)
    val textFieldName: TextFieldItemView = view.findViewById(R.id.textField_name)
    val spinnerDocument: SpinnerFieldItemView = view.findViewById(R.id.spinner_document_type)
    val fieldDocument: TextFieldItemView = view.findViewById(R.id.textField_user_document)
    val button: Button = view.findViewById(R.id.button_complete_form)
    val phoneInformationView: PhoneInformationView = view.findViewById(R.id.layout_phone_information)
    val saveCardCheckBox: AppCompatCheckBox = view.findViewById(R.id.checkBox_save_card)
    val spinnerInstallments: SpinnerFieldItemView = view.findViewById(R.id.spinner_installments)
    val shimmerInstallments: ShimmerFrameLayout = view.findViewById(R.id.shimmer_installments)
    val textFieldAddress: TextFieldItemView = view.findViewById(R.id.textField_address)
    val spinnerCountry: SpinnerFieldItemView = view.findViewById(R.id.spinner_country)
    val textFieldState: TextFieldItemView = view.findViewById(R.id.textField_state)
    val textFieldCity: TextFieldItemView = view.findViewById(R.id.textField_city)
    val textFieldZipCode: TextFieldItemView = view.findViewById(R.id.textField_zip_code)
    val textFieldEmail: TextFieldItemView = view.findViewById(R.id.textField_email)
    val spinnerGender: SpinnerFieldItemView = view.findViewById(R.id.spinner_gender)
    private val textViewSecurePayment: TextView = view.findViewById(R.id.textView_secure_payment)
    val switchCardType: CustomYunoSwitch = view.findViewById(R.id.switch_cardType)
    private val switchCardTypeTooltip: ImageView = view.findViewById(R.id.switch_tooltip)




    // Each dependency is taken from the injector's instances, creators or factories, in that order.
    val viewModel: PaymentCardScreenViewModel by lazy {
        // A value built by a creator is stored into instances, so later lookups return that same
        // object. A factory value is built fresh on every lookup and is never stored. If none of
        // the three maps has the key, the lookup throws. Note that the key uses Class.name, while
        // the error message uses canonicalName.
        val cardInformationInjector = getInjector(context)
        val cardInformationKey = GetCardInformationUseCase::class.java.name
        val getCardInformationUseCase = when {
            cardInformationInjector.instances.containsKey(cardInformationKey) ->
                cardInformationInjector.instances[cardInformationKey] as GetCardInformationUseCase
            cardInformationInjector.creators.containsKey(cardInformationKey) -> {
                val instance = (cardInformationInjector.creators[cardInformationKey] as () -> Any?).invoke()
                cardInformationInjector.instances[cardInformationKey] = instance
                instance as GetCardInformationUseCase
            }
            cardInformationInjector.factories.containsKey(cardInformationKey) ->
                (cardInformationInjector.factories[cardInformationKey] as () -> Any?).invoke() as GetCardInformationUseCase
            else -> throw Exception("Object not injected " + GetCardInformationUseCase::class.java.canonicalName)
        }

        // Same three-step lookup as above, repeated for each dependency; getInjector is called
        // again each time.
        val installmentsInjector = getInjector(context)
        val installmentsKey = GetInstallmentsInformationUseCase::class.java.name
        val getInstallmentsInformationUseCase = when {
            installmentsInjector.instances.containsKey(installmentsKey) ->
                installmentsInjector.instances[installmentsKey] as GetInstallmentsInformationUseCase
            installmentsInjector.creators.containsKey(installmentsKey) -> {
                val instance = (installmentsInjector.creators[installmentsKey] as () -> Any?).invoke()
                installmentsInjector.instances[installmentsKey] = instance
                instance as GetInstallmentsInformationUseCase
            }
            installmentsInjector.factories.containsKey(installmentsKey) ->
                (installmentsInjector.factories[installmentsKey] as () -> Any?).invoke() as GetInstallmentsInformationUseCase
            else -> throw Exception("Object not injected " + GetInstallmentsInformationUseCase::class.java.canonicalName)
        }

        val userDocumentInjector = getInjector(context)
        val userDocumentKey = UserDocumentRepository::class.java.name
        val userDocumentRepository = when {
            userDocumentInjector.instances.containsKey(userDocumentKey) ->
                userDocumentInjector.instances[userDocumentKey] as UserDocumentRepository
            userDocumentInjector.creators.containsKey(userDocumentKey) -> {
                val instance = (userDocumentInjector.creators[userDocumentKey] as () -> Any?).invoke()
                userDocumentInjector.instances[userDocumentKey] = instance
                instance as UserDocumentRepository
            }
            userDocumentInjector.factories.containsKey(userDocumentKey) ->
                (userDocumentInjector.factories[userDocumentKey] as () -> Any?).invoke() as UserDocumentRepository
            else -> throw Exception("Object not injected " + UserDocumentRepository::class.java.canonicalName)
        }

        val fraudInjector = getInjector(context)
        val fraudKey = ParamsRepositoryFraud::class.java.name
        val paramsRepositoryFraud = when {
            fraudInjector.instances.containsKey(fraudKey) ->
                fraudInjector.instances[fraudKey] as ParamsRepositoryFraud
            fraudInjector.creators.containsKey(fraudKey) -> {
                val instance = (fraudInjector.creators[fraudKey] as () -> Any?).invoke()
                fraudInjector.instances[fraudKey] = instance
                instance as ParamsRepositoryFraud
            }
            fraudInjector.factories.containsKey(fraudKey) ->
                (fraudInjector.factories[fraudKey] as () -> Any?).invoke() as ParamsRepositoryFraud
            else -> throw Exception("Object not injected " + ParamsRepositoryFraud::class.java.canonicalName)
        }

        val paymentInjector = getInjector(context)
        val paymentKey = ParamsRepositoryPayment::class.java.name
        val paramsRepositoryPayment = when {
            paymentInjector.instances.containsKey(paymentKey) ->
                paymentInjector.instances[paymentKey] as ParamsRepositoryPayment
            paymentInjector.creators.containsKey(paymentKey) -> {
                val instance = (paymentInjector.creators[paymentKey] as () -> Any?).invoke()
                paymentInjector.instances[paymentKey] = instance
                instance as ParamsRepositoryPayment
            }
            paymentInjector.factories.containsKey(paymentKey) ->
                (paymentInjector.factories[paymentKey] as () -> Any?).invoke() as ParamsRepositoryPayment
            else -> throw Exception("Object not injected " + ParamsRepositoryPayment::class.java.canonicalName)
        }

        // The arguments must follow the constructor's parameter order, since two use cases and
        // three repositories are passed positionally.
        PaymentCardScreenViewModel(
            getCardInformationUseCase,
            getInstallmentsInformationUseCase,
            userDocumentRepository,
            paramsRepositoryFraud,
            paramsRepositoryPayment
        )
    }

    /**
     * These values are overwritten from each card-info status in setUpEditText. cardType is also
     * read by isCardDataValid to switch to the voucher rules.
     */
    var issuerCode: String? = null
    var issuerName: String? = null
    var fieldsRequired: FieldsRequired? = null
    var cardType: String? = null
    var cardIin: String? =  null
    var cardBrand: String? = null
    /**
     * Gates the submit button together with validateForm. It stays false until a card status
     * reports cardValidated.
     */
    private var cardIsValidated: Boolean = false

    /**
     * The property initializers above have already run, so the fields exist. addListeners also
     * touches viewModel, which forces the lazy dependency lookup during construction, so a missing
     * dependency makes the constructor throw.
     */
    init {
        addListeners()
        setUpText()
        // This is the default verification-code pattern. It is restored in setUpEditText whenever
        // a status carries no card brand info.
        cardDataStackView.textFieldVerificationCode.setRegex("^[0-9]{4}|^[0-9]{3}\$")
        saveCardCheckBox.isVisible =  Yuno.getInstance(context).config.saveCardEnabled
        addTooltipCvv()
    }


    /**
     * A no-op hook, invoked for every installment status received while attached.
     */
    open fun setInstallments(status: InstallmentStatus) {}

    /**
     * Stores the flags and applies them at once. Calling this again only hides more fields,
     * because the base setUpFields never re-shows anything.
     */
    fun setRequiredFields(fieldsRequired: FieldsRequired){
        this.fieldsRequired = fieldsRequired
        setUpFields()
    }

    private fun addListeners(){
        cardDataStackView.textFieldExpirationDate.textHasChanged = {
            validateButton()
        }
        // The callback value is compared with 6, the same threshold the debounce uses for a
        // lookup. Dropping below it marks the card number information as not ready.
        textFieldNumber.textHasChanged = {
            validateButton()

            if(it < 6){
                textFieldNumber.setCardNumberInformationIsReady(false)
            }
        }

        textFieldName.textHasChanged = {
            validateButton()
        }
        fieldDocument.textHasChanged = {
            validateButton()
        }
        cardDataStackView.textFieldVerificationCode.textHasChanged = {
            validateButton()
        }
        // The phone view takes its callback through a setter function rather than a textHasChanged
        // property.
        phoneInformationView.setTextHasChanged {
            validateButton()
        }
        textFieldAddress.textHasChanged = {
            validateButton()
        }
        textFieldState.textHasChanged = {
            validateButton()
        }
        textFieldCity.textHasChanged = {
            validateButton()
        }
        textFieldZipCode.textHasChanged = {
            validateButton()
        }
        textFieldEmail.textHasChanged = {
            validateButton()
        }


        // Caps the name at 50, and the document and phone at 20 each. The name field also receives
        // a character class of digits, punctuation and symbols through limitTypedDigits.
        textFieldName.limitDigits(50)
        textFieldName.limitTypedDigits("[\\d.,;:?!()\\[\\]{}\"'`+\\-*/=\u2260><\$\u20ac\u00a3\u00a5&@#\\\\|~_^%\u00a1\u00a1\u00bf\u203d\u2020\u2021\u2605\u201d\u00ab\u00bb\u201e\u201d\u2116\u00a2\u00a2\u20b9\u20b1\u2013\u2014\u00b7\u00b1\u2022\u221a\u03c0\u00f7\u00d7\u00a7\u2206\u00b0\u00a9\u00ae\u2122\u2713\u2039\u203a']")
        fieldDocument.limitDigits(20)
        phoneInformationView.limitDigits(20)

        // The lookup only fires at six or more characters. For example, "411111" triggers
        // getCardInformation but "4111" does not. isValid runs in both cases.
        textFieldNumber.setOnDebounce {
            if(it.length >= 6){
                viewModel.getCardInformation(it)
            }
            textFieldNumber.isValid()
        }

        // This is the first access to viewModel, so it builds the view model and all five
        // dependencies while the constructor is running.
        viewModel.setEditTextWatcher(textFieldNumber)
        // Subscriptions are made on each attach, not at construction, so no card or installment
        // updates reach the screen before it is in a window.
        view.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                subscribeViewModel()
            }

            override fun onViewDetachedFromWindow(v: View) {
                viewModel.onCleared()
            }
        })

        // Only focus loss is handled; gaining focus leaves the readiness flag unchanged.
        textFieldNumber.setFocusWatcher {
            if (!it) {
                // Losing focus marks the card number information as ready.
                textFieldNumber.setCardNumberInformationIsReady(true)
            }
        }
    }

    /**
     * Only an explicit false hides a field. A null fieldsRequired, or a null flag, leaves the
     * document and CVV fields visible.
     */
    open fun setUpFields(){
        if(fieldsRequired?.document == false){
            spinnerDocument.isGone = true
            fieldDocument.isGone = true
        }
        if(fieldsRequired?.securityCode == false){
            cardDataStackView.handleCvvFieldVisibility(false)
        }


    }

    /**
     * Copies the lookup result into the card properties. It then reconfigures the verification
     * field, the voucher label and the card-type switch, and re-runs validateButton so the button
     * reflects the new cardIsValidated value.
     */
    open fun setUpEditText(status: CardScreenStatus){
        textFieldNumber.setUpView(status.cardBrandInfo)
        cardType = status.cardType
        cardIin = status.iin
        cardBrand = status.cardBrand
        issuerCode = status.issuerCode
        issuerName = status.issuerName

        // With brand info, the brand's own verification regex is used and the CVV tooltip is
        // rebuilt, choosing the variant when the brand name is "AMERICAN_EXPRESS". Without brand
        // info, only the default regex is restored and the tooltip is left as it was.
        status.cardBrandInfo?.let {
            cardDataStackView.textFieldVerificationCode.setRegex(it.verificationCodeRegex)
            addTooltipCvv(isAmex = it.name == "AMERICAN_EXPRESS")
        } ?: cardDataStackView.textFieldVerificationCode.setRegex("^[0-9]{4}|^[0-9]{3}\$")


        cardIsValidated = status.cardValidated
        textFieldNumber.setCardNumberInformationIsReady(cardIsValidated)

        textVoucherType.isVisible = status.cardType == "VOUCHER"

        // If cardBrandInfo is null, Kotlin's nullable equals returns false, so the CVV stays
        // visible. It is hidden only when the brand name equals "UATP", case-sensitively.
        cardDataStackView.handleCvvFieldVisibility(!status.cardBrandInfo?.name.equals("UATP", false))
        // The switch appears for country code "BR" unless the card type is "VOUCHER". For example,
        // BR with CREDIT shows it, and BR with VOUCHER hides it.
        addSwitchCardType(status.countryCode == "BR" && status.cardType != "VOUCHER")
        validateButton()

    }

    /**
     * Each call rebuilds the tooltip and the credit/debit labels and replaces the click listener,
     * then shows or hides the switch and its info icon together.
     */
    private fun addSwitchCardType(isBrazilCountryCode: Boolean) {
        val tooltipMessage = context.getString(R.string.card_type_switch_tooltip_message)
        val tooltip = context.buildGeneralTooltip(tooltipMessage)

        val credit = context.getString(R.string.card_type_credit)
        val debit = context.getString(R.string.card_type_debit)

        switchCardType.setCheckedAndUncheckedText(credit, debit)
        switchCardTypeTooltip.setOnClickListener { view ->
            tooltip.showTooltip(view, ToolTipOrientation.DROPDOWN)
        }
        switchCardType.isVisible = isBrazilCountryCode
        switchCardTypeTooltip.isVisible = isBrazilCountryCode
    }

    /**
     * The verification field's container is expected to hold its own content at index 0. Any icon
     * added by an earlier call sits at index 1 and is removed first, so repeated calls swap the
     * icon instead of stacking several.
     */
    private fun addTooltipCvv(isAmex: Boolean = false) {
        if(cardDataStackView.textFieldVerificationCode.backgroundContainer.childCount > 1){
            cardDataStackView.textFieldVerificationCode.backgroundContainer.removeViewAt(1)
        }

        // Clicking the balloon body closes it; the icon below opens it above itself.
        val tooltip = context.createTooltipCvv(isAmex = isAmex)
        tooltip.setOnBalloonClickListener {
            if(tooltip.isShowing) tooltip.dismiss()
        }
        val imageView = AppCompatImageView(context, null)
        // A square icon, xlarge spacing on each side, with large spacing as its right margin.
        val layoutParams = LinearLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xlarge),
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xlarge)
        ).also {
            it.rightMargin = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_large)
        }
        imageView.setImageResource(R.drawable.ic_thin_info)
        cardDataStackView.textFieldVerificationCode.backgroundContainer.addView(imageView, layoutParams)

        // Marks the popup as not needing the soft keyboard while it is shown.
        tooltip.bodyWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED

        imageView.setOnClickListener{
            tooltip.showAlignTop(imageView)
        }
    }

    /**
     * For vouchers, an empty code counts as valid and any error is cleared. A non-empty code must
     * still pass the field's own validation.
     */
    private fun isCardCodeValidOnlyVoucher(): Boolean {
        if (cardDataStackView.textFieldVerificationCode.text.isEmpty()) {
            cardDataStackView.textFieldVerificationCode.cleanError()
            return true
        }
        return cardDataStackView.textFieldVerificationCode.isValid()
    }

    /**
     * Both voucher helpers are stored in vals before they are combined. This way both always run
     * and can clear their errors, which a short-circuit && would skip for the second one.
     * Non-voucher cards require both fields to be valid.
     */
    private fun isCardDataValid(): Boolean {
        if (cardType == "VOUCHER") {
            val isExpirationDateValid = isExpirationDateValidOnlyVoucher()
            val isCardCodeValid = isCardCodeValidOnlyVoucher()
            return isExpirationDateValid && isCardCodeValid
        }
        return (cardDataStackView.textFieldExpirationDate.isValid() && cardDataStackView.textFieldVerificationCode.isValid())
    }

    /**
     * Same empty-is-valid rule as the voucher code check, applied to the expiration date.
     */
    private fun isExpirationDateValidOnlyVoucher(): Boolean {
        if (cardDataStackView.textFieldExpirationDate.text.isEmpty()) {
            cardDataStackView.textFieldExpirationDate.cleanError()
            return true
        }
        return cardDataStackView.textFieldExpirationDate.isValid()
    }

    /**
     * Fills the secure-payment label from the context's tag text.
     */
    private fun setUpText() {
        textViewSecurePayment.text = context.getYunoTag()
    }

    /**
     * Card-info updates reconfigure the form through setUpEditText; installment updates are passed
     * to the overridable setInstallments.
     */
    private fun subscribeViewModel(){

        viewModel.onCardInfoStatusChange.subscribe { setUpEditText(it) }
        viewModel.onInstallmentStatusChange.subscribe { setInstallments(it) }

    }



    /**
     * A fully valid form still leaves the button disabled until a card status arrives with
     * cardValidated true. A status with cardValidated false disables it again.
     */
    private fun validateButton() {
        button.isEnabled =
            validateForm() && cardIsValidated
    }

     /**
      * This is public, so callers can re-check the form outside the change callbacks. The checks
      * short-circuit left to right: card number, card data, identity fields, address fields, then
      * email. Once one fails, none of the later isValid calls run.
      */
     fun validateForm(): Boolean{
        return (textFieldNumber.isValid()
                && isCardDataValid()
                && textFieldName.isValid()
                && fieldDocument.isValid()
                && phoneInformationView.isValid()
                && textFieldName.isValid() && fieldDocument.isValid() && phoneInformationView.isValid()
                //For address.
                && textFieldAddress.isValid()
                && textFieldState.isValid()
                && textFieldZipCode.isValid()
                && textFieldCity.isValid()
                && textFieldEmail.isValid())

    }
}
