package com.valrenix.components.ui.adapters

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import disposables.CompositeDisposable

internal interface StateViewLifecycleObserver : DefaultLifecycleObserver {

    val disposables: CompositeDisposable?

    override fun onPause(owner: LifecycleOwner) {
        // clear() disposes the current subscriptions but keeps the container usable, so subclasses
        // can add new ones on the next resume.
        disposables?.clear()
    }
}
