/*
 * Moves an epoch-millisecond time from one time zone to another. It adds the target zone's offset
 * and subtracts the source zone's offset, both taken at that instant so that daylight saving is
 * applied.
 */
package com.dranebex.core.utils.helpers

import java.util.Calendar
import java.util.TimeZone

object DateUtil {
    fun getCalendar(timeZone: TimeZone): Calendar = Calendar.getInstance(timeZone)

    fun getAdjustedTime(date: Long, fromTimeZone: String, toTimeZone: String): Long {
        val toTzone = TimeZone.getTimeZone(toTimeZone)
        val fromTzone = TimeZone.getTimeZone(fromTimeZone)

        val toOffset = toTzone.getOffset(date)
        val fromOffset = fromTzone.getOffset(date)
        return date + toOffset - fromOffset
    }
}
