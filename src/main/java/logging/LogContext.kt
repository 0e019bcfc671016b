package logging

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The first field of a stories SDK log line: when the line was logged. */
internal object LogContext {
    fun current(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(Date())
}
