/*
 * Formats an epoch-millisecond timestamp as relative date-time text; a value of 0 is shown as the
 * current time.
 */
package com.dranebex.ui.utils.extensions

import android.content.Context
import android.text.format.DateUtils
import java.util.Calendar

fun Long.asMessageTimestampText(context: Context): CharSequence =
    DateUtils.getRelativeDateTimeString(
        context,
        this.takeIf { it != 0L } ?: Calendar.getInstance().timeInMillis,
        DateUtils.DAY_IN_MILLIS,
        DateUtils.WEEK_IN_MILLIS,
        0
    )
