package com.valrenix.payments.base.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Holds the subscriptions of a view model; onCleared disposes them.
 */
abstract class BaseViewModel : DefaultLifecycleObserver {

    val disposables = CompositeDisposable()

    open fun onCleared() {
        disposables.clear()
    }
}
