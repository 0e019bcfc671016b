/*
 * RecyclerView adapter that shows one full-size SafeFrameContainer page per entry in the layer
 * view's stories list. Binding only sets the group item, while attaching to the window hands the
 * page its story and wires the layer's callbacks for the page at the current index; detaching
 * undoes both.
 */
package app.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.peltedor.cover.ProductsRequestCallback

internal class DaldeLiaAdapter(
    val layerView: StoryLayerView
) : RecyclerView.Adapter<DaldeLiaViewHolder>() {

    override fun getItemCount(): Int = layerView.stories.size

    override fun onBindViewHolder(vh: DaldeLiaViewHolder, position: Int) {
        // Every position gets the same daldeLia value; the story that differs per page is given
        // later, in onViewAttachedToWindow.
        val group = layerView.daldeLia
        vh.groupView.peltedorGroupItem = group
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DaldeLiaViewHolder {
        val view = SafeFrameContainer(
            layerView.context,
            layerView.peltedorConfig,
            layerView.localizationManager
        ).apply {
            onProductsRequested = ProductsRequestCallback(layerView, 1)
        }.apply {
            // The (int, int) constructor is looked up by reflection; both arguments are
            // MATCH_PARENT, so each page fills the RecyclerView.
            layoutParams = ViewGroup.LayoutParams::class.java
                .getConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                .newInstance(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return DaldeLiaViewHolder(this, view)
    }

    override fun onViewAttachedToWindow(vh: DaldeLiaViewHolder) {
        super.onViewAttachedToWindow(vh)
        // getOrNull yields null when bindingAdapterPosition is NO_POSITION (-1) or past the end of
        // the list, and the method then returns without attaching anything.
        val item = layerView.stories
            .getOrNull(vh.bindingAdapterPosition)
            ?: return
        // Only the page at peltedorCurrentIndex receives the layer's callbacks; other attached
        // pages get just their story.
        if (layerView.peltedorCurrentIndex == vh.bindingAdapterPosition) {
            StoryLayerView.attachCallbacks(layerView, vh.groupView)
        }
        vh.groupView.attachStory(item)
    }

    override fun onViewDetachedFromWindow(vh: DaldeLiaViewHolder) {
        super.onViewDetachedFromWindow(vh)
        // Both steps run on every detach, whether or not callbacks were attached for this page.
        vh.groupView.detachStory()
        StoryLayerView.detachCallbacks(vh.groupView)
    }
}
