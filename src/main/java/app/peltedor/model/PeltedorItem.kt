/*
 * Pairs a story's fixed fields and raw JSON with per-view runtime state, parses the JSON into a
 * StoryResponse once on demand, and turns the result into a public Story. getResponse drives that
 * single parse, which may refine type and set hasInteractiveData or errorMessage, and on success
 * fills currentResponse, the field toStory reads. Calling toStory before getResponse therefore
 * yields a Story with null layers, style and payload.
 */
package app.peltedor.model

import app.peltedor.media.MediaPair
import com.fentavio.peltedor.ShareType
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.StoryType
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Only constructor fields count for equality. Runtime state such as isSeen, index and the
 * responses never does.
 */
internal data class PeltedorItem(
    val storyId: String,
    val title: String,
    val name: String?,
    val altText: String?,
    val thumbnailUrl: String?,
    val videoUrl: String?,
    val imageUrl: String?,
    val shareType: ShareType?,
    var duration: Long?,
    var type: StoryType,
    val endDate: Long?,
    val conditions: List<List<Condition>>?,
    val previewUrl: String?,
    val rawData: JsonObject
) {
    /**
     * The companion doubles as the serializer, and its descriptor declares the encoded form as a
     * single string primitive.
     */
    companion object : PeltedorSerializer<PeltedorItem>(5) {
        @JvmField
        val serialDescriptor = PrimitiveSerialDescriptor("PeltedorItem", PrimitiveKind.STRING)
    }

    var isSeen: Boolean = false
    var hasInteractiveData: Boolean = false
    var startTime: Long = 0
    var lastUpdate: Long = 0

    var errorMessage: String? = null
    var isViewed: Boolean = false

    private var response: StoryResponse? = null
    var currentResponse: StoryResponse? = null

    var index: Int = -1
    var isVisible: Boolean = true

    /**
     * ignoreUnknownKeys lets rawData carry keys that StoryResponse does not declare without
     * failing the decode.
     */
    private val lazyCache: Lazy<Json> = lazy { Json { ignoreUnknownKeys = true } }

    /**
     * The Lazy caches its first outcome, null included, so a failed decode is not retried and
     * later getResponse calls keep returning null. A value already held in response skips decoding
     * but is still copied into currentResponse.
     */
    private val lazyResponse: Lazy<StoryResponse?> = lazy {
        response ?: run {
            val storyResponse = try {
                lazyCache.value.decodeFromJsonElement(StoryResponse.Companion, rawData)
            } catch (e: Exception) {
                // A parse failure is recorded and leaves currentResponse untouched
                errorMessage = e.message
                return@lazy null
            }
            // Example: with layers [player overlay of kind Long, product layer with filters,
            // more], the first turns type into LongVideo, the second sets hasInteractiveData and
            // the loop breaks before the rest. A plain Video with no long or live overlay walks
            // every layer.
            for (layer in storyResponse.layers) {
                // A plain video story takes its real kind from the player layer
                if (type == StoryType.Video) {
                    // Only the first matching overlay changes type, since later passes see a type
                    // that is no longer Video.
                    type = when ((layer?.peltedorLayer as? PlayerOverlay)?.kind) {
                        VideoKind.Long -> StoryType.LongVideo
                        VideoKind.Live -> StoryType.Live
                        else -> type
                    }
                }

                if (layer?.peltedorProductLayerItem?.filters != null) {
                    hasInteractiveData = true
                }

                // Once type is long or live and interactive data has been found, later layers can
                // change neither, so the scan stops.
                if (listOf(StoryType.LongVideo, StoryType.Live).contains(type) && hasInteractiveData) {
                    break
                }
            }
            storyResponse
        }.also {
            // toStory reads currentResponse rather than the Lazy, so this copy is what carries
            // parsed layers into the Story.
            currentResponse = it
        }
    }

    internal fun getResponse(): StoryResponse? {
        return lazyResponse.value
    }

    /**
     * Picks the first non-null layer whose image or player component has both url and actionUrl,
     * or null when none qualifies or the parse failed. mapNotNull builds every candidate before
     * firstOrNull keeps one.
     */
    private val lazyProductInfo: Lazy<MediaPair?> = lazy {
        getResponse()?.let { storyResponse ->
            storyResponse.layers.mapNotNull { layer ->
                if (layer == null) return@mapNotNull null
                when (val component = layer.peltedorLayer) {
                    is ImageComponent -> {
                        val url = component.url
                        val actionUrl = component.actionUrl
                        if (url != null && actionUrl != null) {
                            MediaPair(layer, url, actionUrl)
                        } else {
                            null
                        }
                    }
                    is PlayerOverlay -> {
                        val url = component.url
                        val actionUrl = component.actionUrl
                        if (url != null && actionUrl != null) {
                            MediaPair(layer, url, actionUrl)
                        } else {
                            null
                        }
                    }
                    else -> null
                }
            }.firstOrNull()
        }
    }

    /**
     * type and duration are vars and the parse may rewrite type, so an item hashed before
     * getResponse can hash differently afterwards.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PeltedorItem) return false

        if (storyId != other.storyId) return false
        if (title != other.title) return false
        if (name != other.name) return false
        if (altText != other.altText) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (videoUrl != other.videoUrl) return false
        if (imageUrl != other.imageUrl) return false
        if (shareType != other.shareType) return false
        if (duration != other.duration) return false
        if (type != other.type) return false
        if (endDate != other.endDate) return false
        if (conditions != other.conditions) return false
        if (previewUrl != other.previewUrl) return false
        if (rawData != other.rawData) return false

        return true
    }

    /**
     * Lists the same fields as equals, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = storyId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (altText?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (videoUrl?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (shareType?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (conditions?.hashCode() ?: 0)
        result = 31 * result + (previewUrl?.hashCode() ?: 0)
        result = 31 * result + rawData.hashCode()
        return result
    }

    override fun toString(): String {
        return "PeltedorItem(storyId=$storyId, title=$title, name=$name, altText=$altText, thumbnailUrl=$thumbnailUrl, videoUrl=$videoUrl, imageUrl=$imageUrl, shareType=$shareType, duration=$duration, type=$type, endDate=$endDate, conditions=$conditions, previewUrl=$previewUrl, rawData=$rawData)"
    }

    /**
     * Null layers and layers whose toComponent yields null are dropped. If no response was parsed,
     * the component list, style and payload are all null.
     */
    fun toStory(): Story {
        return Story(
            storyId,
            index,
            title,
            name,
            isSeen,
            startTime,
            previewUrl,
            currentResponse?.layers?.mapNotNull { layer ->
                layer?.let {
                    it.peltedorLayer.toComponent(it)
                }
            },
            currentResponse?.style,
            currentResponse?.payload
        )
    }
}
