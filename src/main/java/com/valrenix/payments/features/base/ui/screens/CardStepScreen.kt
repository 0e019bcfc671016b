/*
 * Drives a multi-step card entry form: it inflates one layout holding a front/back card preview
 * and the input fields, shows the fields of one step at a time and mirrors what the user types
 * onto the preview. currentStep selects the visible fields, the validation that enables the next
 * button and where next and previous lead; subclasses may override the step and status methods.
 * Card number text is debounced into the view model, whose card-info and installment streams are
 * subscribed while the view is attached and feed setUpCardBrand and setInstallments. Brand data
 * recolors the preview and swaps its background and CVV rules, and validateForm rechecks the
 * fields before submission, jumping back to the first failing step.
 */
package com.valrenix.payments.features.base.ui.screens

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.inflate
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.valrenix.components.extensions.ToolTipOrientation
import com.valrenix.components.extensions.buildGeneralTooltip
import com.valrenix.components.extensions.createTooltipCvv
import com.valrenix.components.extensions.showTooltip
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.TextWatcherAdapter
import com.valrenix.payments.base.extensions.getYunoTag
import com.valrenix.payments.base.extensions.removeSpaces
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.GetCardInformationUseCase
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.di.Injector
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.views.CardNumberEditText
import com.valrenix.payments.features.base.ui.views.CustomYunoSwitch
import com.valrenix.payments.features.base.ui.views.DEFAULT_CARD_BRAND_INFO
import com.valrenix.payments.features.base.ui.views.SpinnerFieldItemView
import com.valrenix.payments.features.base.ui.views.TextFieldItemView
import com.valrenix.payments.features.base.viewModels.PaymentCardScreenViewModel
import com.valrenix.payments.features.payment.ui.views.CardDataStackView
import com.valrenix.payments.features.payment.ui.views.DocumentInformationView
import com.valrenix.payments.features.payment.ui.views.PhoneInformationView
import com.skydoves.balloon.Balloon

/**
 * Subclasses get the inflated view and the public fields; onComplete runs when the expiration/code
 * step is submitted with passing data.
 */
abstract class CardStepScreen(private val context: Context) {
    /**
     * Inflated once with a null parent; callers attach it themselves, and attaching it is what
     * subscribes to the view model (see addListeners).
     */
    val view: View = inflate(context, R.layout.screen_payment_card_steps_form, null)

    /**
     * Starts on NUMBER and is changed only by the step methods; validateNextStepButton, nextStep
     * and previousStep all branch on it.
     */
    var currentStep = CardSteps.NUMBER
    /**
     * Invoked by handleExpirationDateAndCodeStep when the last step's data passes; while null,
     * submitting does nothing.
     */
    var onComplete: (() -> Unit)? = null

    /**
     * True while the front face shows; flipCard toggles it, and each step method flips back when
     * it is false.
     */
    private var isFront = true

    private val frontCard = view.findViewById<ConstraintLayout>(R.id.constraintLayout_front_card_preview)
    private val backCard = view.findViewById<ConstraintLayout>(R.id.constraintLayout_back_card_preview)
    /**
     * Loaded once and retargeted by flipCard, so the same two animator sets serve both flip
     * directions.
     */
    private val frontAnimator = AnimatorInflater.loadAnimator(context, R.animator.front_animator) as AnimatorSet
    private val backAnimator = AnimatorInflater.loadAnimator(context, R.animator.back_animator) as AnimatorSet
    val textViewTitle: TextView = view.findViewById(R.id.textView_title)
    /**
     * Preview text views; the watchers in setTextWatchers copy typed values into them.
     */
    private val cardNumber = view.findViewById<TextView>(R.id.textView_card_number)
    private val cardHolderName = view.findViewById<TextView>(R.id.textView_card_holder)
    private val cardExpirationDate = view.findViewById<TextView>(R.id.textView_card_expiration_date)
    private val cardCode = view.findViewById<TextView>(R.id.textView_card_code)
    private val cardBrandFrontImage = view.findViewById<ImageView>(R.id.imageView_card_brand)
    val saveCardCheckBox = view.findViewById<AppCompatCheckBox>(R.id.checkBox_save_card)
    val documentInfoView: DocumentInformationView = view.findViewById(R.id.layout_document_info_card)
    val textFieldName: TextFieldItemView = view.findViewById(R.id.textField_name)
    val textFieldNumber: CardNumberEditText = view.findViewById(R.id.textField_number)
    val cardDataStackView: CardDataStackView = view.findViewById(R.id.cardDataStackView)
    private val voucherCopy = view.findViewById<TextView>(R.id.textView_voucher_copy)
    val spinnerInstallments: SpinnerFieldItemView = view.findViewById(R.id.spinner_installments_step)
    /**
     * Front-side code view, shown only for AMERICAN_EXPRESS; while it is visible the code watcher
     * writes to it instead of the back-side view.
     */
    private val cardCodeFront: TextView = view.findViewById(R.id.textView_card_code_front)
    private val cardExpirationTitle = view.findViewById<TextView>(R.id.textView_card_expiration_date_title)
    private val cardHolderTitle = view.findViewById<TextView>(R.id.textView_card_holder_title)
    val nextStepButton: Button = view.findViewById(R.id.button_next_step)
    val previousStepButton: Button = view.findViewById(R.id.button_previous_step)
    val switchCardType: CustomYunoSwitch = view.findViewById(R.id.switch_cardType)
    private val switchCardTypeTooltip: ImageView = view.findViewById(R.id.switch_tooltip)
    val phoneInformationView: PhoneInformationView = view.findViewById(R.id.layout_phone_information)
    val textFieldAddress: TextFieldItemView = view.findViewById(R.id.textField_address)
    val spinnerCountry: SpinnerFieldItemView = view.findViewById(R.id.spinner_country)
    val textFieldState: TextFieldItemView = view.findViewById(R.id.textField_state)
    val textFieldCity: TextFieldItemView = view.findViewById(R.id.textField_city)
    val textFieldZipCode: TextFieldItemView = view.findViewById(R.id.textField_zip_code)
    val textFieldEmail: TextFieldItemView = view.findViewById(R.id.textField_email)
    val spinnerGender: SpinnerFieldItemView = view.findViewById(R.id.spinner_gender)

