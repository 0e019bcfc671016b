/*
 * Routes a View click to one of many unrelated handlers, chosen by the integer kind fixed at
 * construction, with target holding the object that branch works on. Most branches call a method
 * on the target or forward it to a static helper on its class. A few do the work inline: resetting
 * a map compass, finishing a card scan as manually entered, clearing or unmasking a text field,
 * and reporting layer clicks to onUserReaction before performing their action. Both properties are
 * vals, so each listener instance serves exactly one target and one behaviour.
 */
package app.ui.dispatch

import animation.AnimationOptions
import animation.CameraAnimationsImpl
import app.integration.IntegrationController
import app.peltedor.data.AnalyticsEvent
import app.peltedor.presenter.SlidingPanelView
import app.peltedor.util.ContextUtils2
import app.ui.ClickableLayerView
import app.ui.ContentLayer
import app.ui.LayerView
import app.ui.Size2
import app.ui.DaldeLiaItem
import cardscan.EnterManuallyTask
import compass.CompassClickHandler
import dialog.ContentDialog
import errors.IteratorErrors
import helpers.ActivityResolver
import product.ProductDialog
import product.StoryEventHandler
import stats.Stats
import textfield.ClearTextIconDelegate
import textfield.PasswordToggleIconDelegate
import textfield.StoryPauseHandler

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.braze.ui.inappmessage.views.InAppMessageModalView
import com.getbouncer.cardscan.ui.CardScanActivity
import com.dranebex.ui.ui.chat.csat.KusCsatConfirmationBottomSheet
import com.dranebex.ui.ui.chat.csat.KusCsatResponseBottomSheet
import com.dranebex.ui.ui.chat.itemview.KusChatDeletedItemViewHolder
import com.dranebex.ui.ui.chat.itemview.KusOpenNewConversationClickListener
import com.dranebex.ui.ui.chat.mll.KusMLLBottomSheet
import com.dranebex.ui.ui.imageviewer.KusLargeImageViewerFragment
import com.mapbox.maps.CameraOptions
import com.valrenix.components.ui.cardExpirationDateEditText.BaseCardExpirationDateEditTextView
import com.valrenix.components.ui.cardNumberEditText.BaseCardNumberEditTextView
import com.valrenix.components.ui.cardTitleItem.CardPaymentMethodItemTitleView
import com.valrenix.components.ui.checkbox.CheckBoxView
import com.valrenix.components.ui.radioGroup.RadioOptionView
import com.valrenix.payments.features.base.ui.WebViewActivity
import com.valrenix.payments.features.base.ui.views.CardEditText
import com.valrenix.payments.features.base.ui.views.CustomYunoSwitch

import kotlinx.coroutines.launch

class DispatchClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Each branch casts target to the type it expects, so a mismatched kind and target pair
        // throws ClassCastException only when the view is clicked. Any kind below 0 or above 28
        // lands on the CustomYunoSwitch branch.
        when (kind) {
            // Static helpers get the target and the clicked view, and that view may be null.
            0 -> InAppMessageModalView.i(target as InAppMessageModalView, view)
            1 -> (target as IntegrationController).handleClick()
            2 -> {
                val plugin = (target as CompassClickHandler).plugin
                // Nothing happens unless the plugin exists and its settings mark the compass
                // clickable.
                if (plugin != null && plugin.settings.clickable) {
                    val animations = plugin.animations
                    // When the plugin has an animations object, bearing 0 is reached through
                    // CameraAnimationsImpl.animateTo rather than a direct jump.
                    if (animations != null) {
                        val options = CameraOptions.Builder().bearing(0.0).build()
                        (animations as CameraAnimationsImpl).animateTo(
                            options,
                            AnimationOptions("Maps-Compass", 300L, null, null),
                            null
                        )
                    } else {
                        // Without animations, the same bearing-0 options are applied directly
                        // through the camera manager.
                        val options = CameraOptions.Builder().bearing(0.0).build()
                        plugin.mapCameraManager.setCamera(options)
                    }
                    val iterator = plugin.clickListeners.iterator()
                    if (iterator.hasNext()) {
                        throw IteratorErrors.unexpectedElement(iterator)
                    }
                }
            }
            3 -> CardPaymentMethodItemTitleView.b(target as CardPaymentMethodItemTitleView, view)
            4 -> CheckBoxView.a(target as CheckBoxView, view)
            5 -> {
                val activity = target as CardScanActivity
                // The manual-entry task is launched from the activity before the scan result is
                // set.
                activity.launch(block = EnterManuallyTask(activity, null))
                // The result goes to the host reached through c0, cast back to CardScanActivity.
                // Result code 0 is Android's RESULT_CANCELED, so the caller sees a cancelled scan
                // carrying the reason and the Stats identifiers.
                val resultListener = activity.c0
                // -4: the user chose to enter the card manually
                val intent = Intent()
                    .putExtra("canceledReason", -4)
                    .putExtra("instanceId", Stats.instanceId)
                    .putExtra("scanId", Stats.scanId)
                (resultListener.host as CardScanActivity).setResult(0, intent)
                activity.o()
            }
            6 -> SlidingPanelView.onPanelClick(target as SlidingPanelView)
            7 -> {
                val delegate = target as ClearTextIconDelegate
                val editText = delegate.editText
                // With no edit text attached, the click is ignored. A null text skips the clear,
                // but the icon is still refreshed.
                if (editText != null) {
                    editText.text?.clear()
                    delegate.refreshIcon()
                }
            }
            8 -> (target as StoryPauseHandler).handleClick()
            9 -> {
                val delegate = target as PasswordToggleIconDelegate
                val editText = delegate.editText
                if (editText != null) {
                    // The cursor end is read before the transformation changes and is set back
                    // afterwards. A value of -1, meaning no cursor, skips the restore.
                    val selectionEnd = editText.selectionEnd
                    val current = delegate.editText
                    // Masked text, shown by a PasswordTransformationMethod, is unmasked by
                    // clearing the method. Text in any other state, including one with a different
                    // transformation, becomes masked.
                    if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        delegate.editText!!.transformationMethod = null
                    } else {
                        delegate.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        delegate.editText!!.setSelection(selectionEnd)
                    }
                    delegate.refreshIcon()
                }
            }
            10 -> (target as StoryEventHandler).onGoToCheckout.invoke()
            11 -> (target as ProductDialog).dismiss()
            12 -> WebViewActivity.m(target as WebViewActivity, view)
            13 -> (target as ContentDialog).dismiss()
            14 -> {
                val layer = target as DaldeLiaItem
                // The ProductCardClicked event is reported before ContextUtils2 performs the
                // item's action. No explicit action is passed here.
                layer.onUserReaction.invoke(
                    AnalyticsEvent.ProductCardClicked, layer.peltedorLayerItem, null, null, null
                )
                ContextUtils2.performAction(layer, layer.peltedorLayerItem, null, 6)
            }
            15 -> {
                val layer = target as LayerView
                layer.onUserReaction.invoke(
                    AnalyticsEvent.ButtonActionClicked, layer.peltedorLayerItem, null, null, null
                )
                ContextUtils2.performAction(layer, layer.peltedorLayerItem, null, 6)
            }
            16 -> {
                val layer = target as Size2
                val context = layer.context
                // The promo code is passed to ActivityResolver.copyText under the label promoCode,
                // and onCodeCopied runs before analytics.
                ActivityResolver.copyText(context, "promoCode", layer.peltedorLayer.promoCode)
                layer.onCodeCopied()
                val reaction = layer.onUserReaction
                val event = AnalyticsEvent.PromoCodeCopied
                val item = layer.peltedorLayerItem
                val sameItem = layer.peltedorLayerItem
                // The PromoCodeCopied event carries a component built from the item's content,
                // with Int.MIN_VALUE as the second argument.
                reaction.invoke(event, item, sameItem.content.toComponent(sameItem, Int.MIN_VALUE), null, null)
            }
            17 -> ClickableLayerView.onLayerClicked(target as ClickableLayerView)
            18 -> {
                val layer = target as ContentLayer
                layer.onUserReaction.invoke(
                    AnalyticsEvent.ImageButtonActionClicked, layer.peltedorLayerItem, null, null, null
                )
                // Unlike the branches for kinds 14 and 15, this one passes the layer's own action
                // and 4 instead of null and 6.
                ContextUtils2.performAction(layer, layer.peltedorLayerItem, layer.peltedorLayer.action, 4)
            }
            19 -> {
                (target as com.google.android.material.datepicker.n_2).j()
                throw NullPointerException()
            }
            // This branch and every one after it hand the target and the clicked view to a static
            // method on the component's class.
            20 -> KusCsatConfirmationBottomSheet.j(target as KusCsatConfirmationBottomSheet, view)
            21 -> KusCsatResponseBottomSheet.j(target as KusCsatResponseBottomSheet, view)
            22 -> KusChatDeletedItemViewHolder.a(target as KusOpenNewConversationClickListener, view)
            23 -> KusMLLBottomSheet.m(target as KusMLLBottomSheet, view)
            24 -> KusLargeImageViewerFragment.i(target as KusLargeImageViewerFragment, view)
            25 -> BaseCardExpirationDateEditTextView.e(target as BaseCardExpirationDateEditTextView, view)
            26 -> BaseCardNumberEditTextView.f(target as BaseCardNumberEditTextView, view)
            27 -> RadioOptionView.a(target as RadioOptionView, view)
            28 -> CardEditText.a(target as CardEditText, view)
            else -> CustomYunoSwitch.a(target as CustomYunoSwitch, view)
        }
    }
}
