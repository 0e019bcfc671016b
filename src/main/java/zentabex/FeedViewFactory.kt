/*
 * Builds one of three objects for PeltedorZentaBexView by index and returns it as Any. Index 0
 * creates the story layer container and wires its hooks to owner methods, to shared callback
 * objects and to small callback classes that pick their behaviour by their own index. Index 1
 * creates the action holder over the binding's action view, and its share hook is another instance
 * of this factory with index 2. Any other index shows a share dialog for the current story item
 * and yields Unit, so callers must cast the result to the type they expect.
 */
package zentabex

import android.content.Context
import defaults.SharedCallbacks
import layers.StoryLayerContainerView
import playback.PlaybackCallbacks
import presenter.UserActionCallback
import presenter.UserReactionCallback
import products.ProductsRequestCallback
import share.StoryShareDialog

internal class FeedViewFactory(
    private val owner: PeltedorZentaBexView,
    private val context: Context,
    private val index: Int
) : () -> Any {

    /**
     * Defaults the index to 0, so this form always produces the layer container.
     */
    internal constructor(context: Context, owner: PeltedorZentaBexView) : this(
        owner,
        context,
        0
    )

    override fun invoke(): Any {
        return when (index) {
            0 -> {
                val layerContainer = StoryLayerContainerView(context, owner.config, owner.localizationManager)
                layerContainer.onDismissed = ZentaBexAction(owner, 2)
                layerContainer.onUserTouchEvent = FeedViewCallback(owner, 0)
                // Pause and interaction start go to different owner methods (onPause versus
                // pause), while both resume hooks call owner.resume.
                layerContainer.onPause = owner::onPause
                layerContainer.onResume = owner::resume
                layerContainer.onCurrentIndexChanged = FeedViewCallback(owner, 1)
                layerContainer.onUserActionClicked = UserActionCallback(owner, 4)
                layerContainer.onUserReaction = UserReactionCallback(owner, 1)
                layerContainer.onUserInteractionStarted = owner::pause
                layerContainer.onUserInteractionEnded = owner::resume
                layerContainer.onMetadataPartsReady = SharedCallbacks.onMetadataPartsReady
                layerContainer.onAllLayersAdded = FeedViewCallback(owner, 2)
                layerContainer.onAllLayersLoaded = ZentaBexAction(owner, 17)
                layerContainer.onLayerLoadFail = ZentaBexAction(owner, 18)
                layerContainer.onNextClick = SharedCallbacks.onNextClick
                layerContainer.onBufferStart = PlaybackCallbacks.onBufferStart
                layerContainer.onBufferEnd = PlaybackCallbacks.onBufferEnd
                layerContainer.onSessionTimeUpdated = owner::onItemSessionTimeUpdated
                layerContainer.onCompleted = owner::onItemCompleted
                layerContainer.onLayerLoadBegin = ZentaBexAction(owner, 1)
                layerContainer.onProductsRequested = ProductsRequestCallback(owner, 5)
                layerContainer.onWishlistUpdate = FeedProductCallback(owner, 1)
                layerContainer
            }
            1 -> {
                val actionViewHolder = ActionViewHolder(owner.binding.stActionViewHolder, owner.config)
                // Each share tap invokes this factory's else branch, so a new share dialog is
                // built and shown every time.
                actionViewHolder.onShare = FeedViewFactory(owner, context, 2)
                actionViewHolder.onLike = ZentaBexAction(owner, 15)
                actionViewHolder
            }
            else -> {
                // With no current story item, both values are null and are passed to the dialog as
                // null.
                val shareType = owner.currentStoryItem?.shareType
                val storyType = owner.currentStoryItem?.type
                val config = owner.config
                val shareDialog = StoryShareDialog(
                    shareType,
                    storyType,
                    context,
                    config.share,
                    config.layoutDirection,
                    owner.localizationManager
                )
                shareDialog.autoDismiss = false
                shareDialog.onShareSelected = owner::shareStory
                shareDialog.show()
                Unit
            }
        }
    }
}
