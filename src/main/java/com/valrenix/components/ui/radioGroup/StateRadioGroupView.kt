/*
 * Radio group whose visibility follows a stream in the model while the hosting lifecycle is
 * resumed. Subscriptions made in onResume are collected in disposables, and pausing hands off to
 * the lifecycle observer's default onPause.
 */
package com.valrenix.components.ui.radioGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.models.radioGroup.StateRadioGroupComponentViewModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel
@SuppressLint("ViewConstructor")
internal class StateRadioGroupView(
    context: android.content.Context,
    lifecycle: Lifecycle,
    val model: StateRadioGroupComponentViewModel,
    viewModel: DynamicRequestViewModel? = null
) : BaseRadioGroupView(context, lifecycle, model, viewModel), StateViewLifecycleObserver {
    override val disposables = CompositeDisposable()

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Values are applied on the main thread: true gives VISIBLE and false gives GONE. If the
        // model has no visibility stream, nothing is subscribed.
        model.visibility?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { visibility = if (it) VISIBLE else GONE }
            ?.let { disposables.add(it) }
    }

    override fun onPause(owner: LifecycleOwner) {
        super<StateViewLifecycleObserver>.onPause(owner)
    }
}
