/*
 * Routes a view click to one of sixteen handlers, chosen by the integer kind given at
 * construction. The caller must pair each target with the kind whose branch casts it. Kinds 0
 * through 14 have named constants. Any other value falls to the last branch, which expects a
 * DefaultInAppMessageModalViewFactory.
 */
package com.valrenix.payments.features.base.ui.views

import Nb.v0_2

import android.view.View

import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.factories.DefaultInAppMessageModalViewFactory
import com.valrenix.payments.features.enrollment.ui.screens.EnrollmentCardStepScreen
import com.valrenix.payments.features.enrollment.ui.screens.EnrollmentCustomerFormScreen
import com.valrenix.payments.features.payment.ui.screens.PaymentCardStepScreen
import com.valrenix.payments.features.payment.ui.screens.SpeiCodeScreen
import com.valrenix.payments.features.payment.ui.views.DocumentInformationView
import com.valrenix.payments.features.payment.ui.views.InstallmentMethodItemView
import com.valrenix.payments.features.payment.ui.views.PaymentMethodItemView
import com.valrenix.payments.features.payment.ui.views.PhoneInformationView

import app.peltedor.data.a_2

import zentabex.k
import zentabex.x_2
import zentabex.y_2

import peltedor.layers.e_2

import x8.Y_2

/**
 * Delegating [View.OnClickListener] that forwards [onClick] to a
 * handler based on [kind].
 */
class DelegatingClickListener(
    val target: Any?,
    val kind: Int,
) : View.OnClickListener {
    /**
     * The target is cast only when a click arrives. A target of the wrong type for its kind, or a
     * null target, therefore fails as a cast exception at click time, not when the listener is
     * built.
     */
    override fun onClick(v: View) {
        when (kind) {
            KIND_0 -> TextFieldItemView.handleClick(target as TextFieldItemView, v)
            KIND_1 -> EnrollmentCardStepScreen.handleClick(target as EnrollmentCardStepScreen, v)
            KIND_2 -> EnrollmentCustomerFormScreen.onButtonClick(target as EnrollmentCustomerFormScreen, v)
            KIND_3 -> PaymentCardStepScreen.handleCloseClick(target as PaymentCardStepScreen, v)
            KIND_4 -> SpeiCodeScreen.onCopyCodeClicked(target as SpeiCodeScreen, v)
            KIND_5 -> DocumentInformationView.onBackgroundClicked(target as DocumentInformationView, v)
            KIND_6 -> InstallmentMethodItemView.handleClick(target as InstallmentMethodItemView, v)
            KIND_7 -> PaymentMethodItemView.handleClick(target as PaymentMethodItemView, v)
            KIND_8 -> PhoneInformationView.handleBackgroundClick(target as PhoneInformationView, v)
            // Kinds 9, 10, 11 and 14 never pass the clicked view v on; they act on the target
            // alone.
            KIND_9 -> (target as k).g.invoke()
            KIND_10 -> x_2.e(target as x_2)
            KIND_11 -> (target as y_2).f.invoke()
            // Reports ButtonActionClicked through the layer view's onUserReaction first, then
            // calls v0_2.e with 6 as its last argument. Both calls take the same peltedorLayerItem
            // read from this one layerView.
            KIND_12 -> { val layerView = target as e_2; layerView.onUserReaction.invoke(a_2.ButtonActionClicked, layerView.peltedorLayerItem, null, null, null); v0_2.e(layerView, layerView.peltedorLayerItem, null, 6) }
            KIND_13 -> DefaultInAppMessageViewWrapper.s(target as DefaultInAppMessageViewWrapper, v)
            KIND_14 -> (target as Y_2).cancel()

            else -> DefaultInAppMessageModalViewFactory.b(
                target as DefaultInAppMessageModalViewFactory,
                v
            )
        }
    }

    /**
     * Each constant equals its suffix, so KIND_n is n. A kind outside 0 to 14, such as 15 or -1,
     * takes the else branch in onClick.
     */
    companion object {
        const val KIND_0 = 0
        const val KIND_1 = 1
        const val KIND_2 = 2
        const val KIND_3 = 3
        const val KIND_4 = 4
        const val KIND_5 = 5
        const val KIND_6 = 6
        const val KIND_7 = 7
        const val KIND_8 = 8
        const val KIND_9 = 9
        const val KIND_10 = 10
        const val KIND_11 = 11
        const val KIND_12 = 12
        const val KIND_13 = 13
        const val KIND_14 = 14
    }
}
