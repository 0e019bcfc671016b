package com.fentavio.peltedor.zentabex

/** A group of the vertical feed as the SDK hands it to the host. */
data class ZentaBexGroup(
    val id: String,
    val title: String,
    val iconUrl: String?,
    val index: Int,
    val seen: Boolean,
    val feedList: List<ZentaBexItem>,
    val pinned: Boolean,
    val name: String?
)

/** An item of the vertical feed as the SDK hands it to the host. */
data class ZentaBexItem(
    val id: String,
    val index: Int,
    val title: String,
    val name: String?,
    val seen: Boolean,
    val currentTime: Long,
    val previewUrl: String?,
    val feedItemComponentList: List<ZentaBexItemComponent>?
)

/** A layer of a feed item as the SDK hands it to the host. */
data class ZentaBexItemComponent(val id: String, val customPayload: String?)
