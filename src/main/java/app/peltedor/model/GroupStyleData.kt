package app.peltedor.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A group's own cover style from the response: ring colours, nudge colour and badge. */
@Serializable
internal data class GroupStyleData(
    @SerialName("ring_colors") val ringColors: List<ColorValue>? = null,
    @SerialName("nudge_color") val nudgeColor: ColorValue? = null,
    @SerialName("focal_point") val focalPoint: FocalPointData? = null,
    @SerialName("pin") val pin: String? = null,
    @SerialName("badge") val badge: GroupBadge? = null
)

@Serializable
internal data class GroupBadge(
    @SerialName("text") val text: String? = null,
    @SerialName("text_color") val textColor: ColorValue? = null,
    @SerialName("bg_color") val backgroundColor: ColorValue? = null,
    @SerialName("end_ts") val endTime: Long? = null,
    @SerialName("template") val template: String? = null
)

/** The "sponsored" label of a group and where it leads. */
@Serializable
internal data class SponsoredData(
    @SerialName("text") val text: String? = null,
    @SerialName("url") val url: String? = null
)

/** The response's "ad" settings. */
@Serializable
internal class AdSettings

/** The response's "user" object. */
@Serializable
internal data class UserSettings(
    @SerialName("id") val id: String? = null,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null
)

/** The response's "nudge_settings" object. */
@Serializable
internal class NudgeSettings

/** Where a cover's image is centred (percent of its width and height) and how far it is zoomed. */
@Serializable
internal data class FocalPointData(
    @SerialName("x") val x: Float = 50f,
    @SerialName("y") val y: Float = 50f,
    @SerialName("zoom") val zoom: Float = 1f
)