    /**
     * The card fields below are overwritten from each CardScreenStatus in setUpCardBrand; a
     * cardType of "VOUCHER" relaxes the expiration and code checks throughout.
     */
    var cardBrand: String? = null
    var cardIssuerCode: String? = null
    var cardIssuerName: String? = null
    var cardIin: String? = null
    var cardType: String? = null
    var switchSelectedCardType: String? = null
    /**
     * Read by cardNumberStep to decide whether the credit/debit switch appears; stays null until
     * the first card info arrives.
     */
    private var cardCountryCode: String? = null
    /**
     * Comes from the view model; while false, the expiration/code step cannot enable the next
     * button for non-voucher cards.
     */
    private var cardValidated = false
    /**
     * True only for UATP brand info; cardExpDateAndCodeStep hides the CVV field while it is set.
     */
    private var cardBrandUatp = false

    private val textViewSecurePayment: TextView = view.findViewById(R.id.textView_secure_payment)
    /**
     * Chooses the preview's text colors; setCardNumberPreviewStyle reads it, so
     * updateCardTextColor writes it first.
     */
    private var isWhiteBackground = false

    /**
     * Built lazily, but addListeners already touches it during init, so the use cases and
     * repositories are resolved while the screen is being constructed, and an unregistered one
     * throws there.
     */
    val viewModel: PaymentCardScreenViewModel by lazy {
        PaymentCardScreenViewModel(
            getInjector(context).resolveDependency<GetCardInformationUseCase>(),
            getInjector(context).resolveDependency<GetInstallmentsInformationUseCase>(),
            getInjector(context).resolveDependency<UserDocumentRepository>(),
            getInjector(context).resolveDependency<ParamsRepositoryFraud>(),
            getInjector(context).resolveDependency<ParamsRepositoryPayment>(),
        )
    }

    init {
        val scale: Float = context.resources.displayMetrics.density
        // A camera distance of 8000 per density unit (16000 px at density 2.0) keeps the
        // perspective of the flip rotation comparable across screen densities.
        frontCard.cameraDistance = 8000 * scale
        backCard.cameraDistance = 8000 * scale
        // Listener and watcher setup needs the view fields assigned, which holds because this init
        // block comes after all of their declarations.
        addListeners()
        setUpText()
        setTextWatchers()
        // Default CVV rule before any brand is known, accepting three- or four-digit codes;
        // setUpCardBrand replaces it per brand and restores it when brand info is missing.
        cardDataStackView.textFieldVerificationCode.setRegex("^[0-9]{4}|^[0-9]{3}\$")
        previousStepButton.setOnClickListener { previousStep() }
        // These click handlers last only until the first validateNextStepButton call, which
        // replaces the next button's listener.
        nextStepButton.setOnClickListener { nextStep() }
        // Both faces start on the black background, and changeCardBackground cross-fades from
        // whatever background is set here.
        frontCard.background = context.getDrawable(R.drawable.credit_card_black_bg)
        backCard.background = context.getDrawable(R.drawable.credit_card_black_bg)
        // Adds the CVV info icon with the non-Amex tooltip; later brand updates replace it.
        addTooltipCvv()
    }

    // Looks up a cached instance first, then a creator (whose result is cached), then a factory
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> Injector.resolveDependency(): T {
        // Keys are Java class names, so a type registers and resolves under that exact name, and
        // generic arguments are not part of the key.
        val name = T::class.java.name
        return when {
            instances.containsKey(name) -> instances[name] as T
            creators.containsKey(name) -> {
                val instance = (creators[name] as () -> Any?).invoke()
                // Creator results are stored so later resolutions of the same type return that
                // instance, while factories build a new one on each call.
                instances[name] = instance
                instance as T
            }
            factories.containsKey(name) -> (factories[name] as () -> Any?).invoke() as T
            else -> throw Exception("Object not injected " + T::class.java.canonicalName)
        }
    }

