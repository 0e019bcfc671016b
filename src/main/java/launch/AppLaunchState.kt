package launch

import io.flutter.plugin.common.BinaryMessenger

/** MainActivity's deep-link state: the handler, where links go, and the last intent handled. */
object AppLaunchState {
    var lastIntentHash: Int = 0
    var deepLinkHandler: DeepLinkHandler? = null
    var pendingTokens: List<String>? = null
    var linkTarget: BinaryMessenger? = null
    var actionTarget: ((DeepLinkHandler?) -> Unit)? = null
}
