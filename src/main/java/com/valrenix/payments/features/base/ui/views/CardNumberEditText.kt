/*
 * Card number field whose watcher groups digits, whose brand model sets the allowed lengths and
 * brand image, and whose checks combine length with the Luhn checksum. setUpView applies a
 * CardBrandInfo only when it differs from the current one; a null model resets to the 23-character
 * default and removes the images. validateRegexHasNotError and isValid both report through
 * onViewError, but a non-empty invalid number only shows an error once
 * setCardNumberInformationIsReady(true) has set hasToValidate. isLuhnValid is a top-level
 * function.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.TextWatcherAdapter
import com.valrenix.payments.base.extensions.afterTextChangedDelayed
import com.valrenix.payments.base.extensions.removeSpaces
import com.valrenix.payments.features.base.ui.screens.CardBrandInfo
import com.valrenix.payments.features.base.ui.screens.CardScreenStatus

class CardNumberEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CardEditText(context, attrs) {
    private var currentBrand: String? = null
    private var listCardsAllowed: List<String>? = null
    /**
     * Holds either one exact length or a [min, max] pair; the filter always uses the last element.
     */
    private var maxCardNumberLength: List<Int> = listOf(23)
    private val cardNumberTextWatcher by lazy { CardNumberTextWatcher(this@CardNumberEditText) }
    /**
     * Captured once at construction from the error view's text.
     */
    private val textErrorDefault: String = textViewError.text.toString()
    var currentCardModel: CardBrandInfo? = null

    private var hasToValidate: Boolean = false

    init {
        editText.addTextChangedListener(cardNumberTextWatcher)
        addTextFilter(InputFilter.LengthFilter(maxCardNumberLength.last()))
    }

    private fun isValidCardNumberLength(): Boolean =
        if (currentCardModel == null) {
            // Without a brand model, any length outside 1..6 passes if the digits pass Luhn; the
            // length counts the spaced text, so 16 digits count as 19 characters.
            editText.text.toString().length !in 1..6 && isLuhnValid(text.removeSpaces())
        } else {
            editText.text.toString().numberIsInRange() && isLuhnValid(text.removeSpaces())
        }

    private fun String.numberIsInRange(): Boolean =
        maxCardNumberLength.let { list ->
            if (list.size > 1) {
                // Example: [14, 23] accepts lengths 14 through 23; elements past the second are
                // ignored.
                length in list[0]..list[1]
            } else {
                length == list[0]
            }
        }

    private fun setCardModel(model: CardBrandInfo?) {
        model?.apply {
            if (showDrawable) {
                showCardBrands(
                    images = listOf(drawableResId),
                    width = if (this == DEFAULT_CARD_BRAND_INFO) {
                        null
                    } else {
                        context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xhuge)
                    },
                    height = if (this == DEFAULT_CARD_BRAND_INFO) {
                        null
                    } else {
                        context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxxlarge)
                    },
                )
            }
            // The model's lengths replace the allowed ones and the filter is rebuilt from the new
            // maximum.
            maxCardNumberLength = cardNumberLength
            addTextFilter(InputFilter.LengthFilter(maxCardNumberLength.last()))
        } ?: clearCardInfo()
    }

    private fun clearCardInfo() {
        maxCardNumberLength = listOf(23)
        addTextFilter(InputFilter.LengthFilter(maxCardNumberLength.last()))
        currentBrand = null
        listCardsAllowed = null
        removeCardBrands()
    }

    override val validateRegexHasNotError: Boolean
        get() =
            if (text.isNotEmpty() && isValidCardNumberLength() && isLuhnValid(text.removeSpaces())) {
                onViewError(false)
                true
            } else if (text.isEmpty()) {
                onViewError(true)
                false
            } else {
                if (hasToValidate) {
                    onViewError(true)
                } else {
                    onViewError(false)
                }
                false
            }

    /**
     * Same checks as validateRegexHasNotError, except empty text also follows the hasToValidate
     * rule.
     */
    override fun isValid(): Boolean =
        if (text.isNotEmpty() && isValidCardNumberLength() && isLuhnValid(text.removeSpaces())) {
            onViewError(false)
            true
        } else {
            if (hasToValidate) {
                onViewError(true)
            } else {
                onViewError(false)
            }
            false
        }

    private fun showCardBrands(
        images: List<Int>,
        width: Int? = null,
        height: Int? = null,
    ) {
        // Clears earlier images first so brands don't stack up.
        removeCardBrands()
        images.forEach { imageDrawable ->
            val backgroundImage = AppCompatImageView(context, null)
            val lp =
                LinearLayout.LayoutParams(
                    width ?: context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxxlarge),
                    height ?: context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xlarge),
                )
            lp.rightMargin =
                context.resources.getDimensionPixelSize(
                    if (images.last() == imageDrawable) {
                        R.dimen.yuno_spacing_large
                    } else {
                        R.dimen.yuno_spacing_micro
                    },
                )

            backgroundImage.apply {
                setImageResource(imageDrawable)
                setBackgroundResource(R.drawable.bg_brands)
            }

            backgroundContainer.addView(
                backgroundImage,
                lp,
            )
        }
    }

    internal fun brandsAllowed(
        listBrandsAllowed: List<String>?,
        model: CardScreenStatus?,
    ) {
        // Stores anything only when both the model's brand and the list are non-null; otherwise
        // the old values stay.
        model?.cardBrand?.also {
            listBrandsAllowed?.also { listCards ->
                listCardsAllowed = listCards
                currentBrand = model.cardBrand
            }
        }
    }

    internal fun setCardNumberInformationIsReady(isReady: Boolean) {
        hasToValidate = isReady
        // Called for its side effect on the error display; the result is discarded.
        isValid()
    }

    fun setUpView(model: CardBrandInfo?) {
        // Skips an equal model, so filters and images aren't rebuilt on every call.
        if (currentCardModel == null || currentCardModel != model) {
            setCardModel(model)
            currentCardModel = model
        }
    }

    // Keeps the first child of the container and removes the brand images after it.
    internal fun removeCardBrands() {
        val size: Int = backgroundContainer.childCount
        // With a single child, zero views are removed.
        if (size > 0) backgroundContainer.removeViews(1, size - 1)
    }

    fun setWatcher(watcher: TextWatcherAdapter) {
        editText.addTextChangedListener(watcher)
    }

    fun setOnDebounce(onDebounce: (String) -> Unit) {
        editText.afterTextChangedDelayed {
            // Whitespace is stripped before the callback, e.g. "4111 1111" becomes "41111111".
            onDebounce.invoke(it.replace("\\s".toRegex(), ""))
        }
    }
}

// Luhn checksum: every second digit from the right is doubled and its digits summed.
fun isLuhnValid(number: String): Boolean {
    var sum = 0
    var alternate = false
    for (index in number.length - 1 downTo 0) {
        // Each character is read as its offset from '0', so the input must hold digits only.
        var digit = number[index] - '0'
        if (alternate) {
            digit *= 2
            if (digit > 9) {
                // A doubled digit above 9 is replaced by the sum of its digits, e.g. 7 * 2 = 14
                // gives 1 + 4 = 5.
                digit = digit % 10 + 1
            }
        }
        sum += digit
        alternate = !alternate
    }
    // Example: "79927398713" sums to 70, so it is valid; an empty string sums to 0 and also
    // returns true.
    return sum % 10 == 0
}
