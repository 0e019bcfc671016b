package com.dranebex.core.models

import java.util.Calendar
import java.util.TimeZone

/**
 * A business schedule: open hours per weekday (1 = Sunday, as Calendar counts) in minutes of the
 * day, in the schedule's time zone, and the holidays (yyyy-MM-dd) when it is closed all day.
 */
data class KusSchedule(
    val id: String,
    val timezone: String = "UTC",
    val hours: Map<String, List<List<Int>>> = emptyMap(),
    val holidays: List<String> = emptyList()
) {
    fun isOpen(now: Long = System.currentTimeMillis()): Boolean {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone)).apply { timeInMillis = now }
        val day = "%04d-%02d-%02d".format(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
        )
        if (day in holidays) return false
        val minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        return hours[calendar.get(Calendar.DAY_OF_WEEK).toString()].orEmpty().any { minute >= it[0] && minute < it[1] }
    }
}
