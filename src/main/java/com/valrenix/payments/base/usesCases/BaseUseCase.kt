/*
 * Gives each use case a CompositeDisposable for the subscriptions it holds.
 */
package com.valrenix.payments.base.usesCases

import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseUseCase {
    protected val disposables = CompositeDisposable()
}
