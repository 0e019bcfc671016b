/*
 * A card-number input that starts with the model's text and, once the lifecycle resumes, drops its
 * own focus each time the model's clearFocus stream emits true. The subscription is kept in
 * disposables, the set that StateViewLifecycleObserver declares.
 */
package com.valrenix.components.ui.cardNumberEditText

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.models.cardNumberEditText.CardNumberEditTextComponentViewModelModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
@SuppressLint("ViewConstructor")
class CardNumberEditTextView(context: Context, private val model: CardNumberEditTextComponentViewModelModel, lifecycle: Lifecycle) : BaseCardNumberEditTextView(context, model, lifecycle), StateViewLifecycleObserver {
    override val disposables: CompositeDisposable = CompositeDisposable()

    init {
        editText.setText(model.text)
    }

    override fun onResume(owner: LifecycleOwner) {
        // Names StateViewLifecycleObserver so its onResume is the one called, not the base view's.
        super<StateViewLifecycleObserver>.onResume(owner)
        // With no clearFocus stream, nothing is subscribed.
        val clearFocusEvents = model.clearFocus ?: return
        // Drop the focus whenever the model asks for it
        disposables.add(clearFocusEvents.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // False values are ignored, so this code only ever takes focus away and never gives it
            // back.
            if (it) clearFocus()
        })
    }
}
