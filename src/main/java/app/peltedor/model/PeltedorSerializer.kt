/*
 * Decodes the app's JSON payloads into model objects through one KSerializer class whose integer
 * kind picks the target type: style (0), color (1), the top-level response (2), energized style
 * (3), group (4), story (5), media layers (6), condition (7), layer (8), product map (9) and
 * product layer for any other value. Most branches need a JsonDecoder. They read the whole element
 * as a JsonObject, pull fields by short keys, fill in defaults, and pass nested elements back to
 * json.decodeFromJsonElement with other serializers, such as PeltedorGroupItem, PeltedorStyle and
 * ColorValue. The descriptor getter follows the same kind switch. On serialize, only kinds 1 and 9
 * write output.
 */
package app.peltedor.model

import android.graphics.Color
import app.peltedor.font.FontData
import app.peltedor.util.DateUtils
import com.fentavio.peltedor.ShareType
import com.fentavio.peltedor.DaldeLiaAnimation
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.DaldeLiaType
import com.fentavio.peltedor.StoryType
import com.fentavio.peltedor.data.managers.product.STRProductItem
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.util.Locale
import java.util.UUID

/**
 * One class serves every model type, and kind picks the branch in deserialize, serialize and
 * descriptor. Keep all three switches in step when adding a kind. The result is cast to T? without
 * a check. Because of type erasure, pairing a kind with the wrong T does not fail inside
 * deserialize; it fails with a ClassCastException where the caller first uses the value.
 */
open class PeltedorSerializer<T : Any>(val kind: Int) : KSerializer<T?> {

