/*
 * Routes clicks from many unrelated views through one View.OnClickListener class. The constructor
 * fixes a case number, a target and a payload, and onClick casts both objects to the types that
 * case needs, then runs that case with the clicked view. Most cases pass the call to static
 * methods of the chat, knowledge-base, in-app message and payment screen classes. A few run
 * inline: navigating up, switching indoor map floors, dismissing a message bar, selecting list
 * items, toggling playback and opening a sponsored-data dialog. Only the three constructor values
 * are kept between clicks.
 */
package app.ui.dispatch

import navhost.NavigationHost
import indoor.IndoorSelectorView
import controls.ControlsLayout
import daldelia.DaldeLiaViewBindings
import android.view.View
import android.widget.ImageView
import daldelia.ui.DaldeLiaView2
import app.ui.LayerView
import com.braze.ui.inappmessage.views.InAppMessageFullView
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.ui.databinding.KusBottomsheetCsatResponseBinding
import com.dranebex.ui.databinding.KusBottomsheetMllBinding
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusThumbnailFile
import com.dranebex.ui.model.KusUIChatMergedEvent
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.QuickReplyClickListener
import com.dranebex.ui.ui.chat.csat.KusCsatResponseBottomSheet
import com.dranebex.ui.ui.chat.input.KusDocumentThumbnailItemViewHolder
import com.dranebex.ui.ui.chat.input.KusImageThumbnailItemViewHolder
import com.dranebex.ui.ui.chat.input.ThumbnailClickListener
import com.dranebex.ui.ui.chat.itemview.KbArticleClickListener
import com.dranebex.ui.ui.chat.itemview.KusChatMergedItemViewHolder
import com.dranebex.ui.ui.chat.itemview.KusKObjectActionItemViewHolder
import com.dranebex.ui.ui.chat.itemview.KusKbArticleListItemViewHolder
import com.dranebex.ui.ui.chat.itemview.KusMLLItemViewHolder
import com.dranebex.ui.ui.chat.itemview.KusOpenMergedConversationClickListener
import com.dranebex.ui.ui.chat.itemview.KusOtherChatMessageItemViewHolder
import com.dranebex.ui.ui.chat.itemview.KusQuickReplyItemViewHolder
import com.dranebex.ui.ui.chat.itemview.MLLClickListener
import com.dranebex.ui.ui.chat.mll.KusMLLBottomSheet
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KbCategoryItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemViewHolder
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryItemViewHolder
import com.mapbox.maps.IndoorFloor
import com.mapbox.maps.IndoorManager
import com.valrenix.payments.features.payment.models.PaymentActionCode
import com.valrenix.payments.features.payment.ui.screens.AlfamartCodeScreen
import com.valrenix.payments.features.payment.ui.screens.BancoPopularScreen
import com.valrenix.payments.features.payment.ui.screens.BankTransferARCodeScreen
import com.valrenix.payments.features.payment.ui.screens.BoletoCodeScreen
import com.valrenix.payments.features.payment.ui.screens.CashCodeScreen
import com.valrenix.payments.features.payment.ui.screens.EfectyCodeScreen
import app.peltedor.model.SponsoredData
import callback.ActionConsumer
import messagebar.MessageBar
import navigation.NavigateUpListener
import option.OptionAdapter
import option.OptionViewHolder
import playback.PlaybackControls
import sponsored.SponsoredDataDialog
import task.TaskHolder
import variant.VariantAdapter
import variant.VariantViewHolder

