/*
 * Builds a checkable row in code: an icon loaded with Glide, a title whose end drawable is the
 * radio mark, and a background that follows the checked state. Either setter fills the title and
 * icon, but only setEnrollmentModel keeps its model. Every state change goes through setChecked,
 * whether it comes from a click, toggle or the list. setChecked repaints first and tells the
 * listener after, so the listener always meets the new look already drawn.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.Glide
import com.valrenix.payments.R
import com.valrenix.payments.features.enrollment.models.EnrollmentMethodModel
import com.valrenix.payments.features.payment.models.PaymentMethodModel

/**
 * One row of a payment-method list: the method's icon and name with a radio mark. A tap checks it;
 * only the list unchecks it again.
 */
internal class PaymentMethodItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), Checkable {

    /**
     * Stays null for rows filled through setPaymentModel, since only setEnrollmentModel assigns
     * it.
     */
    internal var modelEnrollment: EnrollmentMethodModel? = null
        private set

    /**
     * Change this only through setChecked, or the background and radio mark will no longer match
     * it.
     */
    private var checked = false
    private var listener: OnCheckedChangeListener? = null
    private val icon = ImageView(context)
    private val name = TextView(context).apply { setTextAppearance(R.style.TextBody_NeutralB) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        val spacing = resources.getDimensionPixelOffset(R.dimen.yuno_spacing_standard)
        setPadding(spacing, spacing, spacing, spacing)
        val iconSize = resources.getDimensionPixelSize(R.dimen.yuno_spacing_xlarge)
        addView(icon, LayoutParams(iconSize, iconSize).apply { marginEnd = spacing })
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // A tap on a row that is already checked does nothing. This keeps a row from unchecking
        // itself and keeps the listener from hearing the same check twice.
        setOnClickListener { if (!checked) isChecked = true }
        // Paints the unchecked look before any model or listener is attached.
        showState()
    }

    fun setEnrollmentModel(model: EnrollmentMethodModel) {
        modelEnrollment = model
        show(model.name, model.urlImage)
    }

    fun setPaymentModel(model: PaymentMethodModel) {
        show(model.name, model.urlImage)
    }

    private fun show(title: String, image: String) {
        name.text = title
        // An empty URL makes no Glide request, so the icon keeps whatever it already shows.
        if (image.isNotEmpty()) Glide.with(context).load(image).into(icon)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        showState()
        // Called on every setChecked, even one that leaves the state as it was, so listeners must
        // tolerate repeats.
        listener?.onCheck(this, checked)
    }

    override fun toggle() {
        isChecked = !checked
    }

    private fun showState() {
        setBackgroundResource(if (checked) R.drawable.bg_gray_rounded_neutralb else R.drawable.bg_white_rounded)
        val mark = AppCompatResources.getDrawable(context, if (checked) R.drawable.ic_radio_button_checked else R.drawable.ic_radio_button_unchecked)
        name.setCompoundDrawablesWithIntrinsicBounds(null, null, mark, null)
    }
}
