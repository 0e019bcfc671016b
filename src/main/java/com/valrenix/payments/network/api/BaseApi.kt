package com.valrenix.payments.network.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import android.os.Looper
abstract class BaseApi {

    /**
     * subscribes the completable on the given scheduler
     *
     * without a scheduler, a call made on the main thread is moved to the IO scheduler; any other call is left as it is
     * */
    open fun subscribe(completable: Completable, scheduler: Scheduler? = null): Completable {
        // An explicit scheduler always wins. The Looper check only runs when none is given. A
        // thread with no looper gets null from myLooper(), which never equals the main looper.
        return (scheduler?.let { completable.subscribeOn(it) }) ?: if (Looper.myLooper() == Looper.getMainLooper()) {
            completable.subscribeOn(Schedulers.io())
        } else {
            completable
        }
    }

    /**
     * subscribes the single on the given scheduler
     *
     * without a scheduler, a call made on the main thread is moved to the IO scheduler; any other call is left as it is
     * */
    open fun <T : Any> subscribe(single: Single<T>, scheduler: Scheduler? = null): Single<T> {
        // Same rule as the Completable overload, so Single and Completable calls schedule alike.
        return (scheduler?.let { single.subscribeOn(it) }) ?: if (Looper.myLooper() == Looper.getMainLooper()) {
            single.subscribeOn(Schedulers.io())
        } else {
            single
        }
    }

}
