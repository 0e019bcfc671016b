package app.factory

import android.content.Context
import app.preferences.OnScreenEventPreferences

/** Opens the stored answers of one kind of interactive layer: 1 image quiz, 2 poll, 3 quiz. */
internal class ContextLazyFactory(private val context: Context, private val kind: Int) : () -> OnScreenEventPreferences {
    override fun invoke(): OnScreenEventPreferences = OnScreenEventPreferences(
        context,
        when (kind) {
            1 -> "stryly-image-quiz-results"
            2 -> "stryly-poll-results"
            else -> "stryly-quiz-results"
        }
    )
}
