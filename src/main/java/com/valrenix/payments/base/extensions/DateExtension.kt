/*
 * Date helpers for shifting a Date by minutes through a Calendar and for parsing strings with a
 * pattern that defaults to DATE_FORMAT, read as UTC.
 */
package com.valrenix.payments.base.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

internal operator fun Date.plus(minutes: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.MINUTE, minutes)
    return calendar.time
}

internal fun String.toDate(format: String = DATE_FORMAT): Date {
    val dateFormat: DateFormat = SimpleDateFormat(format, Locale.getDefault())
    // The quoted 'Z' in DATE_FORMAT is literal text, not a zone, so UTC has to be set here.
    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
    return dateFormat.parse(this)
}
