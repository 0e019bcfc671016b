/*
 * A selectable payment-method row made of an icon, a weighted text view and an indicator image. A
 * RadioButton that is never added to the layout holds the checked state. Each change to it swaps
 * the selected and unselected images and, on checking, passes the model's params to onChangeCheck.
 * In onResume the row subscribes to the model's selectedPaymentMethod stream and checks itself
 * when the emitted type and vaulted_token match its own model. It also wires taps to
 * toggleSelection. The subscription goes into the shared CompositeDisposable required by
 * StateViewLifecycleObserver.
 */
package com.valrenix.components.ui.paymentMethod

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.paymentMethod.PaymentMethodComponentViewModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.components.ui.factories.createViewWithModel
class PaymentMethodView(
    context: Context,
    private val model: PaymentMethodComponentViewModel,
    lifecycle: Lifecycle
) : LinearLayout(context),
    CompoundButton.OnCheckedChangeListener, StateViewLifecycleObserver {

    val key: String? = model.key
    override val disposables = CompositeDisposable()
    /**
     * These hold the last type and token received from the stream, which toggleSelection compares
     * with this row's model.
     */
    private var currentType: String? = null
    private var currentToken: String? = null

    private val radioButton = RadioButton(context)
    /**
     * A hard cast, so a non-null view of another type from the factory would throw
     * ClassCastException.
     */
    private val radioSelected = createViewWithModel(
        context, lifecycle, model.radioSelected
    ) as AppCompatImageView?

    private val radioUnselected = createViewWithModel(
        context, lifecycle, model.radioUnselected
    ) as AppCompatImageView?

    private val icon = createViewWithModel(
        context, lifecycle, model.icon
    ) as AppCompatImageView?

    private val text = createViewWithModel(
        context, lifecycle, model.text
    ) as AppCompatTextView?

    init {
        setUpStyle(this, model)
        gravity = Gravity.CENTER_VERTICAL
        // The listener is attached before isChecked is set to false. On a fresh button that call
        // does not change the state, so it fires no callback.
        this.createRadioButton()
        this.addViews(radioUnselected)
    }

    private fun createRadioButton(): RadioButton {
        return this.radioButton.also {
            it.setOnCheckedChangeListener(this)
            it.isChecked = false
        }
    }

    private fun addViews(view: View?) {
        // The row's children are rebuilt on each call in a fixed order: icon, text, then the given
        // indicator.
        this.removeAllViews()
        icon?.let {
            this.addView(it)
        }
        text?.let {
            // A weight of 1 makes the text take the width left over by the icon and the indicator.
            this.addView(text, LayoutParams(it.width, it.height, 1f))
        }
        view?.let {
            this.addView(it)
        }
    }

    /**
     * An unchecked row becomes checked. A checked row unchecks only if the last streamed selection
     * differs from its model. For example, with a stream value of type "card" and token "t1"
     * matching the model, tapping leaves it checked.
     */
    private fun toggleSelection() {
        if (this.radioButton.isChecked) {
            if (currentType != model.type || currentToken != model.token) this.radioButton.isChecked = false
            return
        }
        this.radioButton.isChecked = true
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        this.addViews(
            if (isChecked) this.radioSelected else this.radioUnselected
        )
        // Mirrors the checked state into the view's selected state for state-based styling.
        this.setSelected(isChecked)
        if (isChecked) {
            // Only fires when checking, and only when params is non-null.
            this.model.params?.let {
                this.model.onChangeCheck?.invoke(it)
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        model.selectedPaymentMethod?.let {
            // Each onResume adds a new subscription, and results are delivered on the main thread.
            // Missing map keys become null, and null matches null in the comparison.
            disposables.add(it.observeOn(AndroidSchedulers.mainThread())
                .subscribe { res ->
                    currentType = res["type"] as String?
                    currentToken = res["vaulted_token"] as String?
                    radioButton.isChecked = currentType == model.type && currentToken == model.token
                })
        }
        // The row, the unselected image and the icon are wired here, but radioSelected gets no
        // listener.
        setOnClickListener { this.toggleSelection() }
        radioUnselected?.setOnClickListener { this.toggleSelection() }
        icon?.setOnClickListener { this.toggleSelection() }
    }

}
