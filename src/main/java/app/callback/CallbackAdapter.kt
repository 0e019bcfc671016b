/*
 * Implements one `(Any?) -> Any?` function whose behavior is fixed by the integer `kind` given at
 * construction. Each call casts `target` and `input` to the types that branch expects, then
 * forwards them, stores a value or builds a result. The object keeps no state beyond those two
 * constructor values. A `kind` paired with the wrong target or input type fails with
 * `ClassCastException` at the first cast.
 */
package app.callback

import android.app.PendingIntent
import android.util.Log
import androidx.lifecycle.d0_2
import androidx.lifecycle.l_2
import app.activity.ResultActivity
import app.channel.ChannelResult
import app.consumer.Consumer
import app.convert.Converter
import app.item.Item
import app.dranebex.DranebexViewModel
import app.state.MutableValue
import app.values.ValueHolder
import app.values.ValueResult
import app.viewport.ViewportState
import com.braze.BrazeUser
import com.braze.brazeplugin.BrazeBannerView
import com.braze.brazeplugin.BrazePlugin
import com.braze.models.outgoing.AttributionData
import com.braze.storage.n3_2
import com.braze.ui.actions.brazeactions.steps.RemoveFromCustomAttributeArrayStep
import com.braze.ui.actions.brazeactions.steps.StepData
import com.braze.ui.banners.BannerView
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.interactions.FeatureState
import com.mapbox.maps.mapbox_maps.StyleDefaultViewportState
import com.mapbox.maps.mapbox_maps.d
import zj.O_2
import zj.S

/**
 * One callback object that runs the handler selected by [kind] against [target].
 */
class CallbackAdapter(val target: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = when (kind) {
        // The check compares by reference, so only the very same collection instance yields the
        // marker text. A null input gives "null" through Kotlin's nullable `toString`. `target` is
        // cast even when it is not compared, so a non-collection target throws here.
        0 -> if (input === (target as AbstractCollection<*>)) "(this Collection)" else input.toString()
        1 -> BrazeBannerView.c(target as BrazeBannerView, input as Double)
        2 -> BrazePlugin.G(target as ChannelResult, input as BrazeUser)
        3 -> BrazePlugin.a(target as AttributionData, input as BrazeUser)
        4 -> {
            val mutableValue = target as MutableValue<Any?>
            // The owner must be present before the value is stored.
            mutableValue.owner!!
            mutableValue.setValue(input)
        }
        5 -> {
            // The input is only type-checked and then ignored; the result is the holder's current
            // value.
            input as Void?
            (target as ValueHolder<*>).value
        }
        // Kinds 6 and 7 store the input unchanged; the result is whatever `setValue` returns.
        6 -> (target as l_2<Any?>).setValue(input)
        7 -> (target as d0_2<Any?>).setValue(input)
        8 -> d(target as Map<String, Any>, input as FeatureState.Builder)
        9 -> StyleDefaultViewportState.c(target as StyleDefaultViewportState, input as CameraOptions)
        10 -> StyleDefaultViewportState.d(target as ViewportState, input as CameraOptions)
        11 -> n3_2.a(target as n3_2, input as String)
        // The input is ignored here; the result is what calling `target` returns.
        12 -> (target as Function0<*>).invoke()
        13 -> {
            // Only `Success` and `Error` are handled; any other result is dropped silently. This
            // branch returns `Unit` in every case.
            val result = input as KusResult<*>
            if (result is KusResult.Success<*>) {
                val success = result as KusResult.Success<*>
                Log.i("KUS_START_CONVERSATION", "New conversation started. Id: ${(success.data as KusConversation).id}")
                val conversationId = (success.data as KusConversation).id
                val vm = target as DranebexViewModel
                val k = vm.getDranebex()
                // When no instance is available, the conversation id is only logged and nothing is
                // sent.
                if (k == null) {
                    Log.i("KUS_CONVERSATION", "Dranebex SDK is not ready")
                } else {
                    k.describeConversation(
                        conversationId,
                        mapOf(
                            Pair("phone", vm.config.phone ?: ""),
                            Pair("email", vm.config.email ?: "")
                        )
                    ) { resp -> }
                }
            } else if (result is KusResult.Error) {
                Log.i("KUS_START_CONVERSATION", "Failed to start conversation: ${result.exception.localizedMessage}")
            }
            Unit
        }
        // The activity sees this request as request code 1 when the result comes back. No fill-in
        // intent is passed, and all flag arguments are zero.
        14 -> { val intent = (input as PendingIntent).intentSender; (target as ResultActivity).startIntentSenderForResult(intent, 1, null, 0, 0, 0) }
        15 -> { (target as Consumer<Any?>).invoke(input as Int); Unit }
        // The value is widened before forwarding, so a value of 3 reaches the consumer as 3.0.
        16 -> { (target as Consumer<Any?>).invoke((input as ValueResult).value().toDouble()); Unit }
        // Items are converted one by one in list order. An empty list forwards an empty list.
        17 -> { (target as Consumer<Any?>).invoke((input as List<Item>).map { Converter.convert(it) }); Unit }
        18 -> RemoveFromCustomAttributeArrayStep.a(target as StepData, input as BrazeUser)
        19 -> BannerView.c(target as BannerView, input as Double)
        20 -> {
            val builder = input as xj.a_2
            // The serializer must be present before its descriptor is built.
            target as vj.a_2
            // Only `b` is set, to an empty list; `target` is just type-checked.
            builder.b = emptyList()
            Unit
        }
        // The text joins entry `i` of `f`, then ": ", then the `a()` result of entry `i` of `g`.
        21 -> { val i = input as Int; val descriptor = target as xj.g_2; descriptor.f[i] + ": " + descriptor.g[i].a() }
        22 -> {
            val builder = input as xj.a_2
            // The serializer must be present before its descriptor is built.
            target as O_2
            builder.b = emptyList()
            Unit
        }
        else -> { val i = input as Int; val descriptor = target as S; descriptor.e[i] + ": " + descriptor.i(i).a() }
    }
}
