/*
 * Registers the two kinds of picked-file rows, images and documents, each with its own holder and
 * layout but one shared ThumbnailClickListener. For both kinds, two rows are the same item when
 * their uri matches. Their content counts as unchanged only when both rows hold the very same
 * object.
 */
package com.dranebex.ui.ui.chat.input

import android.view.ViewGroup
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.model.KusThumbnailFile

internal class KusImageThumbnailItemView(
    private val clickListener: ThumbnailClickListener
) : KusItemView<KusThumbnailFile.Image, KusImageThumbnailItemViewHolder>(KusThumbnailFile.Image::class.java) {
    /**
     * Two models for one uri are the same item.
     */
    override fun areItemsTheSame(oldItem: KusThumbnailFile.Image, newItem: KusThumbnailFile.Image) =
        oldItem.uri == newItem.uri

    /**
     * This is an identity check, not equals: a new object for the same uri always counts as
     * changed content, even with equal fields.
     */
    override fun areContentsTheSame(oldItem: KusThumbnailFile.Image, newItem: KusThumbnailFile.Image) =
        oldItem === newItem

    override fun createViewHolder(parent: ViewGroup) = KusImageThumbnailItemViewHolder.from(parent)

    /**
     * The shared listener goes to every bound row.
     */
    override fun bindViewHolder(model: KusThumbnailFile.Image, viewHolder: KusImageThumbnailItemViewHolder) =
        viewHolder.bind(model, clickListener)

    /**
     * The layout id also serves as the image row's type.
     */
    override fun getFeedItemType() = R.layout.kus_item_image_thumbnail
}

internal class KusDocumentThumbnailItemView(
    private val clickListener: ThumbnailClickListener
) : KusItemView<KusThumbnailFile.Document, KusDocumentThumbnailItemViewHolder>(KusThumbnailFile.Document::class.java) {
    /**
     * Documents use the same uri rule as images.
     */
    override fun areItemsTheSame(oldItem: KusThumbnailFile.Document, newItem: KusThumbnailFile.Document) =
        oldItem.uri == newItem.uri

    override fun areContentsTheSame(oldItem: KusThumbnailFile.Document, newItem: KusThumbnailFile.Document) =
        oldItem === newItem

    override fun createViewHolder(parent: ViewGroup) = KusDocumentThumbnailItemViewHolder.from(parent)

    override fun bindViewHolder(model: KusThumbnailFile.Document, viewHolder: KusDocumentThumbnailItemViewHolder) =
        viewHolder.bind(model, clickListener)

    /**
     * A different layout id keeps document rows apart from image rows.
     */
    override fun getFeedItemType() = R.layout.kus_item_document_thumbnail
}
