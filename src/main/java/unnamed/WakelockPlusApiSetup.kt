/*
 * Both channels use the one shared codec. Kind 0 handlers serve toggle, and kind 1 handlers serve
 * isEnabled. A null api gives each channel null in place of a handler.
 */
package unnamed

import Ag.f_2
import com.google.firebase.messaging.w_2
import initializers.Initializer
import text.StringUtils
import wakelock.WakelockPlugin

/** Registers the wakelock API message handlers on their pigeon channels. */
object WakelockPlusApiSetup {

  /** Codec of the channels, created on first use. */
  val codec: Eh.n_2 = E.d_2.m(Initializer(18))

  /** Sets up `api` to handle messages through the `binaryMessenger`. */
  fun setUp(
    binaryMessenger: f_2,
    api: WakelockPlugin?
  ) {
    // The suffix is empty, so the separated suffix is empty too and each name stays the base name.
    // A suffix "x" would add ".x" to each name.
    val messageChannelSuffix = ""
    val separatedMessageChannelSuffix =
      if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    run {
      val toggleChannel =
        w_2(
          binaryMessenger,
          StringUtils.concat(
            "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle",
            separatedMessageChannelSuffix
          ),
          codec.value as Ag.m_2,
          null
        )
      // The handler kind must match the channel, because kind 0 reads its argument as a
      // ToggleMessage.
      if (api != null) {
        toggleChannel.a0(WakelockHandler(api, 0))
      } else {
        toggleChannel.a0(null)
      }
    }
    run {
      val isEnabledChannel =
        w_2(
          binaryMessenger,
          StringUtils.concat(
            "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled",
            separatedMessageChannelSuffix
          ),
          codec.value as Ag.m_2,
          null
        )
      if (api != null) {
        isEnabledChannel.a0(WakelockHandler(api, 1))
      } else {
        isEnabledChannel.a0(null)
      }
    }
  }
}
