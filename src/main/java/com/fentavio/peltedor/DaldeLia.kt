/*
 * Public data types for story groups: the group with its stories, plus its optional style and
 * badge, and the serializable enums for group type, list orientation and cover animation. Each
 * enum maps its constants to lower-case wire names through SerialName.
 */
package com.fentavio.peltedor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A story group as the SDK hands it to the host. */
data class DaldeLia(
    val id: String,
    val title: String,
    val iconUrl: String?,
    val iconVideoUrl: String?,
    val iconThumbnailUrl: String?,
    val index: Int,
    val seen: Boolean,
    val stories: List<Story>,
    val pinned: Boolean,
    val type: DaldeLiaType,
    val style: DaldeLiaStyle?,
    val name: String?,
    val nudge: Boolean
)

data class DaldeLiaStyle(
    val borderUnseenColors: List<Int?>?,
    val textUnseenColor: Int?,
    val badge: DaldeLiaBadgeStyle?
)

data class DaldeLiaBadgeStyle(
    val text: String?,
    val textColor: Int?,
    val backgroundColor: Int?,
    val endTime: Long?,
    val template: String?
)

@Serializable
enum class DaldeLiaType(val customName: String) {
    /**
     * customName repeats the SerialName string, so the wire name can be read at run time without
     * the serializer.
     */
    @SerialName("default") Default("default"),
    @SerialName("ad") Ad("ad"),
    @SerialName("live") Live("live"),
    @SerialName("automated_shoppable") AUTOMATED_SHOPPABLE("automated_shoppable");

    companion object DaldeLiaTypeDeserializer
}

@Serializable
enum class DaldeLiaListOrientation {
    @SerialName("horizontal") Horizontal,
    @SerialName("vertical") Vertical;

    companion object DaldeLiaListOrientationDeserializer
}

@Serializable
enum class DaldeLiaAnimation {
    @SerialName("disabled") Disabled,
    @SerialName("border_rotation") BorderRotation
}
