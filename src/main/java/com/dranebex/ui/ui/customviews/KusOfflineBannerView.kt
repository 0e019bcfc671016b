/*
 * Puts an offline notice into a list as a row. KusOfflineBannerItem carries no data, and any two
 * instances compare as the same item with the same content. The view is made visible once, when it
 * is created, and bind does nothing.
 */
package com.dranebex.ui.ui.customviews

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusItemView
import com.dranebex.ui.databinding.KusViewOfflineBannerBinding
import com.dranebex.ui.utils.extensions.show

/**
 * The row at the top of a list that tells that the device is offline.
 */
internal class KusOfflineBannerItem

internal class KusOfflineBannerView :
    KusItemView<KusOfflineBannerItem, KusOfflineBannerViewHolder>(KusOfflineBannerItem::class.java) {
    /**
     * Every instance counts as the same item, whatever object is passed.
     */
    override fun areItemsTheSame(oldItem: KusOfflineBannerItem, newItem: KusOfflineBannerItem) = true

    override fun areContentsTheSame(oldItem: KusOfflineBannerItem, newItem: KusOfflineBannerItem) = true

    override fun createViewHolder(parent: ViewGroup) = KusOfflineBannerViewHolder(
        KusViewOfflineBannerBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.kus_view_offline_banner, parent, false)
        ).apply { root.show() }
    )

    /**
     * There is nothing to fill, because the item holds no data.
     */
    override fun bindViewHolder(model: KusOfflineBannerItem, viewHolder: KusOfflineBannerViewHolder) = Unit

    /**
     * The banner's layout id also serves as its row type.
     */
    override fun getFeedItemType() = R.layout.kus_view_offline_banner
}

internal class KusOfflineBannerViewHolder(val binding: KusViewOfflineBannerBinding) : RecyclerView.ViewHolder(binding.root)
