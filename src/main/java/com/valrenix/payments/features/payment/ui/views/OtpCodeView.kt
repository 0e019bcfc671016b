package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged

/** The field for a one-time code of a given number of digits; every edit reports the code typed so far. */
class OtpCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val editText = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        gravity = Gravity.CENTER
        letterSpacing = 0.5f
    }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setUpView(length: Int, onTextChanged: (String) -> Unit) {
        editText.filters = arrayOf(InputFilter.LengthFilter(length))
        editText.hint = "0".repeat(length)
        editText.doAfterTextChanged { onTextChanged(it?.toString().orEmpty()) }
    }
}