    private fun addListeners() {
        textFieldName.limitDigits(50)
        textFieldName.limitTypedDigits("[\\d.,;:?!()\\[\\]{}\"'`+\\-*/=\u2260><\$\u20ac\u00a3\u00a5&@#\\\\|~_^%\u00a1\u00a1\u00bf\u203d\u2020\u2021\u2605\u201d\u00ab\u00bb\u201e\u201d\u2116\u00a2\u00a2\u20b9\u20b1\u2013\u2014\u00b7\u00b1\u2022\u221a\u03c0\u00f7\u00d7\u00a7\u2206\u00b0\u00a9\u00ae\u2122\u2713\u2039\u203a']")
        documentInfoView.limitDigits(20)
        phoneInformationView.limitDigits(20)

        // Runs after typing pauses: once the debounced text has at least six characters it asks
        // the view model for card info, and the button is re-evaluated here only when card data
        // was already validated; otherwise the status update calls validateNextStepButton itself
        // through setUpCardBrand.
        textFieldNumber.setOnDebounce {
            if (it.length >= 6) viewModel.getCardInformation(it)
            textFieldNumber.isValid()
            if (cardValidated) {
                validateNextStepButton()
            }
        }

        // This is also the first access of the lazy viewModel, so the view model is created during
        // construction.
        viewModel.setEditTextWatcher(textFieldNumber)

        // Subscriptions last only while the view is attached: attaching subscribes to card and
        // installment updates, and detaching calls onCleared.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                subscribeViewModel()
            }

