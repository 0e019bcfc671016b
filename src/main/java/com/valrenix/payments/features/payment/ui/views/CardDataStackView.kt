/*
 * Inflates a card-entry row with the expiry date on the left and the verification code on the
 * right, joined by a separator, and keeps their container backgrounds, separator colour and
 * external error labels in step with each field's state. In init, each field gets a watcher that
 * records its state and passes it to handleStateChange, which picks a left or right drawable and
 * recolours the separator. The two recorded states are shared, so the separator can read both
 * fields. handleCvvFieldVisibility hides the right half and swaps the left drawables to full-width
 * ones.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valrenix.payments.R
import com.valrenix.payments.features.base.ui.views.CardEditText
import com.valrenix.payments.features.base.ui.views.CardExpiryDateEditText
import com.valrenix.payments.features.base.ui.views.EditTextState
import com.valrenix.payments.features.base.ui.views.TextFieldItemView

class CardDataStackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * attachToRoot is true, so the layout's views become children of this LinearLayout; every
     * findViewById below depends on this property being initialised first.
     */
    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.custom_card_data_stack, this, true)

    private val firstEditTextContainer =
        view.findViewById<LinearLayout>(R.id.linearLayout_stack_first_editText)
    private val secondEditTextContainer =
        view.findViewById<LinearLayout>(R.id.linearLayout_stack_second_editText)

    private val separatorView = view.findViewById<View>(R.id.viewSeparator_stack_editText)

    val textFieldExpirationDate =
        view.findViewById<CardExpiryDateEditText>(R.id.textField_expiration_date)
    val textFieldVerificationCode =
        view.findViewById<TextFieldItemView>(R.id.textField_verification_code)

    private val textViewExpirationDateError =
        view.findViewById<TextView>(R.id.textView_expiration_date_error)

    private val textViewVerificationCodeError =
        view.findViewById<TextView>(R.id.textView_verification_code_error)

    private val errorColor = context.getColor(R.color.primary_4)
    private val focusColor = context.getColor(R.color.on_focus_outlined_text_view)
    private val normalColor = context.getColor(R.color.grey_2)

    /**
     * Last state each watcher reported; setSeparatorStateStyle and handleCvvFieldVisibility read
     * these, so the watchers store them before any styling runs.
     */
    private var currentVerificationCodeState: EditTextState = EditTextState.NORMAL
    private var currentExpirationYearState: EditTextState = EditTextState.NORMAL

    /**
     * Left-container drawables are mutable because handleCvvFieldVisibility replaces them with
     * full-width variants while the right field is hidden.
     */
    private var expirationDateBackground = R.drawable.bg_left_edit_text
    private var expirationDateErrorBackground = R.drawable.bg_error_left_edit_text
    private var expirationDateFocusBackground = R.drawable.bg_focus_left_edit_text

    init {
        // The verification code's error label is filled once here, whereas the expiry field's
        // label is refreshed on every state change.
        textViewVerificationCodeError.text = textFieldVerificationCode.errorText

        // The fields' own backgrounds and error messages are suppressed; the containers and the
        // separate error TextViews show state instead.
        textFieldVerificationCode.backgroundContainer.setBackgroundResource(R.drawable.bg_transparent_edit_text)
        textFieldVerificationCode.setErrorMessageVisibility(false)

        textFieldExpirationDate.setErrorMessageVisibility(false)

        textFieldExpirationDate.setStateWatcher { state ->
            currentExpirationYearState = state
            handleStateChange(
                textFieldExpirationDate,
                state,
                textViewExpirationDateError,
                firstEditTextContainer,
                true
            )
        }

        textFieldVerificationCode.stateWatcher = { state ->
            currentVerificationCodeState = state
            handleStateChange(
                textFieldVerificationCode,
                state,
                textViewVerificationCodeError,
                secondEditTextContainer,
                false
            )
        }
    }

    /**
     * Overload for the verification code field: it restyles the container and separator but leaves
     * the error label's text as set in init.
     */
    private fun handleStateChange(
        textField: TextFieldItemView,
        state: EditTextState,
        textViewError: TextView,
        container: LinearLayout,
        isLeft: Boolean
    ) {
        textField.backgroundContainer.setBackgroundResource(R.drawable.bg_transparent_edit_text)
        setContainerStateStyle(
            container,
            state,
            isLeft,
            textViewError
        )
        setSeparatorStateStyle(separatorView, state)
    }

    private fun handleStateChange(
        textField: CardEditText,
        state: EditTextState,
        textViewError: TextView,
        container: LinearLayout,
        isLeft: Boolean
    ) {
        textField.backgroundContainer.setBackgroundResource(R.drawable.bg_transparent_edit_text)
        // The inner edit text gets the state too, and the label copies the field's current
        // errorText, so a changed message shows on each update.
        textField.editText.setEditTextState(state)

        textViewError.text = textField.errorText
        setContainerStateStyle(container, state, isLeft, textViewError)
        setSeparatorStateStyle(separatorView, state)
    }

    private fun setContainerStateStyle(
        container: LinearLayout,
        state: EditTextState,
        isLeft: Boolean,
        textViewError: TextView
    ) {
        // For example, ERROR on the left resolves to bg_error_left_edit_text while the code field
        // is visible, and to bg_error_edit_text after it is hidden.
        val backgroundResource = when (state) {
            EditTextState.ERROR -> {
                if (isLeft) expirationDateErrorBackground else R.drawable.bg_error_right_edit_text
            }

            EditTextState.FOCUS -> {
                if (isLeft) expirationDateFocusBackground else R.drawable.bg_focus_right_edit_text
            }

            EditTextState.NORMAL -> {
                if (isLeft) expirationDateBackground else R.drawable.bg_right_edit_text
            }
        }

        container.setBackgroundResource(backgroundResource)
        // The external label shows only in ERROR; FOCUS and NORMAL both hide it.
        textViewError.visibility =
            if (state == EditTextState.ERROR) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun setSeparatorStateStyle(seperator: View, state: EditTextState) {
        // FOCUS and ERROR take the reporting field's state directly, so focusing one field shows
        // the focus colour even if the other is in error.
        val seperatorColor = when (state) {
            EditTextState.FOCUS -> focusColor
            EditTextState.ERROR -> errorColor
            EditTextState.NORMAL -> {
                // The separator stays red while either field is still in error
                if (currentExpirationYearState == EditTextState.ERROR || currentVerificationCodeState == EditTextState.ERROR) {
                    errorColor
                } else {
                    normalColor
                }
            }
        }
        seperator.setBackgroundColor(seperatorColor)
    }

    fun handleCvvFieldVisibility(isVisible: Boolean) {
        textFieldVerificationCode.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Hiding clears the code's text and error so that no stale value or message remains behind
        // the hidden field.
        if (!isVisible) {
            textFieldVerificationCode.setText("")
            textFieldVerificationCode.cleanError()
        }
        secondEditTextContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
        separatorView.visibility = if (isVisible) View.VISIBLE else View.GONE

        // The label reappears on show only if the last recorded code state was ERROR.
        textViewVerificationCodeError.visibility =
            if (isVisible && currentVerificationCodeState == EditTextState.ERROR) {
                View.VISIBLE
            } else {
                View.GONE
            }

        expirationDateBackground =
            if (isVisible) R.drawable.bg_left_edit_text else R.drawable.bg_edit_text
        expirationDateErrorBackground =
            if (isVisible) R.drawable.bg_error_left_edit_text else R.drawable.bg_error_edit_text
        expirationDateFocusBackground =
            if (isVisible) R.drawable.bg_focus_left_edit_text else R.drawable.bg_focus_edit_text

        // Reapplies the left container with its recorded state so the swapped drawable takes
        // effect at once; the separator is not restyled here.
        setContainerStateStyle(
            firstEditTextContainer,
            currentExpirationYearState,
            true,
            textViewExpirationDateError
        )
    }
}
