/*
 * Routes a view click to one of many screen or list handlers, chosen by an integer code fixed at
 * construction, so a single listener class serves every screen. The code picks the handler and
 * decides how target and payload are cast. Close codes pair a screen with a callback, while copy
 * codes pair a PaymentActionCode or a screen with the code to copy. Codes 16 and 17 serve list
 * holders, and any code outside 0 to 17 falls into a like-toggle branch on a FeedItemViewHolder.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.content.edit
import com.valrenix.payments.features.payment.models.PaymentActionCode
import dialog.SponsoredDialog
import model.GroupItem
import app.peltedor.model.SponsoredData
import reels.ReelsGroupAdapterHolder
import reels.ReelsGroupViewHolder
import zentabex.FeedItemViewHolder
import zentabex.GroupViewHolder2

/** Click listener that routes to the handler selected by [action], passing [target] and [payload]. */
class DispatchingClickListener(val action: Int, val target: Any?, val payload: Any?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Each cast must match its code, because a target or payload of the wrong type throws
        // ClassCastException at click time rather than when the listener is built.
        when (action) {
            0 -> OtpScreen.handleContinueClick(target as OtpScreen, payload as (String) -> Unit, v)
            1 -> PagoAlPasoCodeScreen.handleCloseClick(target as PagoAlPasoCodeScreen, payload as () -> Unit, v)
            2 -> PagoFacilCodeScreen.handleCloseClick(target as PagoFacilCodeScreen, payload as () -> Unit, v)
            3 -> PagoFacilCodeScreen.handleCopyClick(target as PaymentActionCode, payload as PagoFacilCodeScreen, v)
            4 -> PixPinCodeScreen.onCloseButtonClick(target as PixPinCodeScreen, payload as () -> Unit, v)
            5 -> PuntoPagoCodeScreen.onCloseClick(target as PuntoPagoCodeScreen, payload as () -> Unit, v)
            6 -> PuntoXpressScreen.onCloseClick(target as PuntoXpressScreen, payload as () -> Unit, v)
            7 -> PuntoXpressScreen.onCopyCodeClick(target as PaymentActionCode, payload as PuntoXpressScreen, v)
            8 -> RapiPagoScreen.onCloseClick(target as RapiPagoScreen, payload as () -> Unit, v)
            9 -> RapiPagoScreen.onCopyCodeClick(target as PaymentActionCode, payload as RapiPagoScreen, v)
            10 -> SencillitoScreen.onCloseClicked(target as SencillitoScreen, payload as () -> Unit, v)
            11 -> SencillitoScreen.onCopyCodeClicked(target as PaymentActionCode, payload as SencillitoScreen, v)
            12 -> SevenElevenCodeScreen.onCopyCodeClicked(target as SevenElevenCodeScreen, payload as String, v)
            13 -> SpeiCodeScreen.onCloseClicked(target as SpeiCodeScreen, payload as () -> Unit, v)
            14 -> TransferenciaCodeScreen.onCloseClicked(target as TransferenciaCodeScreen, payload as () -> Unit, v)
            15 -> TransferenciaCodeScreen.onCopyCodeClicked(target as TransferenciaCodeScreen, payload as String, v)

            16 -> with(target as ReelsGroupAdapterHolder) {
                // The clicked item is looked up by the holder's current adapter position in the
                // adapter's items list, so that index must still exist when the click arrives.
                onItemClick(this@with.items()[(payload as ReelsGroupViewHolder).bindingAdapterPosition])
            }

            // The dialog takes its context from the holder's container view and is shown at once,
            // so each click opens a new dialog.
            17 -> SponsoredDialog(
                (target as GroupViewHolder2).container.context,
                target.config,
                payload as SponsoredData
            ).show()

            else -> with(target as FeedItemViewHolder) {
                val likeIcon = binding.likeIcon as ImageView
                // An icon already marked seen shrinks from scale 1 to 0 and fades out; otherwise
                // it pops in, overshooting to 1.2 before settling at 1, all over 400 ms.
                val propertyValuesHolder = if (seen == true) floatArrayOf(1f, 0f) else floatArrayOf(0f, 1.2f, 1f)
                val scaleX = ObjectAnimator.ofFloat(likeIcon, "scaleX", *propertyValuesHolder).apply {
                    duration = 400L
                    interpolator = DecelerateInterpolator()
                }
                val scaleY = ObjectAnimator.ofFloat(likeIcon, "scaleY", *propertyValuesHolder).apply {
                    duration = 400L
                    interpolator = DecelerateInterpolator()
                }
                val alphaProperty = if (seen == true) floatArrayOf(1f, 0f) else floatArrayOf(0f, 1f)
                val alpha = ObjectAnimator.ofFloat(likeIcon, "alpha", *alphaProperty).apply {
                    duration = 400L
                }
                // All three animators run in parallel, so the scale and the fade finish together.
                AnimatorSet().apply {
                    playTogether(scaleX, scaleY, alpha)
                }.start()
                // This is read after the animation starts, and null counts as not seen, so a null
                // state takes the else path.
                val seen = this.seen == true
                val groupId = (payload as GroupItem).groupId
                if (seen) {
                    // The flag stored under the group id mirrors the new state: false here and
                    // true in the other branch.
                    badgeDelegate.value.edit {
                        putBoolean(groupId, false)
                    }
                    this.seen = false
                } else {
                    badgeDelegate.value.edit {
                        putBoolean(groupId, true)
                    }
                    // Only the first toggle from a null state calls itemSelector; later toggles
                    // between true and false skip it.
                    if (this.seen == null) {
                        this.itemSelector.invoke()
                    }
                    this.seen = true
                }
            }
        }
    }
}
