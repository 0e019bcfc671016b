/*
 * Turns the text field into a card number input. Each edit is regrouped into four-digit blocks and
 * checked against the detected brand's pattern, and after a debounce any text with at least six
 * digits is sent to the payment view model for a card lookup. Lookup results arrive through a view
 * model subscription that is opened on attach and cleared on detach; they set the brand icon, the
 * length filter and the current brand, and pass the verification-code pattern and card details to
 * the model callbacks. Fewer than six digits resets all of these. Setting the current brand always
 * triggers a fresh validation.
 */
package com.valrenix.components.ui.cardNumberEditText

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.cardNumberEditText.CardInformation
import com.valrenix.components.models.cardNumberEditText.CardNumberEditTextComponentViewModelModel
import com.valrenix.components.models.editText.BaseEditTextComponentViewModelModel
import com.valrenix.components.models.editText.TextValidator
import com.valrenix.components.ui.editText.BaseEditTextView
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.afterTextChangedDelayed
import com.valrenix.payments.base.extensions.removeSpaces
import com.valrenix.payments.base.extensions.TextWatcherAdapter
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.GetCardInformationUseCase
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.screens.CardBrandInfo
import com.valrenix.payments.features.base.ui.screens.CardScreenStatus
import com.valrenix.payments.features.base.viewModels.PaymentCardScreenViewModel
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.InputFilter
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import java.util.regex.Pattern

