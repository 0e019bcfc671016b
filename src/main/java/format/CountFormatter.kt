package format

/** A like or view count as shown: 999, 1.2K, 3.4M. */
internal object CountFormatter {
    fun format(count: Long): String = when {
        count < 1_000 -> count.toString()
        count < 999_950 -> String.format(java.util.Locale.US, "%.1fK", count / 1_000.0).replace(".0K", "K")
        else -> String.format(java.util.Locale.US, "%.1fM", count / 1_000_000.0).replace(".0M", "M")
    }
}
