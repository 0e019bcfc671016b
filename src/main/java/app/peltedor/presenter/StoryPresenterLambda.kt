/*
 * Builds and wires the parts of a story page for an InteractiveLayout, selected by kind. Kind 0
 * creates the header and routes its actions. Kind 1 creates the layer view and connects its load,
 * buffer, touch and commerce callbacks, mostly through PresenterLambda kinds. Kind 2 handles story
 * completion, and any higher kind opens the share dialog. Kinds 0 and 1 return the built view; the
 * others return Unit.
 */
package app.peltedor.presenter

import android.content.Context
import android.widget.FrameLayout
import app.peltedor.data.AnalyticsEvent
import daldelia.ui.ACTION
import daldelia.ui.DaldeLiaView2 as StoryHeaderHolder
import app.peltedor.share.ShareDialog
import app.peltedor.util.isAccessibilityEnabled
import app.ui.StoryLayerView
import kotlin.jvm.internal.Lambda

class StoryPresenterLambda(
    val presenter: InteractiveLayout,
    val context: Context,
    val kind: Int
) : Lambda<Any>(0), () -> Any {

    /**
     * Takes context first and fixes kind to 1, so this form always builds the layer view.
     */
    constructor(context: Context, presenter: InteractiveLayout) : this(presenter, context, 1)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val headerHolder = StoryHeaderHolder(
                    presenter.binding.stHeaderViewHolder as FrameLayout,
                    presenter.config,
                    presenter.localizationManager
                )
                val onClosed = PresenterLambda(presenter, 10)
                // Building the header also sets the layout's onComplete to kind 2 of this class.
                presenter.onComplete = StoryPresenterLambda(presenter, context, 2)
                val onShareClick = StoryPresenterLambda(presenter, context, 3)
                // The header's taps reach the page through its story timer.
                headerHolder.storyTimer = { action ->
                    when (action) {
                        ACTION.CLOSE -> onClosed()
                        ACTION.SHARE -> onShareClick()
                        ACTION.PAUSE -> presenter.pause()
                        ACTION.RESUME -> presenter.resume()
                        // CLICK is ignored; only close, share, pause and resume have effects.
                        ACTION.CLICK -> Unit
                    }
                }
                headerHolder.onStoryStarted = GroupViewCallback(presenter, 1)
                headerHolder.onTimeUpdated = {}
                // When the header timer runs out, the page advances with onNext(false).
                headerHolder.onTimeCompleted = { presenter.onNext(false) }
                return headerHolder
            }
            1 -> {
                val layerView = StoryLayerView(
                    presenter.localizationManager,
                    context,
                    presenter.config,
                    presenter.tracker
                )
                layerView.onNextClick = presenter::onNextClick
                layerView.onSessionTimeUpdated = presenter::onItemSessionTimeUpdated
                layerView.onCompleted = presenter::onItemCompleted
                // Load begin (kind 2) shows the loading view after 500 ms. All layers loaded (kind
                // 12) cancels that and hides it. A load failure (kind 13) dismisses the page.
                layerView.onLayerLoadBegin = PresenterLambda(presenter, 2)
                layerView.onNextClick = presenter::onNextClick
                layerView.onUserTouchEvent = LayerEventCallback(presenter, 0)
                layerView.onUserActionClicked = ActionClickCallback(presenter, 0)
                layerView.onUserReaction = ReactionCallback(presenter, 0)
                layerView.onUserInteractionStarted = presenter::pause
                layerView.onUserInteractionEnded = presenter::resume
                layerView.onMetadataPartsReady = LayerEventCallback(presenter, 1)
                layerView.onAllLayersAdded = LayerEventCallback(presenter, 2)
                layerView.onAllLayersLoaded = PresenterLambda(presenter, 12)
                layerView.onLayerLoadFail = PresenterLambda(presenter, 13)
                // Buffer start maps to an unlisted kind that pauses header progress, and buffer
                // end maps to kind 0, which resumes it.
                layerView.onBufferStart = PresenterLambda(presenter, 14)
                layerView.onBufferEnd = PresenterLambda(presenter, 0)
                layerView.onProductsRequested = GroupViewCallback(presenter, 0)
                layerView.onWishlistUpdate = WishlistCallback(presenter, 0)
                return layerView
            }
            2 -> {
                presenter.tracker.track(
                    AnalyticsEvent.Complete,
                    presenter.peltedorGroupItem,
                    presenter.peltedorItem
                )
                // With accessibility enabled, the page stays open after Complete is tracked;
                // otherwise it is dismissed.
                if (!context.isAccessibilityEnabled()) {
                    presenter.dismiss()
                }
                return Unit
            }
            else -> {
                // Both values are null when there is no current item, and they are passed to the
                // dialog as they are.
                val shareType = presenter.peltedorItem?.shareType
                val storyType = presenter.peltedorItem?.type
                val config = presenter.config
                val shareDialog = ShareDialog(
                    shareType,
                    storyType,
                    context,
                    config.share,
                    config.layoutDirection,
                    presenter.localizationManager
                )
                shareDialog.onShare = presenter::shareStory
                shareDialog.show()
                return Unit
            }
        }
    }
}
