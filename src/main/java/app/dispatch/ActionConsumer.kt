/*
 * Routes a view click to one of eight handlers chosen by kind, with first, second and third
 * holding that handler's arguments. Kinds 0, 1 and 3 to 6 cast the values and forward them to
 * static methods of other classes, passing the clicked view as well for every kind except 3. Kind
 * 2 and every other kind handle a story-group click in place: they send a Selected analytics event
 * and call a selection callback. The casts run at click time, so values of the wrong type throw
 * ClassCastException only when the view is clicked.
 */
package app.dispatch

import android.content.Context
import android.view.View
import app.peltedor.cover.LayerHost
import app.peltedor.cover.DaldeLiaContainer
import app.peltedor.cover.StoryListAdapter
import app.peltedor.data.AnalyticsEvent
import app.zentabex.DaldeLiaAdapter
import app.zentabex.DaldeLiaView
import app.zentabex.ZentaBexRecyclerView
import com.braze.models.cards.Card
import com.braze.models.inappmessage.IInAppMessageImmersive
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.actions.UriAction
import com.braze.ui.contentcards.view.BaseContentCardView
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.valrenix.components.models.button.BaseButtonComponentViewModelModel
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.ui.button.BaseButtonComponent
import com.valrenix.components.ui.imageView.StatelessImageView
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel
import com.valrenix.payments.features.payment.ui.screens.PixPinCodeScreen
import json.EventParams
import ui.product.ProductScreen
import ui.product.WishlistResultHandler
import java.util.LinkedHashMap

/**
 * The three slots are untyped, so the creator must supply them in the order and types that the
 * chosen kind casts to.
 */
class ActionConsumer(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> BaseButtonComponent.a(
                first as BaseButtonComponentViewModelModel,
                second as Context,
                third as DynamicRequestViewModel,
                v
            )
            1 -> StatelessImageView.a(
                first as StatelessImageComponentViewModelModel,
                second as Context,
                third as DynamicRequestViewModel,
                v
            )
            2 -> {
                val groupView = first as DaldeLiaContainer
                val adapter = second as StoryListAdapter
                val layer = third as LayerHost
                // With no group bound, the click is ignored and nothing is tracked.
                val peltedorGroupItem = groupView.peltedorGroupItem ?: return
                // Position is found by id; if the group is gone from the adapter, index is -1 and
                // is still passed to the callback.
                val index = adapter.items().indexOfFirst { it?.id == peltedorGroupItem.id }
                val story = peltedorGroupItem.stories[peltedorGroupItem.currentStoryIndex()]
                adapter.items()
                layer.tracker.sendEvent(
                    AnalyticsEvent.Selected,
                    peltedorGroupItem,
                    story,
                    params = EventParams(LinkedHashMap())
                )
                layer.onPeltedorGroupSelected?.invoke(peltedorGroupItem, index)
                // The flag is set before the call, so handleFirstSelection runs only for this
                // layer's first group click, even if the handler triggers another click.
                if (!layer.firstSelectionHandled) {
                    layer.firstSelectionHandled = true
                    layer.handleFirstSelection()
                }
            }
            3 -> ProductScreen.onWishlistClick(
                first as ProductScreen,
                second as WishlistResultHandler,
                third as WishlistResultHandler
            )
            4 -> PixPinCodeScreen.b(
                first as PixPinCodeScreen,
                second as Context,
                third as String,
                v
            )
            5 -> BaseContentCardView.f(
                first as BaseContentCardView,
                second as Card,
                third as UriAction,
                v
            )
            6 -> DefaultInAppMessageViewWrapper.e(
                first as DefaultInAppMessageViewWrapper,
                second as MessageButton,
                third as IInAppMessageImmersive,
                v
            )
            else -> {
                // Every kind outside 0 to 6 ends here: the same lookup as kind 2 for the list-view
                // variant, without explicit event params or the first-selection step.
                val groupView = first as DaldeLiaView
                val adapter = second as DaldeLiaAdapter
                val recyclerView = third as ZentaBexRecyclerView
                val peltedorGroupItem = groupView.peltedorGroupItem ?: return
                val index = adapter.items().indexOfFirst { it?.id == peltedorGroupItem.id }
                val story = peltedorGroupItem.stories[peltedorGroupItem.currentStoryIndex()]
                recyclerView.tracker.sendEvent(AnalyticsEvent.Selected, peltedorGroupItem, story)
                recyclerView.onPeltedorGroupSelected?.invoke(peltedorGroupItem, index)
            }
        }
    }
}