// Click listener that forwards the click to one of several handlers, selected by caseIndex.
class ClickDispatcher(val caseIndex: Int, val target: Any, val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each branch casts with as, so the target and payload chosen at construction must match
        // the branch, or the click throws ClassCastException. Any value outside 0..28 falls
        // through to the Efecty branch at the end.
        when (caseIndex) {
            0 -> InAppMessageFullView.h(target as InAppMessageFullView, payload as View, view)
            1 -> {
                val b: NavigationHost = target as NavigationHost
                val c: TaskHolder = payload as TaskHolder
                // notifyUpPressed is always called first. The TaskHolder's up listener is called
                // only when navigateUp returns false, so it never runs after a navigation that
                // succeeded.
                b.notifyUpPressed()
                if (!b.navigateUp()) {
                    val a: NavigateUpListener = c.upListener as NavigateUpListener
                    a.onNavigateUp()
                }
            }
            2 -> {
                val b: IndoorSelectorView = target as IndoorSelectorView
                val c: IndoorFloor = payload as IndoorFloor
                // The flag is cleared before reset runs, so one set flag leads to exactly one
                // reset.
                if (b.needsReset) {
                    b.needsReset = false
                    b.reset()
                }
                val j = b.controller
                // Without a controller, only the onFloorClicked call at the end of this branch
                // runs.
                if (j != null) {
                    val id = c.getId()
                    // Clicking the floor that is already selected skips the redraw and the
                    // listener loop, but onFloorClicked still fires on every click.
                    if (j.selectedFloorId != id) {
                        j.selectedFloorId = id
                        val selectorView: IndoorSelectorView = j.indoorSelectorView as IndoorSelectorView
                        // The selector is redrawn from the controller's floor list, with the
                        // clicked id marked as selected.
                        selectorView.setFloors(id, j.floors)
                        // Every registered listener selects the new floor on its controller's indoor manager
                        for (listener in j.listeners) {
                            val manager: IndoorManager = listener.controller.indoorManager
                            manager.selectFloor(id)
                        }
                    }
                }
                b.onFloorClicked(c.getId())
            }
            3 -> {
                val b: MessageBar = target as MessageBar
                val c: View.OnClickListener = payload as View.OnClickListener
                // The wrapped listener runs first, and the bar is dismissed afterwards on every
                // click, whatever that listener did.
                c.onClick(view)
                b.dismiss(1)
            }
            4 -> {
                val b: VariantAdapter = target as VariantAdapter
                val c: VariantViewHolder = payload as VariantViewHolder
                // When selection is disabled, the click changes neither selectedPosition nor the
                // callback state.
                if (b.selectionEnabled) {
                    // The position is read from the holder when the click happens, not when it was
                    // bound. The callback then receives the bound variantItem rather than that
                    // position.
                    b.selectedPosition = c.getBindingAdapterPosition()
                    val a = b.onVariantSelected
                    if (a != null) {
                        a.invoke(c.binding.variantItem)
                    }
                }
            }
            5 -> {
                val b: OptionAdapter = target as OptionAdapter
                val c: OptionViewHolder = payload as OptionViewHolder
                val listener = b.onItemClick
                if (listener != null) {
                    // The item is looked up in b.items by the holder's current adapter position.
                    // The callback therefore gets whatever item sits at that slot when the click
                    // happens.
                    listener.invoke(b.items[c.getBindingAdapterPosition()])
                }
            }
            // Knowledge-base article and category clicks go to static handlers with the item
            // listener, the bound model and the view.
            6 -> KusKbArticleItemViewHolder.a(target as KbArticleItemListener, payload as KusKbArticle, view)
            7 -> KusKbCategoryItemViewHolder.a(target as KbCategoryItemListener, payload as KusKbCategory, view)
            8 -> {
                val b: ControlsLayout = target as ControlsLayout
                val c: PlaybackControls = payload as PlaybackControls
                val a: DaldeLiaViewBindings = b.bindings as DaldeLiaViewBindings
                // The button's isSelected flag picks the callback: selected calls onUserResume and
                // unselected calls onUserPause. This branch never toggles the flag itself.
                if ((a.playPauseButton as ImageView).isSelected) {
                    c.onUserResume.invoke()
                } else {
                    c.onUserPause.invoke()
                }
            }
            9 -> {
                val b: DaldeLiaView2 = target as DaldeLiaView2
                val c: SponsoredData = payload as SponsoredData
                // A new dialog is built and shown on each click, using the holder view's context
                // and the view's config. Repeated clicks therefore open another dialog each time.
                SponsoredDataDialog(b.holder.getContext(), b.config, c).show()
            }
            // The String payload is passed to LayerView.onActionClick along with the LayerView
            // itself.
            10 -> LayerView.onActionClick(target as LayerView, payload as String)
            // Cases 11 through 20 pass the click to static methods of the chat UI classes. The
            // bottom-sheet cases (11 and 20) pass the sheet and its binding. The item cases pass a
            // listener and the bound model.
            11 -> KusCsatResponseBottomSheet.k(target as KusCsatResponseBottomSheet, payload as KusBottomsheetCsatResponseBinding, view)
            12 -> KusDocumentThumbnailItemViewHolder.a(target as ThumbnailClickListener, payload as KusThumbnailFile.Document, view)
            13 -> KusImageThumbnailItemViewHolder.a(target as ThumbnailClickListener, payload as KusThumbnailFile.Image, view)
            14 -> KusChatMergedItemViewHolder.a(target as KusOpenMergedConversationClickListener, payload as KusUIChatMergedEvent, view)
            15 -> KusKObjectActionItemViewHolder.a(target as QuickReplyClickListener, payload as KusKObjectAction, view)
            16 -> KusKbArticleListItemViewHolder.a(target as KbArticleClickListener, payload as KusKbArticle, view)
            17 -> KusMLLItemViewHolder.a(target as MLLClickListener, payload as KusMLLChild, view)
            18 -> KusOtherChatMessageItemViewHolder.c(target as ChatMessageItemListener, payload as KusUIChatMessage.OtherChatMessage, view)
            19 -> KusQuickReplyItemViewHolder.e(target as QuickReplyClickListener, payload as KusMessageAction, view)
            20 -> KusMLLBottomSheet.j(target as KusMLLBottomSheet, payload as KusBottomsheetMllBinding, view)
            // Cases 21 through 28 and the default go to payment code screens. Most pass the screen
            // and an ActionConsumer, while cases 23, 25 and 27 carry a PaymentActionCode or a
            // String instead.
            21 -> AlfamartCodeScreen.a(target as AlfamartCodeScreen, payload as ActionConsumer, view)
            22 -> BancoPopularScreen.b(target as BancoPopularScreen, payload as ActionConsumer, view)
            // In this case the PaymentActionCode is the target and the screen is the payload,
            // which is the reverse of the argument order in case 25.
            23 -> BancoPopularScreen.a(target as PaymentActionCode, payload as BancoPopularScreen, view)
            24 -> BankTransferARCodeScreen.b(target as BankTransferARCodeScreen, payload as ActionConsumer, view)
            25 -> BankTransferARCodeScreen.a(target as BankTransferARCodeScreen, payload as PaymentActionCode, view)
            26 -> BoletoCodeScreen.b(target as BoletoCodeScreen, payload as ActionConsumer, view)
            27 -> BoletoCodeScreen.a(target as BoletoCodeScreen, payload as String, view)
            28 -> CashCodeScreen.a(target as CashCodeScreen, payload as ActionConsumer, view)
            else -> EfectyCodeScreen.c(target as EfectyCodeScreen, payload as ActionConsumer, view)
        }
    }
}
