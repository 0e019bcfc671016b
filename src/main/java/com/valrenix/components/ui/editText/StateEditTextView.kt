/*
 * An editable text field whose validation rule and focus clearing arrive as streams from its
 * model. The constructor fills in the initial text and then attaches a change listener. After
 * that, every edit is reported to the model and, once a validator has been accepted, checked
 * against it. onResume subscribes to the validator and clear-focus streams on the main thread and
 * adds both subscriptions to the shared disposables.
 */
package com.valrenix.components.ui.editText

import io.reactivex.rxjava3.internal.functions.Functions

import io.reactivex.rxjava3.internal.observers.LambdaObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.findResource
import com.valrenix.components.models.editText.StateEditTextComponentViewModelModel
import com.valrenix.components.models.editText.TextValidator
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.payments.base.extensions.TextWatcherAdapter

/**
 * The view is built only in code, with a model and a lifecycle, so it lacks the standard view
 * constructors and the lint warning about them is suppressed.
 */
@SuppressLint("ViewConstructor")
internal class StateEditTextView(
    context: Context, private val model: StateEditTextComponentViewModelModel, lifecycle: Lifecycle
) : BaseEditTextView(context, lifecycle, model), StateViewLifecycleObserver {
    /**
     * Stays null until acceptValidator takes one. While it is null, edits are still reported but
     * never validated.
     */
    private var validator: TextValidator? = null
    /**
     * Overrides the container declared by StateViewLifecycleObserver and is created on first use.
     */
    override val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    init {
        // The text is set before the listener is attached, so the initial value is neither
        // reported through onChangeText nor validated.
        model.text?.let {
            editText.setText(findResource(it, context))
        }
        addListeners()
    }

    private fun addListeners() {
        editText.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(text: Editable) {
                // The change is reported before validation, so the model sees every edit even when
                // no validator has been accepted.
                model.onChangeText?.invoke(text.toString())
                validate(text.toString())
            }
        })
    }

    // ---------------------------------------------------------------------------------------------
    // Stream Acceptance
    // ---------------------------------------------------------------------------------------------

    private fun acceptValidator(validator: TextValidator) {
        // A validator missing either part is ignored and any earlier accepted validator stays in
        // force. For example, a non-empty regex with an empty errorMessage changes nothing.
        if (validator.errorMessage.isNotEmpty() && validator.regex.isNotEmpty()) {
            this.validator = validator
            // Checks the text already typed right away instead of waiting for the next edit.
            validate(editText.text.toString())
        }
    }

    private fun acceptClearFocus(clearFocus: Boolean) {
        // A false value does nothing, so this stream can only drop focus, never request it.
        if (clearFocus) this.clearFocus()
    }

    // ---------------------------------------------------------------------------------------------
    // Private methods
    // ---------------------------------------------------------------------------------------------

    private fun validate(text: String) {
        // Without an accepted validator there is nothing to check.
        val validator = validator ?: return
        validateRegex(model = model, validator = validator, input = text)
    }

    // ---------------------------------------------------------------------------------------------
    // LifeCycle
    // ---------------------------------------------------------------------------------------------

    override fun onPause(owner: LifecycleOwner) {
        super<StateViewLifecycleObserver>.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<StateViewLifecycleObserver>.onResume(owner)
        // Both subscriptions are made on every resume and observed on the main thread because
        // their handlers touch the view. Each is added to disposables so it is held with the rest.
        model.validator?.let { stream ->
            val observer = LambdaObserver(::acceptValidator, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            stream.observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
            disposables.add(observer)
        }
        // When the model has no clearFocus stream, the chain yields null and nothing is subscribed
        // or added.
        model.clearFocus?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            acceptClearFocus(it)
        }?.let { disposables.add(it) }
    }

}
