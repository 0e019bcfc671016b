/*
 * A checkable installment row: a horizontal LinearLayout holding an icon ImageView and a weighted
 * label that shows the item's code followed by the installments string. A click calls toggle,
 * which can only check the row. setChecked stores the state, notifies the listener and refreshes
 * drawable state. drawableStateChanged then picks the background and the radio icon, which is
 * drawn as the label's left compound drawable. setOnCheckedChangeListener must be called before
 * the checked state changes.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.appendSpace
import com.valrenix.payments.features.base.ui.views.ListItem
import androidx.appcompat.content.res.AppCompatResources

internal class InstallmentMethodItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs), Checkable {


    private var isPaymentSelected: Boolean = false
    internal var modelInstallment: ListItem? = null
    /**
     * Being lateinit, calling setChecked before a listener is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnCheckedInstallmentChangeListener
    private lateinit var imageViewIcon: ImageView
    private lateinit var textViewName: TextView

    init {
        setOnClickListener(this::handleClick)
        gravity = Gravity.CENTER_VERTICAL
        setStyle()
        addIcon()
        addNameView()
    }

    private fun addIcon() {
        imageViewIcon = ImageView(context)
        imageViewIcon.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard), 0)

        }
        addView(imageViewIcon)
    }

    private fun addNameView() {
        textViewName = TextView(context).apply {
            setTextAppearance(context, R.style.TextBody_NeutralB)
        }
        // The 0.65 weight lets the label share leftover width with the icon. The large right
        // margin keeps text away from the edge.
        val viewParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,.65f)
            .apply {
                setMargins(0,0,context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_large),0)
            }

        addView(textViewName, viewParams)
    }

    private fun setStyle() {
        setPadding(context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_large),
                context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_standard),
                context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_large),
                context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_standard))
    }


    /**
     * Runs after refreshDrawableState in setChecked. A checked row gets the gray background and
     * the filled radio icon, and an unchecked row gets the white background and the empty icon.
     */
    override fun drawableStateChanged() {
        val icon = if (isChecked) {
            setBackgroundResource(R.drawable.bg_gray_rounded_neutralb)
            AppCompatResources.getDrawable(context, R.drawable.ic_radio_button_checked)

        } else {
            setBackgroundResource(R.drawable.bg_white_rounded)
            AppCompatResources.getDrawable(context, R.drawable.ic_radio_button_unchecked)

        }

        textViewName.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)

        super.drawableStateChanged()
    }

    override fun isChecked(): Boolean = isPaymentSelected
    /**
     * Only moves the row from unchecked to checked. Clicking a checked row leaves it checked, so
     * unchecking must come from setChecked(false), for example from the owning list.
     */
    override fun toggle() {
       if (!isChecked)
           isChecked = !isPaymentSelected
    }

    /**
     * The listener is notified even when the value is unchanged, such as setChecked(true) on a row
     * that is already checked.
     */
    override fun setChecked(checked: Boolean) {
        this.isPaymentSelected = checked
        listener.onCheckInstallment(this, checked)
        refreshDrawableState()
    }

    /**
     * Builds the label from the model's code and then the installments string, each appended
     * through appendSpace.
     */
    fun setInstallmentModel(modelInstallment: ListItem) {
        this.modelInstallment = modelInstallment
        val textToSet= SpannableStringBuilder().appendSpace(modelInstallment.code)
            .appendSpace(context.resources.getString(R.string.payment_form_installments))
        textViewName.text = textToSet
    }

    fun setOnCheckedChangeListener(listener: OnCheckedInstallmentChangeListener) {
        this.listener = listener
    }

    private fun handleClick(clickedView: View) {
        toggle()
    }
}
