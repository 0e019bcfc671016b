/*
 * A BaseContainerView whose visibility follows the model's visibility stream once the lifecycle
 * resumes. A true value shows the container, and a false value uses GONE so it takes up no space
 * in the layout.
 */
package com.valrenix.components.ui.container

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.models.container.StateContainerComponentViewModel
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel
@SuppressLint("ViewConstructor")
class StateContainerView(
    context: Context,
    lifecycle: Lifecycle,
    val model: StateContainerComponentViewModel,
    viewModel: DynamicRequestViewModel? = null
): BaseContainerView(context, lifecycle, model, viewModel), StateViewLifecycleObserver {

    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Without a stream, the container keeps whatever visibility it already has.
        val visibilityChanges = model.visibility ?: return
        // Values are observed on the main thread because a view's visibility must be changed
        // there.
        disposables.add(visibilityChanges.observeOn(AndroidSchedulers.mainThread()).subscribe {
            visibility = if (it) VISIBLE else GONE
        })
    }
}
