/*
 * Formats a millisecond duration as a clock string, adding an hours field only when at least one
 * full hour is present.
 */
package com.valrenix.payments.base.extensions

import java.util.concurrent.TimeUnit

@PublishedApi
internal fun Long.toHourFormat(): String =
    if (
        TimeUnit.MILLISECONDS.toHours(this) > 0
    )
        /**
         * Minutes and seconds each subtract the larger unit already shown. For example, 3,725,000
         * ms gives 1 h, 62-60=2 min and 3725-3720=5 s, so "01:02:05"; 125,000 ms gives "02:05".
         */
        String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(this),
            TimeUnit.MILLISECONDS.toMinutes(this) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this)),
            TimeUnit.MILLISECONDS.toSeconds(this) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this))
        )
    else
        String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(this) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(this)),
            TimeUnit.MILLISECONDS.toSeconds(this) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this))
        )
