package countdown

import java.util.concurrent.TimeUnit

/**
 * The time left until [endTimeSeconds] as a badge shows it: the [template] with {d}, {h}, {m}
 * and {s} filled in, or "1d 02:03:04" (days only when there are some) without a template.
 */
internal class BadgeCountdown(private val template: String?, private val endTimeSeconds: Long) {
    fun format(): String {
        val left = maxOf(endTimeSeconds * 1000L - System.currentTimeMillis(), 0L)
        val days = TimeUnit.MILLISECONDS.toDays(left)
        val hours = TimeUnit.MILLISECONDS.toHours(left) % 24
        val minutes = TimeUnit.MILLISECONDS.toMinutes(left) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(left) % 60
        template?.let {
            return it.replace("{d}", days.toString()).replace("{h}", hours.toString())
                .replace("{m}", minutes.toString()).replace("{s}", seconds.toString())
        }
        val clock = String.format(java.util.Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        return if (days > 0) "${days}d $clock" else clock
    }
}
