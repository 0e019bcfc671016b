/*
 * Binds the view's text to the model's text stream. On each resume it subscribes on the main
 * thread, resolves every emitted value through findResource and sets it as the text. The observer
 * is kept in disposables from StateViewLifecycleObserver, and stream errors are swallowed.
 */
package com.valrenix.components.ui.text

import io.reactivex.rxjava3.internal.functions.Functions

import io.reactivex.rxjava3.internal.observers.LambdaObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.findResource
import com.valrenix.components.models.text.StateTextComponentViewModelModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver


@SuppressLint("ViewConstructor")
internal class StateTextView(
    context: Context, private val model: StateTextComponentViewModelModel
) : BaseTextViewComponent(context, model), StateViewLifecycleObserver {

    override val disposables = CompositeDisposable()

    private fun subscribeToStateChange() {
        // With no stream, nothing is subscribed and the base class sets no text.
        model.streamText?.let { streamText ->
            val observer = LambdaObserver(
                { value: String -> this.text = value.findResource(this.context) },
                // errors on the text stream are ignored
                { _: Throwable -> }
            , Functions.EMPTY_ACTION, Functions.emptyConsumer())
            // Values are delivered on the main thread because setting text touches the view.
            streamText.observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
            // Registering the LambdaObserver, which is itself a Disposable, lets the shared
            // CompositeDisposable cancel this subscription.
            disposables.add(observer)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // A fresh observer is subscribed and added after the inherited resume handling runs.
        subscribeToStateChange()
    }
}