abstract class BaseCardNumberEditTextView constructor(
    context: Context,
    private val model: BaseEditTextComponentViewModelModel,
    lifecycle: Lifecycle,
) : BaseEditTextView(context, lifecycle, model) {

    /**
     * The brand last applied. While this is null, validateCardNumber returns without checking
     * anything.
     */
    private var currentCardModel: CardBrandInfo? = null
    /**
     * Only the last entry of this list is used, as the input filter's maximum length.
     */
    private var maxCardNumberLength: List<Int> = listOf(23)

    /**
     * This is created on first use: either when the view is attached and subscribes, or when the
     * first debounced text triggers a lookup.
     */
    private val viewModel: PaymentCardScreenViewModel by lazy {
        PaymentCardScreenViewModel(
            inject<GetCardInformationUseCase>(context),
            inject<GetInstallmentsInformationUseCase>(context),
            inject<UserDocumentRepository>(context),
            inject<ParamsRepositoryFraud>(context),
            inject<ParamsRepositoryPayment>(context),
        )
    }
    private val cardNumberTextWatcher: CardNumberTextWatcher by lazy {
        CardNumberTextWatcher()
    }

    init {
        editText.addTextChangedListener(cardNumberTextWatcher)
        // This is set here so the field is limited before any brand is known.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxCardNumberLength.last()))
        // Keeps the cursor at the end whenever the selection changes, because the watcher replaces
        // the whole text on each edit.
        setOnSelectionChangedListener { editText.setSelection(editText.text?.length ?: 0) }
        setOnDebounce()
        editText.setOnFocusChangeListener { view, isFocus ->
            handleFocusChange(view, isFocus)
        }
        editText.setOnClickListener {
            handleClick(it)
        }
    }

    // Resolves a dependency: a stored instance first, then a creator (whose result is stored), then a factory.
    private inline fun <reified T> inject(context: Context): T {
        val injector = getInjector(context)
        val name = T::class.java.name
        return if (injector.instances.containsKey(name)) {
            injector.instances[name] as T
        } else if (injector.creators.containsKey(name)) {
            // A creator runs only once per injector, because its result is stored and later calls
            // take the first branch.
            val instance: Any? = (injector.creators[name] as () -> Any?).invoke()
            injector.instances[name] = instance
            instance as T
        } else {
            if (!injector.factories.containsKey(name)) {
                throw Exception(T::class.java.canonicalName + "Object not injected ")
            }
            // A factory result is not stored, so every call builds a new instance. A name found in
            // none of the three maps throws before this point.
            val instance: Any? = (injector.factories[name] as () -> Any?).invoke()
            instance as T
        }
    }

    private fun clearCardInfo() {
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        maxCardNumberLength = listOf(23)
        editText.filters = arrayOf(InputFilter.LengthFilter(maxCardNumberLength.last()))
        // With the brand set to null, the validation this call triggers returns at once.
        setCurrentCardModel(null)
        // Restores this default verification-code pattern for when no brand is known.
        model.onChangeRegex?.invoke("^[0-9]{4}|^[0-9]{3}$")
        model.onChangeText?.invoke(null)

        if (model is CardNumberEditTextComponentViewModelModel) {
            model.onChangeCardNumber?.invoke(null)
        }
    }

    private fun getCarBrandDrawable(id: Int): BitmapDrawable? {
        return context.getDrawable(id)?.run {
            // The icon is scaled to a fixed size: its width comes from one dimension resource and
            // its height from another.
            val dimen =
                context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xhuge)
            val dimen2 =
                context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxxlarge)
            val bitmap = this.toBitmap(
                dimen,
                dimen2,
            )
            if (bitmap != null) {
                BitmapDrawable(context.resources, bitmap)
            } else {
                null
            }
        }
    }

    private fun setCardModel(model: CardBrandInfo?) {
        model?.let { card ->
            editText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getCarBrandDrawable(card.drawableResId),
                null,
            )

            // The filter below takes the last entry of the brand's list of lengths.
            this.maxCardNumberLength = card.cardNumberLength
            editText.filters =
                arrayOf(InputFilter.LengthFilter(maxCardNumberLength.last()))
        } ?: clearCardInfo()
    }

    private fun setCurrentCardModel(value: CardBrandInfo?) {
        this.currentCardModel = value
        validateCardNumber(editText.text.toString())
    }

    private fun setOnDebounce() {
        editText.afterTextChangedDelayed { text ->
            val regex = Pattern.compile("\\s")
            val matcher = regex.matcher(text)
            val noSpace = matcher.replaceAll("")

            // For example, "4111 11" strips to "411111", which has six digits, so the lookup and
            // onChangeText both fire. "4111 1" strips to five digits and fires neither.
            if (noSpace.length >= 6) {
                viewModel.getCardInformation(noSpace)
                model.onChangeText?.invoke(text)
            }
        }
    }

    private fun handleClick(focusedView: View) {
        model.onFocusChange?.invoke()
    }

    private fun handleFocusChange(focusedView: View, hasFocus: Boolean) {
        if (hasFocus) model.onFocusChange?.invoke()

        // This reads the field's own focus rather than the hasFocus argument. The label stays
        // shown unless the field is both unfocused and empty.
        if (!editText.hasFocus() && editText.text.isNullOrEmpty()) {
            hideLabel()
            showHint()
        } else {
            showLabel()
            hideHint()
        }

        model.decorator?.let {
            changeState(it, model.cornerRadius, hasFocus)
        }
    }

    private fun setUpEditText(status: CardScreenStatus) {
        this.setUpView(status.cardBrandInfo)
        // The pattern is forwarded only when the brand has one; otherwise the last pattern sent
        // stays in effect.
        status.cardBrandInfo?.verificationCodeRegex?.let {
            model.onChangeRegex?.invoke(it)
        }

        if (model is CardNumberEditTextComponentViewModelModel) {
            model.onChangeCardNumber?.invoke(
                CardInformation(
                    status.iin,
                    status.cardType,
                    status.cardBrandInfo?.name,
                    status.issuerCode,
                    status.issuerName,
                ),
            )
        }
    }

    private fun setUpView(model: CardBrandInfo?) {
        // Icon, filter and brand are reapplied only when no brand is set or the brand has changed,
        // so repeated results for the same brand do no extra work.
        if (currentCardModel == null) {
            setCardModel(model)
            setCurrentCardModel(model)
        } else if (currentCardModel != model) {
            setCardModel(model)
            setCurrentCardModel(model)
        }
    }

    private fun subscribeViewModel() {
        // Every status emitted by the view model goes through setUpEditText.
        viewModel.getOnCardInfoStatusChange().subscribe { setUpEditText(it) }
    }

    private fun validateCardNumber(input: String) {
        val currentCardModel = this.currentCardModel ?: return
        // For example, a brand regex "4|5" becomes "(?:4|5).*". The group stops the alternation
        // from splitting away from ".*", so "4111 1111" is matched as "41111111".
        validateRegex(
            model = model,
            validator =
            TextValidator(
                errorMessage = context.getString(R.string.card_error_number),
                // The brand's pattern tells how its numbers start (as its IIN is matched); the digits after are free.
                regex = "(?:${currentCardModel.regex}).*",
            ),
            input = input.removeSpaces(),
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribeViewModel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the view model on detach. The next attach subscribes again.
        viewModel.onCleared()
    }

    override fun showError(
        errorMessage: String,
        errorDecorator: BoxDecorator?,
        cornerRadius: CornerRadius,
    ) {
        // Clears the text callback so that listeners hold no number while the error is shown.
        model.onChangeText?.invoke(null)
        super.showError(errorMessage, errorDecorator, cornerRadius)
    }

    inner class CardNumberTextWatcher : TextWatcherAdapter() {

        /**
         * The last text written by this watcher. setText below fires the watcher again, and on
         * that pass the text equals this value, so the reformat is skipped and the loop ends.
         */
        private var current: String = ""

        override fun afterTextChanged(text: Editable) {
            if (text.toString() != current) {
                val userInput = text.toString().replace(" ", "")

                // Groups the digits in blocks of four separated by spaces
                val sizeType = 4
                // For example, "411111112" becomes "4111 1111 2". Spaces typed in odd places are
                // removed first, so "41 11" becomes "4111".
                val corrected = userInput.chunked(sizeType).joinToString(" ")
                current = corrected
                editText.setText(corrected)
                // Below six digits there is too little to identify a brand, so the brand, icon,
                // length and callbacks are reset.
                if (userInput.length < 6) clearCardInfo()

                validateCardNumber(current)
            }

            // This runs on every call, including the re-entrant one that setText triggers, so the
            // label and hint always match the final text.
            if (editText.hasFocus() || !editText.text.isNullOrEmpty()) {
                showLabel()
                hideHint()
            } else {
                hideLabel()
                showHint()
            }
        }
    }
}
