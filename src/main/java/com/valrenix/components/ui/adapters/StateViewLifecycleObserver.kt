/*
 * Lets a view that holds Rx subscriptions in a CompositeDisposable drop all of them when its
 * lifecycle owner pauses.
 */
package com.valrenix.components.ui.adapters

import io.reactivex.rxjava3.disposables.CompositeDisposable

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
internal interface StateViewLifecycleObserver : DefaultLifecycleObserver {

    val disposables: CompositeDisposable?

    override fun onPause(owner: LifecycleOwner) {
        disposables?.clear()
    }
}
