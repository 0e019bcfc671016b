package deeplink

import launch.DeepLinkHandler

/** Hands the deep-link handler to the pending action, if one is waiting. */
object ActionConsumer {
    fun consume(target: ((DeepLinkHandler?) -> Unit)?, handler: DeepLinkHandler?) {
        target?.invoke(handler)
    }
}
