package app.peltedor.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Dates of the stories server: ISO 8601 in UTC, such as "2026-12-31T23:59:59Z". */
internal object DateUtils {
    fun isoFormat(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