    /**
     * Builds a group from one JSON object. It fails with an Exception when group_id, title or
     * stories is missing, or when every icon url is absent. The message says which field is
     * missing, and the response decoder (kind 2) records that Exception per group. Every other
     * field is optional and gets a null, false, 0 or enum default.
     */
    private fun decodeGroupItem(decoder: Decoder): PeltedorGroupItem {
        return (decoder as? JsonDecoder)
            ?.let { jsonDecoder ->
                val jsonObject = jsonDecoder.decodeJsonElement().jsonObject
                    ?: throw Exception("PeltedorGroupItem Deserialize Exception: No jsonObject found")

                // A missing type key gives DaldeLiaType.Default. A present value is decoded by
                // DaldeLiaType's own deserializer, so any rule for unknown strings comes from that
                // serializer.
                val type = jsonObject["type"]?.let(JsonElement::jsonPrimitive)?.let { type ->
                    jsonDecoder.json.decodeFromJsonElement(
                        DaldeLiaType.DaldeLiaTypeDeserializer.serializer(),
                        type
                    )
                } ?: DaldeLiaType.Default

                // group_id must parse as an integer and is stored as its decimal string. For
                // example, 42 becomes "42", while 4.5 or a non-numeric value makes intOrNull null
                // and throws.
                val groupId = jsonObject["group_id"]?.let(JsonElement::jsonPrimitive)?.intOrNull?.toString()
                    ?: throw Exception("PeltedorGroupItem Deserialize Exception: No group_id found")

                // contentOrNull is null for a JSON null, so "title": null throws just as a missing
                // title does. An empty string "" passes.
                val title = jsonObject["title"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                    ?: throw Exception("PeltedorGroupItem Deserialize Exception: No title found")

                // The three icon urls are each optional here, but at least one must be usable.
                // That is enforced just below.
                val iconImageUrl = jsonObject["icon_image_url"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                val iconVideoUrl = jsonObject["icon_video_url"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                val iconThumbnailUrl =
                    jsonObject["icon_thumbnail_url"]?.let(JsonElement::jsonPrimitive)?.contentOrNull

                // The check is uneven. The image and video urls count as absent only when null or
                // empty, but the thumbnail also counts as absent when it is only whitespace. With
                // image null, video "" and thumbnail "  ", the group is rejected. With image "  "
                // and the other two absent, it passes.
                if (iconImageUrl.isNullOrEmpty() && iconVideoUrl.isNullOrEmpty() && iconThumbnailUrl.isNullOrBlank()) {
                    throw Exception("PeltedorGroupItem Deserialize Exception: No media url found")
                }

                // Each story is decoded through PeltedorItem's serializer, and the list is kept
                // mutable. A missing stories array throws, but an empty array [] gives an empty
                // list and is accepted.
                val stories =
                    jsonObject["stories"]?.let(JsonElement::jsonArray)?.mapIndexed { index, jsonElement ->
                        (jsonDecoder.json.decodeFromJsonElement(PeltedorItem, jsonElement) as PeltedorItem)
                            .also {
                                // The index is the story's position in the JSON array, counting
                                // from 0. It is assigned after decoding, so it overrides whatever
                                // value the story decode produced.
                                it.index = index
                            }
                    }?.toMutableList()
                        ?: throw Exception("PeltedorListGroupItem Deserialize Exception: No stories found")

                // Only a real JSON boolean sets pinned. A missing key or a value that is not a
                // boolean leaves it false.
                val pinned = jsonObject["pinned"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull ?: false

                // The date string is parsed with DateUtils.isoFormat() into epoch milliseconds. A
                // missing key or JSON null gives null.
                val endDate: Long? = jsonObject["end_date"]?.let(JsonElement::jsonPrimitive)?.contentOrNull?.let {
                    DateUtils.isoFormat().parse(it)?.time
                }

                // Icons without their own url fall back to the group's image url
                val thematicIcons: Map<String, String?>? =
                    jsonObject["thematic_icons"]?.let(JsonElement::jsonObject)
                        ?.map { (key, value) ->
                            key to (value.jsonPrimitive?.contentOrNull ?: iconImageUrl)
                        }?.toMap()

                // The style object is optional, but when it is present it must be an object;
                // jsonObject throws for any other element.
                val style =
                    jsonObject["style"]?.let(JsonElement::jsonObject)?.let {
                        jsonDecoder.json.decodeFromJsonElement(GroupStyleData.serializer(), it)
                    }

                val name = jsonObject["name"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                // Like pinned, nudge is false unless the key holds a JSON boolean.
                val nudge = jsonObject["nudge"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull ?: false

                // Products are grouped by their "i" value
                val products = jsonObject["products"]?.let(JsonElement::jsonObject)?.let { productMap ->
                    val groupedProducts = LinkedHashMap<String, MutableList<GroupProductInformation>>()
                    // Each key of the products object is passed to GroupProductInformation as its
                    // title. LinkedHashMap keeps the order in which each "i" value first appears.
                    // For example, entries A{i:"x"}, B{i:"y"} and C{i:"x"} give [[A, C], [B]].
                    for ((title, value) in productMap) {
                        // Entries whose value is not an object are skipped without error.
                        val categoryProducts = value as? JsonObject ?: continue
                        // An entry without an "i" string has no group key, so it is dropped.
                        val productName = categoryProducts["i"]?.let(JsonElement::jsonPrimitive)?.contentOrNull ?: continue
                        val productId = categoryProducts["pid"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                        val productGroupId = categoryProducts["pgid"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                        // "s" is read as an integer and kept as a string. A value such as 3
                        // becomes "3", and a non-integer value gives null.
                        val index = categoryProducts["s"]?.let(JsonElement::jsonPrimitive)?.intOrNull?.toString()

                        // The first entry for a name starts a new list, and later entries are
                        // appended to it. The put branch runs only when get returned null, which
                        // means the name was not in the map yet.
                        val product = GroupProductInformation(title, productId, productGroupId, index)
                        groupedProducts[productName]?.add(product)
                            ?: groupedProducts.put(
                                productName,
                                mutableListOf(GroupProductInformation(title, productId, productGroupId, index))
                            )
                    }
                    // Only the grouped lists are kept, in first-seen order; the "i" names
                    // themselves are dropped. An empty products object gives an empty list, and a
                    // missing one gives null.
                    groupedProducts.values.toList()
                }

                // sponsored must be an object when present. The three counters fall back to 0 when
                // missing or not integral.
                PeltedorGroupItem(
                    groupId = groupId,
                    title = title,
                    iconImageUrl = iconImageUrl,
                    iconVideoUrl = iconVideoUrl,
                    iconThumbnailUrl = iconThumbnailUrl,
                    stories = stories,
                    type = type,
                    pinned = pinned,
                    endDate = endDate,
                    thematicIcons = thematicIcons,
                    style = style,
                    name = name,
                    nudge = nudge,
                    products = products,
                    sponsoredData = jsonObject["sponsored"]?.let(JsonElement::jsonObject)?.let {
                        jsonDecoder.json.decodeFromJsonElement(SponsoredData.serializer(), it)
                    },
                    userFields = jsonObject["user_fields"]?.let(JsonElement::jsonArray)?.mapNotNullTo(ArrayList()) {
                        // mapNotNullTo drops entries whose content is null, so JSON nulls in
                        // user_fields are removed and the resulting list can be shorter than the
                        // source array.
                        it.jsonPrimitive?.contentOrNull
                    },
                    impressionCount = jsonObject["impression_c"]?.let(JsonElement::jsonPrimitive)?.longOrNull ?: 0L,
                    likeCount = jsonObject["like_c"]?.let(JsonElement::jsonPrimitive)?.longOrNull ?: 0L,
                    shareCount = jsonObject["share_c"]?.let(JsonElement::jsonPrimitive)?.longOrNull ?: 0L
                )
            } ?: throw Exception("PeltedorGroupItem Deserialize Exception: No JsonDecoder found")
    }

    /**
     * Builds one story. Only story_id is required, and a missing one throws "No story_id found".
     * All other fields fall back to defaults. The full source object is kept as rawData, so later
     * code can read keys this method does not map.
     */
    private fun decodeStoryItem(decoder: Decoder): PeltedorItem {
        return (decoder as? JsonDecoder)
            ?.let { jsonDecoder ->
                jsonDecoder.decodeJsonElement().jsonObject.let { jsonObject ->

                    val storyId = jsonObject["story_id"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                        ?: throw Exception("No story_id found")

                    // Uses the same ISO parsing as the group end_date. A missing key or JSON null
                    // leaves it null.
                    val endDate = jsonObject["end_date"]?.let(JsonElement::jsonPrimitive)?.contentOrNull?.let {
                        DateUtils.isoFormat().parse(it)?.time
                    }

                    // conditions is an array of arrays. Each inner array becomes a list decoded by
                    // StoryInteractionSerializer, so the result is a list of lists. A missing key
                    // gives null rather than an empty list.
                    val interactionList = jsonObject["conditions"]?.let(JsonElement::jsonArray)?.mapNotNull { condition ->
                        condition.jsonArray?.map {
                            jsonDecoder.json.decodeFromJsonElement(StoryInteractionSerializer, it)
                        }
                    }

                    // preview_url is optional and stays null when absent or JSON null.
                    val previewUrl = jsonObject["preview_url"]?.let(JsonElement::jsonPrimitive)?.contentOrNull

                    // The defaults are: title "" when missing, share ShareType.Disabled, duration
                    // 7000 when missing or not an integer, and type StoryType.Image. Present share
                    // and type values go through the enums' own deserializers.
                    PeltedorItem(
                        storyId = storyId,
                        title = jsonObject["title"]?.let(JsonElement::jsonPrimitive)?.contentOrNull ?: "",
                        name = jsonObject["name"]?.let(JsonElement::jsonPrimitive)?.contentOrNull,
                        altText = jsonObject["alt_text"]?.let(JsonElement::jsonPrimitive)?.contentOrNull,
                        thumbnailUrl = jsonObject["thumbnail_url"]?.let(JsonElement::jsonPrimitive)?.contentOrNull,
                        videoUrl = jsonObject["video_url"]?.let(JsonElement::jsonPrimitive)?.contentOrNull,
                        imageUrl = jsonObject["image_url"]?.let(JsonElement::jsonPrimitive)?.contentOrNull,
                        shareType = jsonObject["share"]?.let(JsonElement::jsonPrimitive)?.let {
                            jsonDecoder.json.decodeFromJsonElement(
                                ShareType.ShareTypeDeserializer.serializer(),
                                it
                            )
                        } ?: ShareType.Disabled,
                        duration = jsonObject["duration"]?.let(JsonElement::jsonPrimitive)?.longOrNull ?: 7000L,
                        type = jsonObject["type"]?.let(JsonElement::jsonPrimitive)?.let {
                            jsonDecoder.json.decodeFromJsonElement(
                                StoryType.StoryTypeDeserializer.serializer(),
                                it
                            )
                        } ?: StoryType.Image,
                        endDate = endDate,
                        conditions = interactionList,
                        previewUrl = previewUrl,
                        rawData = jsonObject
                    )
                }
            } ?: throw Exception("No JsonDecoder found")
    }

    /**
     * A condition needs an integer payload under "p" and a type under "t". Missing either one
     * throws. The result is built empty and then has both properties set.
     */
    private fun decodeCondition(decoder: Decoder): StoryCondition {
        return (decoder as? JsonDecoder)
            ?.let { jsonDecoder ->
                val jsonObject = jsonDecoder.decodeJsonElement().jsonObject
                    ?: throw Exception("No jsonObject found")

                // intOrNull makes a non-integer payload such as 2.5 count as missing, so it throws
                // as well.
                val payload: Int =
                    jsonObject["p"]?.let(JsonElement::jsonPrimitive)?.intOrNull
                        ?: throw Exception("No condition payload found")

                // The decoded type is cast to a nullable type, so a serializer that returns null
                // for an unknown value leads to the same "No condition type found" exception.
                val conditionType: ConditionType = jsonObject["t"]?.let(JsonElement::jsonPrimitive)?.let {
                    jsonDecoder.json.decodeFromJsonElement(ConditionType.SERIALIZER, it) as ConditionType?
                } ?: throw Exception("No condition type found")

                // Both properties are assigned right after construction, so callers always receive
                // a condition with type and payload set.
                StoryCondition().apply {
                    this.type = conditionType
                    this.payload = payload
                }
            } ?: throw Exception("No JsonDecoder found")
    }

    /**
     * Returns null instead of throwing in two cases: when the decoder is not a JsonDecoder, and
     * when the layer's type string matches none of the known types. A null result lets callers
     * that use mapNotNull drop such layers.
     */
    private fun decodeLayerItem(decoder: Decoder): PeltedorLayerItem? {
        return (decoder as? JsonDecoder)
            ?.let { jsonDecoder ->
                jsonDecoder.decodeJsonElement().jsonObject?.let { jsonObject ->
                    val layerType = jsonObject["type"]?.let(JsonElement::jsonPrimitive)?.contentOrNull ?: "image"
                    // A layer without uid gets a random UUID in upper case. Its id therefore
                    // changes on every decode of the same JSON.
                    val uid = jsonObject["uid"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                        ?: UUID.randomUUID().toString().uppercase(Locale.ENGLISH)

                    // The position defaults to 0, 0 when x or y is missing or not a number.
                    val x = jsonObject["x"]?.let(JsonElement::jsonPrimitive)?.floatOrNull ?: 0f
                    val y = jsonObject["y"]?.let(JsonElement::jsonPrimitive)?.floatOrNull ?: 0f
                    // The size defaults to 100 by 100.
                    val w = jsonObject["w"]?.let(JsonElement::jsonPrimitive)?.floatOrNull ?: 100f
                    val h = jsonObject["h"]?.let(JsonElement::jsonPrimitive)?.floatOrNull ?: 100f

                    // The center coordinates have no default and stay null when absent, unlike x,
                    // y, w and h.
                    val cx = jsonObject["c_x"]?.let(JsonElement::jsonPrimitive)?.floatOrNull
                    val cy = jsonObject["c_y"]?.let(JsonElement::jsonPrimitive)?.floatOrNull
                    val rotation = jsonObject["rotation"]?.let(JsonElement::jsonPrimitive)?.floatOrNull ?: 0f

                    // The animation key must hold an object. It is decoded by
                    // LayerAnimationSerializer.
                    val animationModel =
                        jsonObject["animation"]?.let(JsonElement::jsonObject)?.let {
                            jsonDecoder.json.decodeFromJsonElement(LayerAnimationSerializer, it)
                        }
                    val customPayload =
                        jsonObject["custom_payload"]?.let(JsonElement::jsonPrimitive)?.contentOrNull

                    // Each type-specific serializer receives the whole layer object, not a
                    // sub-object, so it reads its own keys alongside the shared geometry keys.
                    // "image" and "image_cta" share ImageLayerSerializer, and a missing type was
                    // already set to "image" above.
                    val layerComponent: LayerComponentFactory? = when (layerType) {
                        "text" -> jsonDecoder.json.decodeFromJsonElement(TextLayerSerializer, jsonObject)
                        "button" -> jsonDecoder.json.decodeFromJsonElement(ButtonLayerSerializer, jsonObject)
                        "emoji" -> jsonDecoder.json.decodeFromJsonElement(EmojiLayerSerializer, jsonObject)
                        "image",
                        "image_cta" -> jsonDecoder.json.decodeFromJsonElement(ImageLayerSerializer, jsonObject)
                        "poll" -> jsonDecoder.json.decodeFromJsonElement(PollLayerSerializer, jsonObject)
                        "countdown" -> jsonDecoder.json.decodeFromJsonElement(CountdownLayerSerializer, jsonObject)
                        "quiz" -> jsonDecoder.json.decodeFromJsonElement(QuizLayerSerializer, jsonObject)
                        "rating" -> jsonDecoder.json.decodeFromJsonElement(RatingLayerSerializer, jsonObject)
                        "product_tag" -> jsonDecoder.json.decodeFromJsonElement(ProductTagLayerSerializer, jsonObject)
                        "product_card" -> jsonDecoder.json.decodeFromJsonElement(ProductCardLayerSerializer, jsonObject)
                        "product_catalog" -> jsonDecoder.json.decodeFromJsonElement(ProductCatalogLayerSerializer, jsonObject)
                        "promo_code" -> jsonDecoder.json.decodeFromJsonElement(PromoCodeLayerSerializer, jsonObject)
                        "comment" -> jsonDecoder.json.decodeFromJsonElement(CommentLayerSerializer, jsonObject)
                        "video" -> jsonDecoder.json.decodeFromJsonElement(VideoLayerSerializer, jsonObject)
                        "ad" -> jsonDecoder.json.decodeFromJsonElement(AdLayerSerializer, jsonObject)
                        "image_quiz" -> jsonDecoder.json.decodeFromJsonElement(ImageQuizLayerSerializer, jsonObject)
                        "swipe" -> jsonDecoder.json.decodeFromJsonElement(PeltedorSwipeActionLayer.serializer(), jsonObject)
                        else -> null
                    }

                    // The shared geometry and timing are wrapped around the component only when
                    // the type was known. The product layer is decoded from the same object and
                    // may come back as null.
                    layerComponent?.let { layerItem ->
                        PeltedorLayerItem(
                            type = layerType,
                            posX = x,
                            posY = y,
                            width = w,
                            height = h,
                            centerX = cx,
                            centerY = cy,
                            rotation = rotation,
                            layerId = uid,
                            peltedorLayer = layerItem,
                            peltedorProductLayerItem = jsonDecoder.json.decodeFromJsonElement(
                                ProductLayer.SERIALIZER,
                                jsonObject
                            ) as ProductLayer?,
                            startTime = try {
                                // The time is multiplied by 1000 and truncated to a Long. For
                                // example, 2.5 becomes 2500 and 0.0015 becomes 1.
                                jsonObject["start_time"]?.let(JsonElement::jsonPrimitive)?.floatOrNull?.let {
                                    (it * 1000).toLong()
                                }
                            } catch (e: Exception) {
                                // Any exception, such as start_time holding an object so that
                                // jsonPrimitive throws, yields null instead of failing the whole
                                // layer.
                                null
                            },
                            endTime = try {
                                jsonObject["end_time"]?.let(JsonElement::jsonPrimitive)?.floatOrNull?.let {
                                    (it * 1000).toLong()
                                }
                            } catch (e: Exception) {
                                // The same fallback applies to end_time: a malformed value gives
                                // null.
                                null
                            },
                            animationScheme = animationModel,
                            customPayload = customPayload
                        )
                    }
                }
            }
    }

    /**
     * Reads a plain list of STRProductItem and uses each item as a key with an empty list as its
     * value. Items that are equal under equals collapse into one key, and the LinkedHashMap copy
     * keeps first-occurrence order. Kind 9 in serialize writes these keys back as a list.
     */
    private fun decodeProductMap(decoder: Decoder): ProductItemMap {
        val map = decoder.decodeSerializableValue(
            ListSerializer(STRProductItem.serializer())
        ).associateWith { emptyList<String>() }
        return ProductItemMap(LinkedHashMap(map))
    }

    /**
     * Dispatches on kind and casts the branch result to T?. Branches 0, 3, 8 and the product-layer
     * branch can produce null; the others either return a value or throw.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): T? {
        return when (kind) {
            // Kind 0 decodes the style. Every field is nullable except fontData.
            0 -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("PeltedorStyle Deserialize Exception: No JsonDecoder found")
                // A non-object element gives null rather than throwing. Every field is optional
                // except titleStyle, which falls back to a default PeltedorTextStyle.
                jsonDecoder.decodeJsonElement().jsonObject?.let { jsonObject ->
                    PeltedorStyle(
                        deviceWidth = jsonObject["d_w"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        deviceHeight = jsonObject["d_h"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        previewWidth = jsonObject["p_w"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        previewHeight = jsonObject["p_h"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        barSections = jsonObject["b_s"]?.let(JsonElement::jsonPrimitive)?.intOrNull,
                        barOrientation = jsonObject["b_o"]?.let(JsonElement::jsonPrimitive)?.let {
                            // The bar orientation uses DaldeLiaListOrientation's own deserializer
                            // on the raw primitive.
                            jsonDecoder.json.decodeFromJsonElement(
                                DaldeLiaListOrientation.DaldeLiaListOrientationDeserializer.serializer(),
                                it
                            )
                        },
                        barCoverHorizontalSpace = jsonObject["b_sg_h_space"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        barCoverVerticalSpace = jsonObject["b_sg_v_space"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        barBackgroundColor = jsonObject["b_bg"]?.let(JsonElement::jsonPrimitive)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue).value
                        },
                        barMarginTop = jsonObject["b_m_t"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        barMarginBottom = jsonObject["b_m_b"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        barMarginStart = jsonObject["b_m_s"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        barMarginEnd = jsonObject["b_m_e"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        energizedStyle = jsonObject["energized"]?.let(JsonElement::jsonObject)?.let {
                            // The nested energized object is decoded through
                            // EnergizedStyle.SERIALIZER, which may itself return null.
                            jsonDecoder.json.decodeFromJsonElement(EnergizedStyle.SERIALIZER, it) as EnergizedStyle?
                        },
                        coverWidth = jsonObject["sg_c_w"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        coverHeight = jsonObject["sg_c_h"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        coverBackgroundColor = jsonObject["sg_c_bg"]?.let(JsonElement::jsonPrimitive)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue).value
                        },
                        borderRadius = jsonObject["sg_b_r"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        borderWidth = jsonObject["sg_b_t"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        borderSpace = jsonObject["sg_b_s"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        coverTitleSpace = jsonObject["sg_t_space"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        textVisible = jsonObject["sg_t_visible"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull,
                        fontData = jsonObject["sg_t_f"]?.let(JsonElement::jsonObject)?.let {
                            // A missing or non-object font entry does not stay null; it becomes a
                            // default FontData().
                            jsonDecoder.json.decodeFromJsonElement(FontData.serializer(), it)
                        } ?: FontData(),
                        fontSize = jsonObject["sg_t_s"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        textLineCount = jsonObject["sg_t_lc"]?.let(JsonElement::jsonPrimitive)?.intOrNull,
                        textAlignment = jsonObject["sg_t_a"]?.let(JsonElement::jsonPrimitive)?.let {
                            jsonDecoder.json.decodeFromJsonElement(TextAlignment.SERIALIZER, it) as TextAlignment?
                        },
                        borderUnseenColors = jsonObject["sg_border_unseen"]?.let(JsonElement::jsonArray)?.map { element ->
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), element) as ColorValue).value
                        },
                        borderSeenColors = jsonObject["sg_border_seen"]?.let(JsonElement::jsonArray)?.map { element ->
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), element) as ColorValue).value
                        },
                        textUnseenColor = jsonObject["sg_text_unseen"]?.let(JsonElement::jsonPrimitive)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue).value
                        },
                        textSeenColor = jsonObject["sg_text_seen"]?.let(JsonElement::jsonPrimitive)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue).value
                        },
                        pinVisible = jsonObject["pin_visible"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull,
                        pinIcon = jsonObject["pin_i"]?.let(JsonElement::jsonPrimitive)?.let {
                            jsonDecoder.json.decodeFromJsonElement(PinIcon.SERIALIZER, it) as PinIcon?
                        },
                        pinBackgroundColor = jsonObject["pin_bg"]?.let(JsonElement::jsonPrimitive)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue).value
                        },
                        pinColor = jsonObject["pin_i_c"]?.let(JsonElement::jsonPrimitive)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue).value
                        },
                        pinSize = jsonObject["pin_s"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        pinRadius = jsonObject["pin_r"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        pinPosition = jsonObject["pin_p"]?.let(JsonElement::jsonPrimitive)?.let {
                            jsonDecoder.json.decodeFromJsonElement(MediaAsset.SERIALIZER, it) as MediaAsset?
                        },
                        badgeTextSize = jsonObject["badge_t_s"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        badgePosition = jsonObject["badge_p"]?.let(JsonElement::jsonPrimitive)?.let {
                            jsonDecoder.json.decodeFromJsonElement(MediaAsset.SERIALIZER, it) as MediaAsset?
                        },
                        animation = jsonObject["animation"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull?.let {
                            // A JSON boolean maps to an animation enum: true becomes
                            // BorderRotation and false becomes Disabled. A missing key or a value
                            // that is not a boolean leaves animation null.
                            if (it) DaldeLiaAnimation.BorderRotation else DaldeLiaAnimation.Disabled
                        },
                        progressBackgroundColor = jsonObject["progress_bg"]?.let(JsonElement::jsonPrimitive)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue).value
                        },
                        progressFillColor = jsonObject["progress_fill"]?.let(JsonElement::jsonPrimitive)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue).value
                        },
                        storyTitleIsVisible = jsonObject["story_title_visible"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull,
                        storyCoverIsVisible = jsonObject["story_cover_visible"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull,
                        storyCloseIsVisible = jsonObject["story_close_visible"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull,
                        storyHeaderShadowVisible = jsonObject["s_h_s_visible"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                    )
                }
            }
            // Kind 1 reads a plain string, so it also works with non-JSON decoders.
            1 -> {
                val colorCode = decoder.decodeString()

                // Color.parseColor accepts "#RRGGBB" and "#AARRGGBB", and throws
                // IllegalArgumentException for other strings. For example, "#ff0000" gives the
                // packed int 0xFFFF0000, because the six-digit form gets full alpha.
                ColorValue(Color.parseColor(colorCode))
            }
            // Kind 2 decodes the top-level response. story_groups must be present, while style,
            // ad, user and nudge_settings are optional objects.
            2 -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("No JsonDecoder found")
                val jsonObject = jsonDecoder.decodeJsonElement().jsonObject
                    ?: throw Exception("No jsonObject found")

                // Groups that fail to decode are skipped and reported by their index
                val faultyGroups: MutableMap<Int, Exception> = mutableMapOf()
                // mapIndexedNotNull drops failed groups, so groupItems can be shorter than the
                // source array. With three groups where the second fails, groupItems has two
                // entries and faultyGroups is {1: exception}.
                val storyGroups =
                    jsonObject["story_groups"]?.let(JsonElement::jsonArray)?.mapIndexedNotNull { index, jsonElement ->
                        try {
                            jsonDecoder.json.decodeFromJsonElement(
                                PeltedorGroupItem,
                                jsonElement
                            ) as PeltedorGroupItem?
                        } catch (e: Exception) {
                            // The stack trace is printed in addition to being recorded, so the
                            // failure also shows up in the log.
                            e.printStackTrace()
                            // The key is the index in the source array, not a position in
                            // groupItems.
                            faultyGroups[index] = e
                            null
                        }
                    } ?: throw Exception("No Story Group")

                // The style goes through PeltedorStyle's serializer and may return null.
                val style = jsonObject["style"]?.let(JsonElement::jsonObject)?.let {
                    jsonDecoder.json.decodeFromJsonElement(PeltedorStyle, it) as PeltedorStyle?
                }

                val ad = jsonObject["ad"]?.let(JsonElement::jsonObject)?.let {
                    jsonDecoder.json.decodeFromJsonElement(AdSettings.serializer(), it)
                }

                val user = jsonObject["user"]?.let(JsonElement::jsonObject)?.let {
                    jsonDecoder.json.decodeFromJsonElement(UserSettings.serializer(), it)
                }

                val nudge = jsonObject["nudge_settings"]?.let(JsonElement::jsonObject)?.let {
                    jsonDecoder.json.decodeFromJsonElement(NudgeSettings.serializer(), it)
                }

                // faultyGroups becomes null when empty, so callers can test for null instead of
                // emptiness. infoJson keeps the whole response object.
                NudgeResponse(
                    groupItems = storyGroups,
                    ad = ad,
                    user = user,
                    faultyGroups = if (faultyGroups.isEmpty()) null else faultyGroups,
                    style = style,
                    nudge = nudge,
                    infoJson = jsonObject
                )
            }
            // Kind 3 decodes the energized style, and every field is optional.
            3 -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("EnergizedStyle Deserialize Exception: No JsonDecoder found")
                jsonDecoder.decodeJsonElement().jsonObject?.let { jsonObj ->
                    EnergizedStyle(
                        iconWidth = jsonObj["t_w"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        iconHeight = jsonObj["t_h"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        cornerRadius = jsonObj["t_r"]?.let(JsonElement::jsonPrimitive)?.floatOrNull,
                        addBtnIconType = jsonObj["sg_c_t_p"]?.let(JsonElement::jsonPrimitive)?.let {
                            // The add-button icon type goes through AddButtonIconType.SERIALIZER,
                            // which can give null.
                            jsonDecoder.json.decodeFromJsonElement(AddButtonIconType.SERIALIZER, it) as AddButtonIconType?
                        },
                        isAddButtonVisible = jsonObj["sg_c_visible"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                    )
                }
            }
            4 -> {
                decodeGroupItem(decoder)
            }
            5 -> {
                decodeStoryItem(decoder)
            }
            // Kind 6 requires media.layers. A missing media object or a missing layers key throws
            // "No layers found".
            6 -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("No JsonDecoder found")
                val jsonObject = jsonDecoder.decodeJsonElement().jsonObject
                    ?: throw Exception("No jsonObject found")

                val layers = jsonObject["media"]?.let(JsonElement::jsonObject)
                    ?.let { it["layers"] }
                    ?.let(JsonElement::jsonArray)
                    ?.mapNotNull {
                        // Layers that decode to null are dropped, so the list can be shorter than
                        // the source array.
                        jsonDecoder.json.decodeFromJsonElement(PeltedorLayerItem, it) as PeltedorLayerItem?
                    } ?: throw Exception("No layers found")

                MediaLayers(layers)
            }
            7 -> {
                decodeCondition(decoder)
            }
            8 -> {
                decodeLayerItem(decoder)
            }
            // Kind 9 reads the product list directly from the decoder, without a JsonDecoder.
            9 -> decodeProductMap(decoder)
            else -> {
                // Any kind outside 0–9 decodes a product layer.
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("PeltedorProductLayer Deserialize Exception: No JsonDecoder found")
                val jsonObject = jsonDecoder.decodeJsonElement().jsonObject
                    ?: throw Exception("PeltedorProductLayer Deserialize Exception: No jsonObject found")

                // products must be an array. It is decoded through ProductItemMap.SERIALIZER,
                // which may return null.
                val productLayer = jsonObject["products"]?.let(JsonElement::jsonArray)?.let {
                    jsonDecoder.json.decodeFromJsonElement(ProductItemMap.SERIALIZER, it) as ProductItemMap?
                }
                // With no products key, or an empty product map, the result is null. A product
                // layer therefore always has at least one item.
                productLayer?.let { productItems ->
                    if (productItems.items.isNotEmpty()) {
                        // Every display setting has a default. Texts fall back to fixed English
                        // strings, visibility flags mostly to true, the wishlist setting to false,
                        // maxQuantity to 4 and ctaType to Sheet.
                        ProductLayer(
                            items = productItems.items,
                            ctaType = jsonObject["cta_t"]?.let(JsonElement::jsonPrimitive)?.let {
                                jsonDecoder.json.decodeFromJsonElement(CtaType.SERIALIZER, it) as CtaType?
                            } ?: CtaType.Sheet,
                            cartButtonText = jsonObject["p_b_text"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "Add to Cart",
                            cartButtonBackgroundColor = jsonObject["p_b_bg_color"]?.let(JsonElement::jsonPrimitive)?.let {
                                // Colors fall back to opaque black 0xff000000 or opaque white
                                // 0xffffffff. These literals are Longs because they exceed
                                // Int.MAX_VALUE, and toInt gives the signed ARGB int.
                                jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue?
                            } ?: ColorValue(0xff000000.toInt()),
                            cartButtonTextColor = jsonObject["p_b_text_color"]?.let(JsonElement::jsonPrimitive)?.let {
                                jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue?
                            } ?: ColorValue(0xffffffff.toInt()),
                            cartButtonIconVisible = jsonObject["p_b_icon_v"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                                ?: true,
                            cartButtonIconType = jsonObject["p_b_icon"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "bag",
                            quantityVisibility = jsonObject["p_q_v"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                                ?: true,
                            descriptionVisibility = jsonObject["p_d_v"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                                ?: true,
                            priceVisibility = jsonObject["p_sp_v"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                                ?: true,
                            oldPriceVisibility = jsonObject["p_p_v"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                                ?: true,
                            maxQuantity = jsonObject["max_v"]?.let(JsonElement::jsonPrimitive)?.intOrNull ?: 4,
                            headerText = jsonObject["p_d_title"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "description",
                            goToCartButtonText = jsonObject["s_b_cart_text"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "Go to Cart",
                            continueWithStories = jsonObject["s_b_back_text"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "Continue with Stories",
                            successMessage = jsonObject["s_message"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "Added to your Cart successfully",
                            successIconVisibility = jsonObject["s_icon_v"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                                ?: true,
                            goToCartButtonBackgroundColor = jsonObject["s_b_cart_bg_color"]?.let(JsonElement::jsonPrimitive)?.let {
                                jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue?
                            } ?: ColorValue(0xff000000.toInt()),
                            goToCartButtonTextColor = jsonObject["s_b_cart_text_color"]?.let(JsonElement::jsonPrimitive)?.let {
                                jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue?
                            } ?: ColorValue(0xffffffff.toInt()),
                            goToCartButtonIconVisibility = jsonObject["s_b_cart_icon_v"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                                ?: true,
                            goToCartButtonIcon = jsonObject["s_b_cart_icon"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "bag",
                            continueWithStoriesButtonTextColor = jsonObject["s_b_back_text_color"]?.let(JsonElement::jsonPrimitive)?.let {
                                jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue?
                            } ?: ColorValue(0xff000000.toInt()),
                            continueWithStoriesButtonBackgroundColor = jsonObject["s_b_back_bg_color"]?.let(JsonElement::jsonPrimitive)?.let {
                                jsonDecoder.json.decodeFromJsonElement(ColorValue.serializer(), it) as ColorValue?
                            } ?: ColorValue(0xffffffff.toInt()),
                            checkOutButtonText = jsonObject["checkout_b_text"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "Go to Checkout",
                            totalText = jsonObject["t_text"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "Total",
                            isWishListSettingVisible = jsonObject["w_v"]?.let(JsonElement::jsonPrimitive)?.booleanOrNull
                                ?: false,
                            wishListRemoveMessage = jsonObject["w_r_m"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "Removed from your wishlist successfully",
                            wishListAddMessage = jsonObject["w_a_m"]?.let(JsonElement::jsonPrimitive)?.contentOrNull
                                ?: "Added to your wishlist successfully",
                            wishListIcon = jsonObject["w_i"]?.let(JsonElement::jsonPrimitive)?.contentOrNull ?: "heart"
                        )
                    } else {
                        // An empty product map yields null instead of a layer without items.
                        null
                    }
                }
            }
        } as T?
    }

    /**
     * A getter, so the when runs on every access. Kind 8 builds a new class descriptor each time
     * instead of reading a stored one.
     */
    override val descriptor: SerialDescriptor
        get() =
            when (kind) {
                0 -> PeltedorStyle.serialDescriptor
                1 -> ColorValue.DESCRIPTOR
                2 -> NudgeResponse.DESCRIPTOR
                3 -> EnergizedStyle.DESCRIPTOR
                4 -> PeltedorGroupItem.DESCRIPTOR
                5 -> PeltedorItem.serialDescriptor
                6 -> MediaLayers.DESCRIPTOR
                7 -> StoryCondition.DESCRIPTOR
                // The layer kind has no descriptor on its model type, so one named
                // "PeltedorLayerItem" is built here.
                8 -> buildClassSerialDescriptor("PeltedorLayerItem")
                9 -> ProductItemMap.DESCRIPTOR
                else -> {
                    ProductLayer.DESCRIPTOR
                }
            }

    /**
     * Each branch casts the value to its kind's type, and a mismatch throws ClassCastException.
     * Only the kind 1 and kind 9 branches write to the encoder.
     */
    override fun serialize(encoder: Encoder, value: T?) {
        when (kind) {
            0 -> {
                value as PeltedorStyle?
            }
            1 -> {
                // The cast is to a non-null ColorValue, so a null value fails here.
                value as ColorValue

                // The value is zero-padded to eight hex digits. For example, 0xFF112233 gives
                // "#ff112233" and 0x05112233 gives "#05112233".
                val c = String.format(Locale.ENGLISH, "#%08x", value.value)
                // The string is written through encodeString, in the form that kind 1 reads with
                // Color.parseColor. For example, 0xFFFF0000 becomes "#ffff0000".
                encoder.encodeString(c)

            }
            2 -> {
                value as NudgeResponse
            }
            3 -> {
                value as EnergizedStyle?
            }
            4 -> {
                value as PeltedorGroupItem
            }
            5 -> {
                value as PeltedorItem
            }
            6 -> {
                value as MediaLayers
            }
            7 -> {
                value as StoryCondition
            }
            8 -> {
                value as PeltedorLayerItem?
            }
            9 -> {
                value as ProductItemMap
                // Only the keys of the items map are written, as a list of STRProductItem. The
                // empty value lists are dropped, which matches decodeProductMap, where every value
                // was an empty list.
                encoder.encodeSerializableValue(
                    ListSerializer(STRProductItem.serializer()),
                    value.items.keys?.toList() ?: emptyList()
                )
            }
            else -> {
                value as ProductLayer?
            }
        }
    }
}
