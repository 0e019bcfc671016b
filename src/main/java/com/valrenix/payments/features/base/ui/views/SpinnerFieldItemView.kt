/*
 * A form field that stacks a label over a dialog-mode spinner, puts a dropdown arrow beside them
 * and an error line below. Tapping the whole view, the label or the arrow opens the spinner's
 * dialog. Options come either as plain strings or as ListItem objects, and each setter swaps in a
 * new adapter. Every spinner selection event is passed to whichever of the two callbacks are set.
 * The selection setters search the current adapter, so options must be loaded before them.
 */
package com.valrenix.payments.features.base.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.setPadding
import com.valrenix.payments.R

class SpinnerFieldItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    private val textViewLabel: TextView = TextView(context)
    private val dropdownIcon = ImageView(context)
    /**
     * The theme wrapper applies the YunoSpinner style to this spinner alone, and dialog mode shows
     * the choices in a dialog instead of a dropdown.
     */
    private val spinner = Spinner(
        ContextThemeWrapper(context, R.style.YunoSpinner),
        Spinner.MODE_DIALOG
    )
    private val textViewError: TextView = TextView(context)
    private val optionContainer = LinearLayout(context)
    private val mainContainer = LinearLayout(context)

    var onItemSelected: ((String, Int?) -> Unit)? = null
    var onItemByCodeSelected: ((ListItem?, Int?) -> Unit)? = null
    /**
     * Holds the last value that setSelectedItem matched, or null when its last search found
     * nothing; the byCode field below works the same way for setSelectedItemByCode.
     */
    private var selectedItemValue: String? = null
    private var selectedItemByCodeValue: ListItem? = null

    init {
        orientation = VERTICAL
        // Top and bottom both get standard spacing; setLabelText later changes the bottom to the
        // xstandard spacing.
        setPadding(
            0,
            resources.getDimension(R.dimen.yuno_spacing_standard).toInt(),
            0,
            resources.getDimension(R.dimen.yuno_spacing_standard).toInt()
        )
        optionContainer.orientation = VERTICAL
        mainContainer.orientation = HORIZONTAL
        mainContainer.gravity = Gravity.CENTER_VERTICAL

        addViews()

        attrs?.let { readAttrs(it) }
        setStyle()

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Each callback reads its own list at the spinner position. The argument is
                // evaluated only when that callback is set, so a callback should match the list
                // type that is loaded.
                this@SpinnerFieldItemView.onItemSelected?.invoke(options[position], position)
                onItemByCodeSelected?.invoke(optionsByCode[position], position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // With no selection, the string callback gets an empty string and the code
                // callback gets null, and both get a null position.
                this@SpinnerFieldItemView.onItemSelected?.invoke("", null)
                onItemByCodeSelected?.invoke(null, null)
            }

        }

        // Forwards taps to the spinner so the arrow and label act as one control with it.
        setOnClickListener {
            spinner.performClick()
        }

        textViewLabel.setOnClickListener {
            spinner.performClick()
        }

        dropdownIcon.setOnClickListener {
            spinner.performClick()
        }
    }

    private fun addViews() {
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Only the label is indented; the spinner below it keeps no left margin.
        lp.leftMargin = resources.getDimension(R.dimen.yuno_spacing_large).toInt()

        dropdownIcon.setImageResource(R.drawable.ic_arrow_new_drop_down)
        optionContainer.addView(
            textViewLabel,
            lp
        )
        optionContainer.addView(
            spinner,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )

        mainContainer.addView(
            optionContainer,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // Weight 1 lets the label/spinner column take all the width the arrow leaves free.
                weight = 1f
            }
        )

        mainContainer.addView(
            dropdownIcon,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginEnd = context.resources.getDimension(R.dimen.yuno_spacing_large).toInt()
            }
        )
        addView(
            mainContainer,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )

        addView(
            textViewError,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun readAttrs(attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SpinnerFieldItemView)

        val attr = R.styleable.SpinnerFieldItemView_spinner_title
        if (array.hasValue(attr)) {
            // If the attribute is present but resolves to null, the label is still shown, with
            // empty text.
            setLabelText(array.getString(attr) ?: "")
        }

        // The typed array must be recycled once it has been read.
        array.recycle()
    }

    private fun setStyle() {
        // The error line starts hidden, and nothing in this class shows it again.
        textViewError.visibility = View.GONE
        textViewLabel.setTextAppearance(R.style.TextMicro_NeutralB)

        setStyleEditText()

        setSpinnerState(EditTextState.NORMAL)
    }

    private fun setStyleEditText() {
        spinner.setPadding(
            context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_empty)
        )
    }

    val selectedItem: String? get() = spinner.selectedItem?.toString()

    val selectedItemByCode: ListItem? get() = spinner.selectedItem as ListItem?

    fun setLabelText(text: String) {
        textViewLabel.text = text
        // Showing a label also replaces the bottom padding set in init.
        textViewLabel.visibility = View.VISIBLE
        setPadding(
            0,
            resources.getDimension(R.dimen.yuno_spacing_standard).toInt(),
            0,
            resources.getDimension(R.dimen.yuno_spacing_xstandard).toInt()
        )
    }

    var options: List<String> = emptyList()
        set(value) {
            field = value
            // Every assignment builds a fresh adapter, which replaces any earlier list and its
            // selection.
            val spinneAdapter = ArrayAdapter<String>(
                context,
                R.layout.custom_new_spinner_layout,
                (value)
            )
            // Dropdown rows use a different layout from the closed-spinner view.
            spinneAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spinner.adapter = spinneAdapter
        }

    var optionsByCode: List<ListItem> = emptyList()
        set(value) {
            field = value
            // Replaces whatever adapter the string setter installed; the last setter called
            // decides which adapter is active.
            val spinneAdapter = YunoSpinnerAdapter(
                context,
                value
            )
            spinneAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown)
            spinner.adapter = spinneAdapter
        }

    fun setSelectedItem(value: String?) {
        val adapter = spinner.adapter
        val size = adapter?.count ?: 0
        if (size > 0) {
            // The first match wins. ListItem entries are compared by code, ignoring case, against
            // value.toString(). For example, with codes CC and DNI, passing "dni" selects index 1.
            // Any other entries must equal value exactly.
            for (i in 0 until size) {
                if(adapter?.getItem(i) is ListItem) {
                    if (((adapter?.getItem(i) as ListItem).code).equals(value.toString(), true)) {
                        spinner.setSelection(i)
                        selectedItemValue = value
                        return
                    }
                }else{
                    if ((adapter?.getItem(i)) == value) {
                        spinner.setSelection(i)
                        selectedItemValue = value
                        return
                    }
                }
            }
        }

        // When nothing matches or the adapter is empty, only the stored value is cleared; the
        // spinner keeps its current selection.
        selectedItemValue = null
    }

    fun setSelectedItemByCode(value: ListItem?) {
        val adapter = spinner.adapter
        val size = adapter?.count ?: 0
        if (size > 0) {
            for (i in 0 until size) {
                // Matching relies on ListItem equality rather than on a code comparison.
                if ((adapter?.getItem(i)) == value) {
                    spinner.setSelection(i)
                    selectedItemByCodeValue = value
                    return
                }
            }
        }

        selectedItemByCodeValue = null
    }

    /**
     * Permite establecer el estilo de la interfaz según el estado del edit text
     * @param state: Estado en que se encuentra la interfaz.
     * @param drawableResId: Permite establecer un recurso particular de fondo
     */
    fun setSpinnerState(state: EditTextState, drawableResId: Int? = null) {
        // An explicit drawable overrides the state. Any state other than the three listed leaves
        // the background unchanged, since the when has no else branch.
        when {
            drawableResId != null -> setBackgroundResource(drawableResId)
            state == EditTextState.FOCUS -> setBackgroundResource(R.drawable.bg_focus_edit_text)
            state == EditTextState.NORMAL -> setBackgroundResource(R.drawable.bg_edit_text)
            state == EditTextState.ERROR -> setBackgroundResource(R.drawable.bg_error_edit_text)
        }
    }

}
