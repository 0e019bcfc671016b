package imaging

import bridge.InAppMessageBridge
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Asks Dart, on the main thread, whether an in-app message may show for the page that it names
 * (pageValidate), while [InAppMessageBridge.beforeInAppMessageDisplayed] waits on [latch]: an answer of
 * false discards the message; any other answer, an error or no implementation leaves [display] as it is.
 */
class UpdateDataRunnable(
    private val bridge: InAppMessageBridge,
    private val validation: String,
    private val display: Ref.BooleanRef,
    private val latch: CountDownLatch,
    kind: Int
) : Runnable {
    override fun run() {
        bridge.eventSender?.invokeMethod("pageValidate", validation, object : MethodChannel.Result {
            override fun success(result: Any?) {
                if (result == false) display.element = false
                latch.countDown()
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = latch.countDown()

            override fun notImplemented() = latch.countDown()
        })
    }
}
