/*
 * Acts as a two-argument callback whose behavior depends on kind, with first and third as captured
 * state. Kind 0 tests both arguments against two captured callables, kind 1 stops playback once
 * progress reaches a limit, and any other kind replaces the holder's toast with a new custom one.
 */
package app.util

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.view.LayoutInflater
import app.peltedor.cover.PlaybackController
import descriptors.CallableDescriptor
import descriptors.DeclarationDescriptor
import functions.Operation2
import functions.ValueCallback
import kotlin.jvm.internal.Lambda
import toast.ToastHolder
import uikit.Dimensions

class MultiCaseFunction(
    val kind: Int,
    val first: Any?,
    val third: Any?
) : Lambda<Any?>(2), Operation2 {

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (kind) {
            0 -> {
                val a = arg1 as DeclarationDescriptor?
                val b = arg2 as DeclarationDescriptor?
                return a == first as CallableDescriptor? && b == third as CallableDescriptor?
            }

            1 -> {
                val duration = (arg1 as Number).toLong()
                val maxDuration = (arg2 as Number).toLong()
                // The limit is the smaller of the captured value and maxDuration, and a null
                // captured value means maxDuration. Example: first 5000 and maxDuration 3000 give
                // max 3000, so playback stops once duration reaches 3000.
                val min = (first as Long?) ?: maxDuration
                val max = if (min > maxDuration) maxDuration else min
                
                if (duration >= max) {
                    // Teardown releases the player, resets, cancels and clears the ticker, then
                    // passes payload to onFinished if it is set.
                    val adapter = third as PlaybackController
                    adapter.player?.release()
                    adapter.reset()
                    adapter.ticker?.cancel()
                    adapter.ticker = null
                    (adapter.onFinished as ValueCallback?)?.invoke(adapter.payload)
                }
                return Unit
            }

            else -> {
                val text = arg1 as String?
                val icon = arg2 as Int?
                val helper = first as ToastHolder
                // Cancelling the previous toast keeps only the newest one from this holder
                // showing.
                helper.currentToast?.cancel()
                
                val context = third as Context
                // Toast layout, then its text view and image view
                val view = LayoutInflater.from(context).inflate(2131558620, null)
                view.findViewById<TextView>(2131363022).text = text
                
                val iconView = view.findViewById<ImageView>(2131363021)
                // A null icon leaves the image view as it was inflated.
                icon?.let { iconView.setImageResource(it) }
                
                helper.currentToast = Toast(context)
                helper.currentToast?.duration = Toast.LENGTH_SHORT
                helper.currentToast?.setGravity(55, 0, Dimensions.dpToPx(16).toInt())
                helper.currentToast?.setView(view)
                helper.currentToast?.show()
                return Unit
            }
        }
    }
}