            override fun onViewDetachedFromWindow(v: View) {
                viewModel.onCleared()
            }
        })

        // Leaving the number field marks the card-number info ready whatever its validation;
        // otherwise setUpCardBrand sets this from cardValidated.
        textFieldNumber.setFocusWatcher { hasFocus ->
            if (!hasFocus) {
                textFieldNumber.setCardNumberInformationIsReady(true)
            }
        }
    }

    /**
     * Rebuilds the tooltip and option labels on each call and shows the credit/debit switch and
     * its tooltip icon only when the flag is true; callers pass true only while on the NUMBER
     * step.
     */
    private fun addSwitchCardType(isBrazilCountryCode: Boolean) {
        val switchCardTypeTooltipMessage = context.getString(R.string.card_type_switch_tooltip_message)
        val tooltip: Balloon = context.buildGeneralTooltip(switchCardTypeTooltipMessage)
        val firstOptionText = context.getString(R.string.card_type_credit)
        val secondOptionText = context.getString(R.string.card_type_debit)
        switchCardType.setCheckedAndUncheckedText(firstOptionText, secondOptionText)

        switchCardTypeTooltip.setOnClickListener { showTooltip(tooltip, it, ToolTipOrientation.DROPDOWN) }

        switchCardType.isVisible = isBrazilCountryCode
        switchCardTypeTooltip.isVisible = isBrazilCountryCode
    }

    private fun addTooltipCvv(isAmex: Boolean = false) {
        // Index 1 holds the info icon added by an earlier call; removing it first keeps a single
        // icon however often brand info changes.
        if (cardDataStackView.textFieldVerificationCode.backgroundContainer.childCount > 1) {
            cardDataStackView.textFieldVerificationCode.backgroundContainer.removeViewAt(1)
        }
        val tooltipCvv = context.createTooltipCvv(isAmex).apply {
            // Tapping the balloon itself closes it.
            setOnBalloonClickListener { if (isShowing) dismiss() }
        }
        val imgInfoCard = AppCompatImageView(context, null)
        // A square icon sized to the xlarge spacing, with a large right margin.
        val infoCardParams = LinearLayout.LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xlarge),
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xlarge),
        ).apply { rightMargin = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_large) }
        imgInfoCard.setImageResource(R.drawable.ic_thin_info)
        cardDataStackView.textFieldVerificationCode.backgroundContainer.addView(imgInfoCard, infoCardParams)
        // The popup does not need the input method, so it is shown without requesting the soft
        // keyboard and may lie over it.
        tooltipCvv.bodyWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        imgInfoCard.setOnClickListener { tooltipCvv.showAlignTop(imgInfoCard) }
    }

    private fun changeCardBackground(backgroundResId: Int) {
        // Each face cross-fades from its current background to the new one over 250 ms; the
        // TransitionDrawable then becomes the background, so the next call fades from it.
        val transitionFront = TransitionDrawable(arrayOf(frontCard.background, context.getDrawable(backgroundResId)))
        val transitionBack = TransitionDrawable(arrayOf(backCard.background, context.getDrawable(backgroundResId)))
        frontCard.background = transitionFront
        backCard.background = transitionBack
        transitionFront.startTransition(250)
        transitionBack.startTransition(250)
    }

    /**
     * Both animators start together; while the back is showing their targets swap, so the front
     * animator turns the back face away and the back animator brings the front face in.
     */
    private fun flipCard() {
        if (isFront) {
            frontAnimator.setTarget(frontCard)
            backAnimator.setTarget(backCard)
            frontAnimator.start()
            backAnimator.start()
            isFront = false
        } else {
            frontAnimator.setTarget(backCard)
            backAnimator.setTarget(frontCard)
            backAnimator.start()
            frontAnimator.start()
            isFront = true
        }
    }

    private fun formatCreditCardNumber(number: String): SpannableStringBuilder {
        val cleanNumber = number.removeSpaces()
        // Below 16 digits the typed digits overlay the start of the resource mask. split("") adds
        // an empty element at each end, so in both lists index i+1 holds character i and the
        // digits line up, and the empty elements are skipped. For example "4111 11" becomes
        // "411111", replaces the first six mask characters, and the result is regrouped in fours.
        return if (cleanNumber.length < 16) {
            val maskedNumber = context.getString(R.string.payment_card_step_card_number_preview).removeSpaces()
            val splitMaskedNumber = maskedNumber.split("").toMutableList()
            val splitCleanNumber = cleanNumber.split("")
            splitCleanNumber.forEachIndexed { index: Int, s: String -> if (s.isNotEmpty()) splitMaskedNumber[index] = s }
            val numberFormatted = splitMaskedNumber.joinToString("", "", "").chunked(4).joinToString(" ", "", "")
            setCardNumberPreviewStyle(numberFormatted)
        } else {
            // At 16 or more digits the spaced input is styled as it is, without the mask.
            setCardNumberPreviewStyle(number)
        }
    }

    /**
     * Submit handler for the last step: it completes when both fields pass, or for a voucher when
     * the optional fields pass; otherwise it focuses the code once a non-empty, valid date exists,
     * and the date field if not.
     */
    private fun handleExpirationDateAndCodeStep() {
        if ((cardDataStackView.textFieldExpirationDate.isValid() && cardDataStackView.textFieldVerificationCode.isValid()) ||
            (cardType == "VOUCHER" && isCardDataValid())
        ) {
            onComplete?.invoke()
        } else if (cardDataStackView.textFieldExpirationDate.isValid() && cardDataStackView.textFieldExpirationDate.text.isNotEmpty()) {
            cardDataStackView.textFieldVerificationCode.requestFocus()
        } else {
            cardDataStackView.textFieldExpirationDate.requestFocus()
        }
    }

    private fun isAddressStepValid(): Boolean {
        return textFieldAddress.isValid()
    }

    /**
     * Voucher rule: an empty code counts as valid and its error is cleared, while a typed code
     * must still pass the field's rule.
     */
    private fun isCardCodeValidOnlyVoucher(): Boolean {
        return if (cardDataStackView.textFieldVerificationCode.text.isEmpty()) {
            cardDataStackView.textFieldVerificationCode.cleanError()
            true
        } else {
            cardDataStackView.textFieldVerificationCode.isValid()
        }
    }

    private fun isCardDataValid(): Boolean {
        // Non-voucher cards need both fields valid; vouchers accept each field left empty.
        return if (cardType != "VOUCHER") {
            cardDataStackView.textFieldExpirationDate.isValid() && cardDataStackView.textFieldVerificationCode.isValid()
        } else {
            // Both checks run so that each field clears its own error
            val expirationDateValidOnlyVoucher = isExpirationDateValidOnlyVoucher()
            val cardCodeValidOnlyVoucher = isCardCodeValidOnlyVoucher()
            expirationDateValidOnlyVoucher && cardCodeValidOnlyVoucher
        }
    }
    
    private fun isCityStepValid(): Boolean {
        return textFieldCity.isValid()
    }

    private fun isDocumentStepValid(): Boolean {
        // Passes only while the document view is visible, so a hidden document view never enables
        // the button through this check.
        return documentInfoView.visibility == View.VISIBLE && documentInfoView.isValid() && documentInfoView.getText().isNotEmpty()
    }

    private fun isEmailStepValid(): Boolean {
        return textFieldEmail.isValid()
    }

    private fun isExpirationDateStepValid(): Boolean {
        // Valid with a non-empty, valid date, or for a voucher whenever the voucher rules on both
        // fields hold.
        return (cardDataStackView.textFieldExpirationDate.isValid() && cardDataStackView.textFieldExpirationDate.text.isNotEmpty()) || (cardType == "VOUCHER" && isCardDataValid())
    }

    /**
     * The same empty-is-valid voucher rule as the code check, applied to the date.
     */
    private fun isExpirationDateValidOnlyVoucher(): Boolean {
        return if (cardDataStackView.textFieldExpirationDate.text.isEmpty()) {
            cardDataStackView.textFieldExpirationDate.cleanError()
            true
        } else {
            cardDataStackView.textFieldExpirationDate.isValid()
        }
    }

    private fun isNameStepValid(): Boolean {
        // Requires non-empty text in addition to the field's own validation.
        return textFieldName.isValid() && textFieldName.text.isNotEmpty()
    }

    private fun isNumberStepValid(): Boolean {
        return textFieldNumber.isValid() && textFieldNumber.text.isNotEmpty()
    }

    private fun isPhoneNumberStepValid(): Boolean {
        return phoneInformationView.isValid() && phoneInformationView.text.isNotEmpty()
    }

    private fun isStateStepValid(): Boolean {
        return textFieldState.isValid()
    }

    private fun isVerificationCodeStepValid(): Boolean {
        return (cardDataStackView.textFieldVerificationCode.isValid() && cardDataStackView.textFieldVerificationCode.text.isNotEmpty()) || (cardType == "VOUCHER" && isCardDataValid())
    }

    private fun isZipCodeStepValid(): Boolean {
        return textFieldZipCode.isValid()
    }

    /**
     * Splits at the first '*': the typed part gets the strong color and the remainder the faded
     * one, both chosen by isWhiteBackground, while text without '*' gets only the strong color.
     * For example, "4111 11** ****" on a dark card gives "4111 11" in neutral_w and "** ****" in
     * neutral_w_30_alpha.
     */
    private fun setCardNumberPreviewStyle(number: String): SpannableStringBuilder {
        val textColorFirstNumbers = if (isWhiteBackground) R.color.neutral_b else R.color.neutral_w
        val textColorLastNumbers = if (isWhiteBackground) R.color.grey_5 else R.color.neutral_w_30_alpha
        val builder = SpannableStringBuilder()
        return if (number.contains("*")) {
            val firstPart = ForegroundColorSpan(context.getColor(textColorFirstNumbers))
            val firstPartStart = builder.length
            builder.append(number.substringBefore("*"))
            builder.setSpan(firstPart, firstPartStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val secondPart = ForegroundColorSpan(context.getColor(textColorLastNumbers))
            val secondPartStart = builder.length
            builder.append(number.substring(number.indexOf("*")))
            builder.setSpan(secondPart, secondPartStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            builder
        } else {
            val firstPart = ForegroundColorSpan(context.getColor(textColorFirstNumbers))
            val firstPartStart = builder.length
            builder.append(number)
            builder.setSpan(firstPart, firstPartStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return builder
        }
    }

    private fun setTextWatchers() {
        textFieldNumber.setWatcher(object : TextWatcherAdapter() {
            // Last text this watcher wrote; comparing against it stops the setText below from
            // re-entering the reformatting.
            private var current = ""

            override fun afterTextChanged(s: Editable) {
                if (s.toString() != current) {
                    val cleanString = s.toString().replace(" ", "")
                    // Regroups the digits in fours, so "41111" becomes "4111 1".
                    current = cleanString.chunked(4).joinToString(" ", "", "")
                    textFieldNumber.setText(current)
                    cardNumber.text = formatCreditCardNumber(current)
                    // Below six digits the view model's card info is cleared, matching the
                    // debounce threshold that requests it.
                    if (cleanString.length < 6) viewModel.clearEditText()
                }
            }
        })

        textFieldName.setWatcher(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // The preview shows the name uppercased.
                cardHolderName.text = s.toString().uppercase()
                validateNextStepButton()
            }
        })

        cardDataStackView.textFieldExpirationDate.setWatcher(object : TextWatcherAdapter() {
            // Last text this watcher wrote, used as the same re-entry guard as in the number
            // watcher.
            private var current = ""

            override fun afterTextChanged(s: Editable) {
                if (s.toString() != current) {
                    val cleanString = s.toString().replace("/", "")
                    // Inserts a slash after every two digits: "1225" becomes "12/25" and "122"
                    // becomes "12/2".
                    current = cleanString.chunked(2).joinToString("/", "", "")
                    cardDataStackView.textFieldExpirationDate.setText(current)
                    cardExpirationDate.text = current
                }
                // Runs on every change, including the re-entrant call after setText.
                cardDataStackView.textFieldExpirationDate.validateExpirationDate()
                validateNextStepButton()
            }
        })

        cardDataStackView.textFieldExpirationDate.setFocusWatcher { hasFocus ->
            // Turn the card back to its front when the expiration date gets focus
            if (hasFocus && !isFront) flipCard()
            // Focus changes also re-evaluate the button, because its checks depend on which field
            // has focus.
            validateNextStepButton()
        }

        cardDataStackView.textFieldVerificationCode.setWatcher(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Cvv is exposed in front card for amex card type
                if (cardCodeFront.isVisible) cardCodeFront.text = s.toString() else cardCode.text = s.toString()
                validateNextStepButton()
            }
        })

        cardDataStackView.textFieldVerificationCode.setFocusWatcher { hasFocus ->
            // Turn the card to its back unless the cvv is shown on the front (amex)
            if (hasFocus && isFront && !cardCodeFront.isVisible) flipCard()
            validateNextStepButton()
        }

        // The document and additional-info fields only refresh the button state; they have no
        // preview counterpart.
        documentInfoView.textHasChanged = { validateNextStepButton() }

        phoneInformationView.editText.setTextWatcher(object: TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                validateNextStepButton()
            }
        })

        textFieldAddress.setWatcher(object: TextWatcherAdapter(){
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                validateNextStepButton()
            }
        })

        textFieldState.setWatcher(object: TextWatcherAdapter(){
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                validateNextStepButton()
            }
        })

        textFieldEmail.setWatcher(object: TextWatcherAdapter(){
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                validateNextStepButton()
            }
        })

        textFieldCity.setWatcher(object: TextWatcherAdapter(){
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                validateNextStepButton()
            }
        })

        textFieldZipCode.setWatcher(object: TextWatcherAdapter(){
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                validateNextStepButton()
            }
        })
    }

    private fun setUpText() {
        textViewSecurePayment.text = context.getYunoTag()
    }

    private fun subscribeViewModel() {
        // Card info drives setUpCardBrand; installment status goes to setInstallments, which does
        // nothing unless overridden.
        viewModel.onCardInfoStatusChange.subscribe { setUpCardBrand(it) }
        viewModel.onInstallmentStatusChange.subscribe { setInstallments(it) }
    }

    private fun updateCardTextColor(isEnabled: Boolean) {
        // Stored before restyling because setCardNumberPreviewStyle reads it to pick the number
        // colors.
        isWhiteBackground = isEnabled
        if (isEnabled) {
            cardHolderName.setTextColor(context.getColor(R.color.neutral_b))
            // Reapplies the spans to the current preview text so the number colors follow the
            // background.
            cardNumber.text = setCardNumberPreviewStyle(cardNumber.text.toString())
            cardExpirationDate.setTextColor(context.getColor(R.color.neutral_b))
            cardHolderName.setHintTextColor(context.getColor(R.color.neutral_b_60_alpha))
            cardExpirationDate.setHintTextColor(context.getColor(R.color.neutral_b_60_alpha))
            cardHolderTitle.setTextColor(context.getColor(R.color.grey_5))
            cardExpirationTitle.setTextColor(context.getColor(R.color.grey_5))
        } else {
            cardHolderTitle.setTextColor(context.getColor(R.color.neutral_w))
            cardExpirationTitle.setTextColor(context.getColor(R.color.neutral_w))
            cardHolderName.setTextColor(context.getColor(R.color.neutral_w))
            cardExpirationDate.setTextColor(context.getColor(R.color.neutral_w))
            cardNumber.text = setCardNumberPreviewStyle(cardNumber.text.toString())
            cardHolderName.setHintTextColor(context.getColor(R.color.neutral_w_30_alpha))
            cardExpirationDate.setHintTextColor(context.getColor(R.color.neutral_w_30_alpha))
        }
    }

    /**
     * Enables the next button from the current step and, within a step, from the focused field,
     * with the first matching case winning; on ADDITIONAL_INFO with no matched focus it is enabled
     * while the gender spinner is visible. Non-voucher expiration and code checks also need
     * cardValidated.
     */
    private fun validateNextStepButton() {
        val isNextButtonEnabled = when {
            currentStep == CardSteps.NUMBER -> isNumberStepValid()
            currentStep == CardSteps.NAME && documentInfoView.hasFocus() -> isDocumentStepValid()
            currentStep == CardSteps.NAME && textFieldName.hasFocus() -> isNameStepValid()
            currentStep == CardSteps.ADDITIONAL_INFO && phoneInformationView.hasFocus() -> isPhoneNumberStepValid()
            currentStep == CardSteps.ADDITIONAL_INFO && textFieldAddress.hasFocus() -> isAddressStepValid()
            currentStep == CardSteps.ADDITIONAL_INFO && textFieldEmail.hasFocus() -> isEmailStepValid()
            currentStep == CardSteps.ADDITIONAL_INFO && textFieldCity.hasFocus() -> isCityStepValid()
            currentStep == CardSteps.ADDITIONAL_INFO && textFieldZipCode.hasFocus() -> isZipCodeStepValid()
            currentStep == CardSteps.ADDITIONAL_INFO && textFieldState.hasFocus() -> isStateStepValid()
            currentStep == CardSteps.ADDITIONAL_INFO && spinnerGender.isVisible -> true
            currentStep == CardSteps.EXPIRATION_DATE_AND_CODE && cardDataStackView.textFieldExpirationDate.hasFocus() -> if(cardType == "VOUCHER") {
                isCardDataValid()
            } else {
                isExpirationDateStepValid() && cardValidated
            }
            currentStep == CardSteps.EXPIRATION_DATE_AND_CODE && cardDataStackView.textFieldVerificationCode.hasFocus() -> if (cardType == "VOUCHER") {
                isCardDataValid()
            } else {
                isVerificationCodeStepValid() && cardValidated
            }
            else -> false
        }

        nextStepButton.isEnabled = isNextButtonEnabled
        // On the last step the label reads done when the code field has focus, when both date and
        // code pass, or for vouchers; otherwise it reads next.
        val textButton = when {
            currentStep == CardSteps.EXPIRATION_DATE_AND_CODE && cardDataStackView.textFieldVerificationCode.hasFocus() -> R.string.payment_card_button_done
            currentStep == CardSteps.EXPIRATION_DATE_AND_CODE && isVerificationCodeStepValid() && isExpirationDateStepValid() -> R.string.payment_card_button_done
            currentStep == CardSteps.EXPIRATION_DATE_AND_CODE && cardType== "VOUCHER" -> R.string.payment_card_button_done
            else -> R.string.payment_card_button_next_step
        }

        nextStepButton.text = context.getString(textButton)

        // Replaces the listener set in init, so after the first validation the last step submits
        // through handleExpirationDateAndCodeStep and the other steps advance with nextStep.
        nextStepButton.setOnClickListener {
            if (currentStep == CardSteps.EXPIRATION_DATE_AND_CODE) {
                handleExpirationDateAndCodeStep()
            } else {
                nextStep()
            }
        }
    }

    /**
     * Each step method flips the preview to its front, sets currentStep and then sets the
     * visibility of the form's fields; none of them refreshes the button, which nextStep,
     * previousStep and validateForm do afterwards.
     */
    open fun cardNumberStep() {
        if (!isFront) {
            flipCard()
        }
        currentStep = CardSteps.NUMBER
        saveCardCheckBox.isVisible = false
        textFieldName.isVisible = false
        cardDataStackView.isVisible = false
        voucherCopy.isVisible = false
        spinnerInstallments.isVisible = false
        documentInfoView.isVisible = false
        textFieldNumber.isVisible = true
        textFieldNumber.requestFocus()
        previousStepButton.isVisible = false
        phoneInformationView.isVisible = false
        textFieldAddress.isVisible = false
        spinnerCountry.isVisible = false
        spinnerGender.isVisible = false
        textFieldCity.isVisible = false
        textFieldZipCode.isVisible = false
        textFieldEmail.isVisible = false
        textFieldState.isVisible = false
        // Until card info has supplied a country code the switch is left as it is; once there is a
        // code it shows only for non-voucher cards from BR.
        cardCountryCode?.let {
            val isBrazilCountryCode = it == "BR" && cardType != "VOUCHER"
            addSwitchCardType(isBrazilCountryCode)
        }
    }

    /**
     * Leaves documentInfoView's visibility unchanged, whereas cardNumberStep,
     * cardExpDateAndCodeStep and cardAdditionalInfoStep hide it.
     */
    open fun cardHolderNameStep() {
        if (!isFront) {
            flipCard()
        }
        currentStep = CardSteps.NAME
        textFieldNumber.isVisible = false
        cardDataStackView.isVisible = false
        voucherCopy.isVisible = false
        spinnerInstallments.isVisible = false
        saveCardCheckBox.isVisible = false
        textFieldName.isVisible = true
        textFieldName.requestFocus()
        previousStepButton.isVisible = true
        phoneInformationView.isVisible = false
        textFieldAddress.isVisible = false
        spinnerCountry.isVisible = false
        spinnerGender.isVisible = false
        textFieldCity.isVisible = false
        textFieldZipCode.isVisible = false
        textFieldEmail.isVisible = false
        textFieldState.isVisible = false
        addSwitchCardType(false)
    }

    open fun cardExpDateAndCodeStep() {
        if (!isFront) {
            flipCard()
        }
        currentStep = CardSteps.EXPIRATION_DATE_AND_CODE
        textFieldNumber.isVisible = false
        textFieldName.isVisible = false
        documentInfoView.isVisible = false
        phoneInformationView.isVisible = false
        cardDataStackView.isVisible = true
        // UATP cards hide the CVV field.
        cardDataStackView.handleCvvFieldVisibility(isVisible = !cardBrandUatp)
        // The voucher notice appears only for voucher cards, and spinnerInstallments keeps
        // whatever visibility it had.
        voucherCopy.isVisible = cardType == "VOUCHER"
        cardDataStackView.textFieldExpirationDate.requestFocus()
        previousStepButton.isVisible = true
        // The save-card option follows saveCardEnabled in the Yuno instance's config.
        saveCardCheckBox.isVisible = Yuno.getInstance(context).config.saveCardEnabled
        textFieldAddress.isVisible = false
        spinnerCountry.isVisible = false
        spinnerGender.isVisible = false
        textFieldCity.isVisible = false
        textFieldZipCode.isVisible = false
        textFieldEmail.isVisible = false
        textFieldState.isVisible = false
        addSwitchCardType(false)
    }

    /**
     * Hides the listed fields and the previous button and shows none of them; spinnerGender's
     * visibility is left unchanged.
     */
    open fun cardAdditionalInfoStep() {
        if (!isFront) {
            flipCard()
        }
        currentStep = CardSteps.ADDITIONAL_INFO
        textFieldNumber.isVisible = false
        textFieldName.isVisible = false
        cardDataStackView.isVisible = false
        voucherCopy.isVisible = false
        spinnerInstallments.isVisible = false
        documentInfoView.isVisible = false
        previousStepButton.isVisible = false
        phoneInformationView.isVisible = false
        textFieldAddress.isVisible = false
        spinnerCountry.isVisible = false
        textFieldCity.isVisible = false
        textFieldZipCode.isVisible = false
        textFieldEmail.isVisible = false
        textFieldState.isVisible = false
        addSwitchCardType(false)
    }

    /**
     * NUMBER advances unconditionally; NAME advances only with a valid name and, when shown, a
     * valid document, and otherwise focuses a failing field; ADDITIONAL_INFO moves to the number
     * step once its fields pass; EXPIRATION_DATE_AND_CODE does nothing here, since it submits
     * through handleExpirationDateAndCodeStep.
     */
    open fun nextStep() {
        when (currentStep) {
            CardSteps.NUMBER -> cardHolderNameStep()
            CardSteps.NAME ->
                when {
                    isNameStepValid() && (!documentInfoView.isVisible || isDocumentStepValid()) -> cardExpDateAndCodeStep()
                    !isNameStepValid() -> textFieldName.requestFocus()
                    documentInfoView.isVisible && !isDocumentStepValid() -> documentInfoView.editText.requestFocus()
                    phoneInformationView.isVisible && !isPhoneNumberStepValid() -> phoneInformationView.requestFocus()
                }
            CardSteps.ADDITIONAL_INFO -> when {
                isAddressStepValid()
                        && isStateStepValid()
                        && isEmailStepValid()
                        && isCityStepValid()
                        && isZipCodeStepValid()
                        && (!phoneInformationView.isVisible || isPhoneNumberStepValid())
                -> cardNumberStep()
                // Focus goes to the first failing field in the order address, state, city, zip
                // code, phone, email, which differs from the order of the checks above.
                !isAddressStepValid() -> textFieldAddress.requestFocus()
                !isStateStepValid() -> textFieldState.requestFocus()
                !isCityStepValid() -> textFieldCity.requestFocus()
                !isZipCodeStepValid() -> textFieldZipCode.requestFocus()
                phoneInformationView.isVisible && !isPhoneNumberStepValid() -> phoneInformationView.requestFocus()
                !isEmailStepValid() -> textFieldEmail.requestFocus()
            }
            else -> {}
        }
        // Refreshed after the step change so the button matches the newly visible fields.
        validateNextStepButton()
    }

    /**
     * Moves back one step: NUMBER goes to ADDITIONAL_INFO, NAME to NUMBER and the last step to
     * NAME, while ADDITIONAL_INFO has no previous step.
     */
    open fun previousStep() {
        when (currentStep) {
            CardSteps.NUMBER -> cardAdditionalInfoStep()
            CardSteps.NAME -> cardNumberStep()
            CardSteps.EXPIRATION_DATE_AND_CODE -> cardHolderNameStep()
            else -> {}
        }
        validateNextStepButton()
    }

    /**
     * Hook for installment status that does nothing unless a subclass overrides it.
     */
    open fun setInstallments(status: InstallmentStatus) {}

    /**
     * Applies one card-info status: it copies the status fields, updates the number field's brand
     * display without its drawable, then restyles the preview for the brand or resets it when no
     * brand info came back.
     */
    open fun setUpCardBrand(status: CardScreenStatus) {
        cardValidated = status.cardValidated
        cardType = status.cardType
        cardIssuerCode = status.issuerCode
        cardIssuerName = status.issuerName
        cardIin = status.iin
        cardBrand = status.cardBrand
        cardCountryCode = status.countryCode
        textFieldNumber.setUpView(status.cardBrandInfo?.copy(showDrawable = false))
        // The credit/debit switch is offered only for non-voucher BR cards while still on the
        // number step.
        val isBrazilCountryCode = cardCountryCode == "BR" && cardType != "VOUCHER" && currentStep == CardSteps.NUMBER
        addSwitchCardType(isBrazilCountryCode)

        val isAmex = status.cardBrandInfo?.name == "AMERICAN_EXPRESS"
        // The let block ends in an assignment, so cardBrandFound is Unit whenever brand info
        // exists and null only when cardBrandInfo is null, and the value of the when is discarded.
        // The five listed brands get dark-on-light text colors and only AMERICAN_EXPRESS shows the
        // code on the front; other brands keep the current colors.
        val cardBrandFound = status.cardBrandInfo?.let {
            when (it.name) {
                "AMERICAN_EXPRESS" -> {
                    updateCardTextColor(true)
                    cardCodeFront.isVisible = isAmex
                }
                "DISCOVER" -> {
                    updateCardTextColor(true)
                    cardCodeFront.isVisible = isAmex
                }
                "MASTERCARD" -> {
                    updateCardTextColor(true)
                    cardCodeFront.isVisible = isAmex
                }
                "UATP" -> {
                    updateCardTextColor(true)
                    cardCodeFront.isVisible = isAmex
                }
                "MAESTRO" -> {
                    updateCardTextColor(true)
                    cardCodeFront.isVisible = isAmex
                }
                else -> null
            }
            // Amex gets its own CVV tooltip; every brand then sets its code regex and background,
            // and its logo unless it is the default info.
            addTooltipCvv(isAmex)
            cardDataStackView.textFieldVerificationCode.setRegex(it.verificationCodeRegex)
            changeCardBackground(it.backgroundResId)
            if (it != DEFAULT_CARD_BRAND_INFO) cardBrandFrontImage.setImageResource(it.drawableResId)
            cardBrandUatp = it.name == "UATP"
        }

        if (cardBrandFound == null) {
            // With no brand info, restore the default code rule, black background, light text,
            // hidden front code and an empty logo.
            cardDataStackView.textFieldVerificationCode.setRegex("^[0-9]{4}|^[0-9]{3}\$")
            cardCodeFront.isVisible = false
            updateCardTextColor(false)
            addTooltipCvv(false)
            cardBrandUatp = false
            changeCardBackground(R.drawable.credit_card_black_bg)
            cardBrandFrontImage.setImageResource(android.R.color.transparent)
        }

        // The number field's readiness follows cardValidated, and the button state is recomputed
        // for the new value.
        textFieldNumber.setCardNumberInformationIsReady(cardValidated)
        validateNextStepButton()
    }

    /**
     * Rechecks the form's fields before submission in a fixed order: the additional-info fields,
     * number, date and code (skipped for vouchers), name, then document and phone only if visible.
     * The first failure switches to the step that owns the field, refreshes the button and returns
     * false; true means all of these checks passed.
     */
    fun validateForm(): Boolean {
        if (textFieldAddress.isValid().not()) {
            cardAdditionalInfoStep()
            validateNextStepButton()
            return false
        }

        if (textFieldState.isValid().not()) {
            cardAdditionalInfoStep()
            validateNextStepButton()
            return false
        }

        if (textFieldZipCode.isValid().not()) {
            cardAdditionalInfoStep()
            validateNextStepButton()
            return false
        }

        if (textFieldCity.isValid().not()) {
            cardAdditionalInfoStep()
            validateNextStepButton()
            return false
        }

        if (textFieldEmail.isValid().not()) {
            cardAdditionalInfoStep()
            validateNextStepButton()
            return false
        }
        
        if (textFieldNumber.isValid().not()) {
            cardNumberStep()
            validateNextStepButton()
            return false
        }

        // Vouchers skip the expiration and code checks here, whatever those fields contain.
        if (cardDataStackView.textFieldExpirationDate.isValid().not() && cardType != "VOUCHER") {
            cardExpDateAndCodeStep()
            validateNextStepButton()
            return false
        }

        if (cardDataStackView.textFieldVerificationCode.isValid().not() && cardType != "VOUCHER") {
            cardExpDateAndCodeStep()
            validateNextStepButton()
            return false
        }

        if (textFieldName.isValid().not()) {
            cardHolderNameStep()
            validateNextStepButton()
            return false
        }

        if (documentInfoView.isVisible && documentInfoView.isValid().not()) {
            cardHolderNameStep()
            validateNextStepButton()
            return false
        }

        if (phoneInformationView.isVisible && phoneInformationView.isValid().not()) {
            cardAdditionalInfoStep()
            validateNextStepButton()
            return false
        }

        return true
    }
}
