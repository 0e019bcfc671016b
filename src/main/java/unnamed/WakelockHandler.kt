/*
 * Serves one wakelock pigeon message, chosen by kind. Kind 0 takes a ToggleMessage from the first
 * list item and passes it to the api. Any other kind reports whether the window keeps the screen
 * on. The result or caught error is wrapped as a list and sent back once through reply.
 */
package unnamed

import A0.i_2
import android.view.WindowManager
import dev.fluttercommunity.plus.wakelock.NoActivityException
import pigeon.PigeonUtils
import wakelock.WakelockPlugin

class WakelockHandler(
  private val api: WakelockPlugin,
  private val kind: Int
) : Ag.b_2 {
  override fun g(
    message: Any?,
    reply: i_2
  ) {
    when (kind) {
      0 -> {
        val toggle = (message as List<Any?>)[0] as ToggleMessage
        val wrapped: List<Any?> = try {
          api.toggle(toggle)
          E8.b_2.t(null)
        } catch (exception: Throwable) {
          PigeonUtils.wrapError(exception)
        }
        reply.A(wrapped)
      }
      else -> {
        val wrapped: List<Any?> = try {
          // With no activity a NoActivityException is thrown, and a null wakelock makes the !!
          // throw; both are caught and sent back as wrapped errors.
          val activity = api.wakelock!!.a ?: throw NoActivityException()
          // The wakelock is on while the window keeps the screen on
          val enabled =
            (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
          E8.b_2.t(IsEnabledMessage(enabled))
        } catch (exception: Throwable) {
          PigeonUtils.wrapError(exception)
        }
        reply.A(wrapped)
      }
    }
  }
}
