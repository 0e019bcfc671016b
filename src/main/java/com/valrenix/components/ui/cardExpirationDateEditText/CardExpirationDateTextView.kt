/*
 * Card expiry field that fills in the model's initial text. While resumed, it clears its focus
 * each time the model's clear-focus stream emits true. A subscription is added on each resume and
 * cleared on pause through the shared observer, reusing one container. The initial text goes
 * through the base watcher, so it is formatted and validated like typed input.
 */
package com.valrenix.components.ui.cardExpirationDateEditText

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.models.cardExpirationDateEditText.CardExpirationDateEditTextComponentViewModelModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
@SuppressLint("ViewConstructor")
internal class CardExpirationDateTextView(
    context: Context,
    private val model: CardExpirationDateEditTextComponentViewModelModel,
    lifecycle: Lifecycle
) : BaseCardExpirationDateEditTextView(context, model, lifecycle), StateViewLifecycleObserver {
    override val disposables: CompositeDisposable = CompositeDisposable()

    init {
        editText.setText(model.text)
    }

    override fun onPause(owner: LifecycleOwner) {
        super<StateViewLifecycleObserver>.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<StateViewLifecycleObserver>.onResume(owner)
        // With no stream, nothing is subscribed on this resume. Emissions of false are ignored.
        model.clearFocus?.let { clearFocusEvents ->
            disposables.add(
                clearFocusEvents.observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (it) {
                        clearFocus()
                    }
                }
            )
        }
    }
}
