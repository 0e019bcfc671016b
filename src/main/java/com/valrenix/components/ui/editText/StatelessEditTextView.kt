/*
 * An editable text field whose initial text and validator are fixed in its model. After
 * construction, each edit is reported to the model's onChangeText and, when the model has a
 * validator, passed to validateRegex.
 */
package com.valrenix.components.ui.editText

import android.content.Context
import android.text.Editable
import androidx.lifecycle.Lifecycle
import com.valrenix.components.extensions.findResource
import com.valrenix.components.models.editText.StatelessEditTextComponentViewModelModel
import com.valrenix.components.models.editText.TextValidator
import com.valrenix.payments.base.extensions.TextWatcherAdapter

internal class StatelessEditTextView(
    context: Context,
    model: StatelessEditTextComponentViewModelModel,
    lifecycle: Lifecycle
) : BaseEditTextView(context, lifecycle, model) {

    init {
        // The text is set before the listener is added, so the starting text is neither reported
        // nor validated.
        editText.setText(findResource(model.text, context))
        setValidators(model)
    }

    private fun setValidators(model: StatelessEditTextComponentViewModelModel) {
        editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(text: Editable) {
                // Changes are reported with or without a validator, as in StateEditTextView.
                model.onChangeText?.invoke(text.toString())
                // The validator is read from the model on every edit. A null validator ends the
                // handler after the change has been reported.
                val validator: TextValidator = model.validator ?: return
                validateRegex(model = model, validator = validator, input = text.toString())
            }
        })
    }

}
