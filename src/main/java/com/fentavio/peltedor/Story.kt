package com.fentavio.peltedor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A story as the SDK hands it to the host. */
data class Story(
    val id: String,
    val index: Int,
    val title: String,
    val name: String?,
    val seen: Boolean,
    val currentTime: Long,
    val previewUrl: String?,
    val storyComponentList: List<StoryComponent>?,
    val style: String?,
    val payload: String?
)

/** A layer of a story as the SDK hands it to the host. */
open class StoryComponent(val id: String, val customPayload: String?)

class StorySwipeComponent(
    id: String,
    val text: String,
    val actionUrl: String?,
    val products: List<Any?>?,
    customPayload: String?
) : StoryComponent(id, customPayload)

@Serializable
enum class StoryType {
    @SerialName("image") Image,
    @SerialName("video") Video,
    @SerialName("long_video") LongVideo,
    @SerialName("live") Live,
    @SerialName("user") User;

    companion object StoryTypeDeserializer
}

@Serializable
enum class ShareType {
    @SerialName("disabled") Disabled,
    @SerialName("link") Link;

    companion object ShareTypeDeserializer
}
