/*
 * Button whose enabled state follows a boolean stream from its model while it acts as a lifecycle
 * observer. Each resume subscribes to the model's disabled stream on the main thread. Each pause
 * clears those subscriptions through the shared observer, so updates arrive only between a resume
 * and the next pause. The text is resolved as a resource, replacing the raw text set by the base
 * class.
 */
package com.valrenix.components.ui.button

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.findResource
import com.valrenix.components.models.button.StateButtonComponentViewModelModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel
internal class StateButtonComponent(
    context: Context,
    private val model: StateButtonComponentViewModelModel,
    viewModel: DynamicRequestViewModel? = null
) : BaseButtonComponent(context, model, viewModel), StateViewLifecycleObserver {
    /**
     * Pausing clears this container but does not dispose it, so the same container can accept a
     * new subscription on the next resume.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    init {
        text = model.text.findResource(context)
    }

    private fun subscribeToStateChange() {
        // With no stream, isEnabled keeps its default. A true emission disables the button and
        // false enables it. The second lambda receives errors and does nothing with them.
        model.streamDisabled?.let { disabled ->
            disposables.add(
                disabled.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { value ->
                            isEnabled = !value
                        },
                        {},
                    ),
            )
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super<StateViewLifecycleObserver>.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<StateViewLifecycleObserver>.onResume(owner)
        subscribeToStateChange()
    }
}
