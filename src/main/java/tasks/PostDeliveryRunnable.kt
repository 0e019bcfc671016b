package tasks

import io.flutter.plugin.common.MethodChannel as EventSender

/** Tells Dart the tip that an in-app message's page added to the order (UPDATE_CART_AFTER_TIP). */
class PostDeliveryRunnable(
    private val sender: EventSender,
    private val amount: Double,
    kind: Int
) : Runnable {
    override fun run() {
        sender.invokeMethod("updateCartAfterTip", amount)
    }
}
