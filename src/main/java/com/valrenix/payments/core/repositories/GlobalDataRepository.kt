package com.valrenix.payments.core.repositories

/**
 * Values shared by the whole SDK; the time between payment-state refreshes is kept in
 * milliseconds and given in seconds.
 */
class GlobalDataRepository {

    var timeToRefreshPaymentState: Long = 3000L
        private set

    fun setTimeToRefreshPaymentState(seconds: Double) {
        timeToRefreshPaymentState = (seconds * 1000).toLong()
    }
}
