package app.peltedor.tasks

import androidx.emoji2.text.EmojiCompat
import app.peltedor.core.PeltedorLogger

/** Logs how the emoji support the SDK's texts use was set up. */
internal open class EmojiInitCallback : EmojiCompat.InitCallback() {
    override fun onInitialized() = PeltedorLogger.logDebug("EmojiCompat initialized")

    override fun onFailed(throwable: Throwable?) = PeltedorLogger.logWarning("EmojiCompat initialization failed: ${throwable?.message}")
}

/** The feed player's emoji setup; [kind] 1 is the player's. */
internal class CompatInitCallback(private val kind: Int) : EmojiInitCallback()
