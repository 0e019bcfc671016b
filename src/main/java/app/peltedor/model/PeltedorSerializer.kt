package app.peltedor.model

import android.graphics.Color
import android.support.v4.media.session.b_2
import app.peltedor.text.PeltedorTextStyle
import app.peltedor.text.PeltedorTextStyleSerializer
import app.peltedor.util.DateUtils
import com.fentavio.peltedor.ShareType
import com.fentavio.peltedor.DaldeLiaAnimation
import com.fentavio.peltedor.DaldeLiaListOrientation
import com.fentavio.peltedor.DaldeLiaType
import com.fentavio.peltedor.StoryType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import java.util.Locale
import java.util.UUID

/**
 * One serializer for several model types. The kind picks the branch in deserialize, serialize and
 * descriptor, and the three must agree: 0 style, 1 color, 2 config, 3 energized style, 4 group, 5
 * story, 6 media layers, 7 condition, 8 layer item, 9 product map, anything else product layer. T
 * is never checked against kind, so a mismatch shows up only where the caller uses the result.
 */
class PeltedorSerializer<T : Any>(val kind: Int) : KSerializer<T?> {

    private fun decodeGroupItem(decoder: Decoder): PeltedorGroupItem {
        return (decoder as? JsonDecoder)
            ?.let { jsonDecoder ->
                val jsonObject = b_2.b(jsonDecoder.decodeJsonElement())
                    ?: throw Exception("PeltedorGroupItem Deserialize Exception: No jsonObject found")

                val type = jsonObject["type"]?.let(b_2::e)?.let { type ->
                    jsonDecoder.json.decodeFromJsonElement(
                        DaldeLiaType.DaldeLiaTypeDeserializer.serializer(),
                        type
                    )
                } ?: DaldeLiaType.Default

                // group_id must read as an Int and is kept as its decimal string, so 42 becomes
                // "42". A value like 4.5, or one outside Int range, counts as missing and throws.
                val groupId = jsonObject["group_id"]?.let(b_2::e)?.intOrNull?.toString()
                    ?: throw Exception("PeltedorGroupItem Deserialize Exception: No group_id found")

                val title = jsonObject["title"]?.let(b_2::e)?.contentOrNull
                    ?: throw Exception("PeltedorGroupItem Deserialize Exception: No title found")

                val iconImageUrl = jsonObject["icon_image_url"]?.let(b_2::e)?.contentOrNull
                val iconVideoUrl = jsonObject["icon_video_url"]?.let(b_2::e)?.contentOrNull
                val iconThumbnailUrl =
                    jsonObject["icon_thumbnail_url"]?.let(b_2::e)?.contentOrNull

                // At least one icon URL is required. Image and video URLs count when non-empty;
                // the thumbnail counts only when it holds a non-whitespace character.
                if (iconImageUrl.isNullOrEmpty() && iconVideoUrl.isNullOrEmpty() && iconThumbnailUrl.isNullOrBlank()) {
                    throw Exception("PeltedorGroupItem Deserialize Exception: No media url found")
                }

                val stories =
                    jsonObject["stories"]?.let(b_2::a)?.mapIndexed { index, jsonElement ->
                        (jsonDecoder.json.decodeFromJsonElement(PeltedorItem.SERIALIZER, jsonElement) as PeltedorItem)
                            .also {
                                // The index is the story's position in the "stories" array. It is
                                // assigned after decoding because the item serializer sees only
                                // its own element. An empty array gives an empty list and does not
                                // throw.
                                it.index = index
                            }
                    }?.toMutableList()
                        ?: throw Exception("PeltedorListGroupItem Deserialize Exception: No stories found")

                val pinned = jsonObject["pinned"]?.let(b_2::e)?.booleanOrNull ?: false

                // The date is converted to epoch milliseconds. A null parse result leaves endDate
                // null. Anything the parser throws is not caught here, so inside a config it marks
                // the whole group faulty.
                val endDate: Long? = jsonObject["end_date"]?.let(b_2::e)?.contentOrNull?.let {
                    DateUtils.isoFormat().parse(it)?.time
                }

                // Icons without their own url fall back to the group's image url
                val thematicIcons: Map<String, String?>? =
                    jsonObject["thematic_icons"]?.let(b_2::b)
                        ?.map { (key, value) ->
                            key to (b_2.e(value)?.contentOrNull ?: iconImageUrl)
                        }?.toMap()

                val style =
                    jsonObject["style"]?.let(b_2::b)?.let {
                        jsonDecoder.json.decodeFromJsonElement(GroupStyleSerializer, it)
                    }

                val name = jsonObject["name"]?.let(b_2::e)?.contentOrNull
                val nudge = jsonObject["nudge"]?.let(b_2::e)?.booleanOrNull ?: false

                // Products are grouped by their "i" value
                val products = jsonObject["products"]?.let(b_2::b)?.let { productMap ->
                    val groupedProducts = LinkedHashMap<String, MutableList<GroupProductInformation>>()
                    // Entries that are not objects or lack "i" are skipped. The entry's key
                    // becomes the product title.
                    for ((title, value) in productMap) {
                        val categoryProducts = value as? JsonObject ?: continue
                        val productName = categoryProducts["i"]?.let(b_2::e)?.contentOrNull ?: continue
                        val productId = categoryProducts["pid"]?.let(b_2::e)?.contentOrNull
                        val productGroupId = categoryProducts["pgid"]?.let(b_2::e)?.contentOrNull
                        // "s" is read as an Int and stored as text. A non-integer value gives
                        // null.
                        val index = categoryProducts["s"]?.let(b_2::e)?.intOrNull?.toString()

                        val product = GroupProductInformation(title, productId, productGroupId, index)
                        // add returns a non-null Boolean, so put runs only for the first product
                        // under a given "i". For example,
                        // {"a":{"i":"X"},"b":{"i":"X"},"c":{"i":"Y"}} gives [[a, b], [c]].
                        groupedProducts[productName]?.add(product)
                            ?: groupedProducts.put(
                                productName,
                                mutableListOf(GroupProductInformation(title, productId, productGroupId, index))
                            )
                    }
                    // LinkedHashMap keeps the lists in the order each "i" value first appears.
                    groupedProducts.values.toList()
                }

                PeltedorGroupItem(
                    id = groupId,
                    title = title,
                    iconImageUrl = iconImageUrl,
                    iconVideoUrl = iconVideoUrl,
                    iconThumbnailUrlUrl = iconThumbnailUrl,
                    stories = stories,
                    type = type,
                    pinned = pinned,
                    endDate = endDate,
                    thematicIcons = thematicIcons,
                    style = style,
                    name = name,
                    nudge = nudge,
                    products = products,
                    sponsoredData = jsonObject["sponsored"]?.let(b_2::b)?.let {
                        jsonDecoder.json.decodeFromJsonElement(SponsoredDataSerializer, it)
                    },
                    userFields = jsonObject["user_fields"]?.let(b_2::a)?.mapNotNullTo(ArrayList()) {
                        b_2.e(it)?.contentOrNull
                    },
                    impressionCount = jsonObject["impression_c"]?.let(b_2::e)?.longOrNull ?: 0L,
                    likeCount = jsonObject["like_c"]?.let(b_2::e)?.longOrNull ?: 0L,
                    shareCount = jsonObject["share_c"]?.let(b_2::e)?.longOrNull ?: 0L
                )
            } ?: throw Exception("PeltedorGroupItem Deserialize Exception: No JsonDecoder found")
    }

    /**
     * story_id is the only required key. A non-object element throws from jsonObject rather than
     * with a custom message.
     */
    private fun decodeStoryItem(decoder: Decoder): PeltedorItem {
        return (decoder as? JsonDecoder)
            ?.let { jsonDecoder ->
                jsonDecoder.decodeJsonElement().jsonObject.let { jsonObject ->

                    val storyId = jsonObject["story_id"]?.let(b_2::e)?.contentOrNull
                        ?: throw Exception("No story_id found")

                    val endDate = jsonObject["end_date"]?.let(b_2::e)?.contentOrNull?.let {
                        DateUtils.isoFormat().parse(it)?.time
                    }

                    // "conditions" is an array of arrays, and each inner array becomes one list,
                    // so [[c1, c2], [c3]] gives two lists. Non-array entries are dropped. An inner
                    // element that fails to decode fails the whole story.
                    val interactionList = jsonObject["conditions"]?.let(b_2::a)?.mapNotNull { condition ->
                        b_2.a(condition)?.map {
                            jsonDecoder.json.decodeFromJsonElement(StoryInteractionSerializer, it)
                        }
                    }

                    val previewUrl = jsonObject["preview_url"]?.let(b_2::e)?.contentOrNull

                    // JSON keys map to differently named fields: title to actionText, name to
                    // actionUrl, alt_text to captionText, thumbnail_url to captionUrl. The raw
                    // object is kept as media.
                    PeltedorItem(
                        id = storyId,
                        actionText = jsonObject["title"]?.let(b_2::e)?.contentOrNull ?: "",
                        actionUrl = jsonObject["name"]?.let(b_2::e)?.contentOrNull,
                        captionText = jsonObject["alt_text"]?.let(b_2::e)?.contentOrNull,
                        captionUrl = jsonObject["thumbnail_url"]?.let(b_2::e)?.contentOrNull,
                        videoUrl = jsonObject["video_url"]?.let(b_2::e)?.contentOrNull,
                        imageUrl = jsonObject["image_url"]?.let(b_2::e)?.contentOrNull,
                        shareType = jsonObject["share"]?.let(b_2::e)?.let {
                            jsonDecoder.json.decodeFromJsonElement(
                                ShareType.ShareTypeDeserializer.serializer(),
                                it
                            )
                        } ?: ShareType.Disabled,
                        duration = jsonObject["duration"]?.let(b_2::e)?.longOrNull ?: 7000L,
                        storyType = jsonObject["type"]?.let(b_2::e)?.let {
                            jsonDecoder.json.decodeFromJsonElement(
                                StoryType.StoryTypeDeserializer.serializer(),
                                it
                            )
                        } ?: StoryType.Image,
                        expirationTime = endDate,
                        interactive = interactionList,
                        previewUrl = previewUrl,
                        media = jsonObject
                    )
                }
            } ?: throw Exception("No JsonDecoder found")
    }

    /**
     * Both "p" and "t" are required. A missing p, or one that is not an Int (such as 2.5), throws.
     */
    private fun decodeCondition(decoder: Decoder): StoryCondition {
        return (decoder as? JsonDecoder)
            ?.let { jsonDecoder ->
                val jsonObject = b_2.b(jsonDecoder.decodeJsonElement())
                    ?: throw Exception("No jsonObject found")

                val payload: Int =
                    jsonObject["p"]?.let(b_2::e)?.intOrNull
                        ?: throw Exception("No condition payload found")

                val conditionType: ConditionType = jsonObject["t"]?.let(b_2::e)?.let {
                    // A type that decodes to null throws as well.
                    jsonDecoder.json.decodeFromJsonElement(ConditionType.SERIALIZER, it) as ConditionType?
                } ?: throw Exception("No condition type found")

                StoryCondition().apply {
                    this.type = conditionType
                    this.payload = payload
                }
            } ?: throw Exception("No JsonDecoder found")
    }

    /**
     * Returns null instead of throwing when the decoder is not a JsonDecoder, the element is not
     * an object, or the type is not recognised. Callers that use mapNotNull drop such layers.
     */
    private fun decodeLayerItem(decoder: Decoder): LayerItem? {
        return (decoder as? JsonDecoder)
            ?.let { jsonDecoder ->
                b_2.b(jsonDecoder.decodeJsonElement())?.let { jsonObject ->
                    val layerType = jsonObject["type"]?.let(b_2::e)?.contentOrNull ?: "image"
                    // Without "uid", a fresh uppercase random id is made on every decode, so
                    // decoding the same JSON twice gives different uids.
                    val uid = jsonObject["uid"]?.let(b_2::e)?.contentOrNull
                        ?: UUID.randomUUID().toString().uppercase(Locale.ENGLISH)

                    val x = jsonObject["x"]?.let(b_2::e)?.floatOrNull ?: 0f
                    val y = jsonObject["y"]?.let(b_2::e)?.floatOrNull ?: 0f
                    // Missing width and height default to 100, and position and rotation to 0.
                    // Center percentages stay null.
                    val w = jsonObject["w"]?.let(b_2::e)?.floatOrNull ?: 100f
                    val h = jsonObject["h"]?.let(b_2::e)?.floatOrNull ?: 100f

                    val cx = jsonObject["c_x"]?.let(b_2::e)?.floatOrNull
                    val cy = jsonObject["c_y"]?.let(b_2::e)?.floatOrNull
                    val rotation = jsonObject["rotation"]?.let(b_2::e)?.floatOrNull ?: 0f

                    val animationModel =
                        jsonObject["animation"]?.let(b_2::b)?.let {
                            jsonDecoder.json.decodeFromJsonElement(LayerAnimationSerializer, it)
                        }
                    val customPayload =
                        jsonObject["custom_payload"]?.let(b_2::e)?.contentOrNull

                    // Each component serializer gets the whole layer object, not a nested one. A
                    // missing "type" counts as "image", and "image_cta" shares the image
                    // serializer.
                    val layerComponent: LayerComponent? = when (layerType) {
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
                        "swipe" -> jsonDecoder.json.decodeFromJsonElement(SwipeLayerSerializer, jsonObject)
                        else -> null
                    }

                    // The ProductLayer is decoded from this same layer object. It stays null
                    // unless the object has a non-empty "products" array.
                    layerComponent?.let { layerItem ->
                        LayerItem(
                            type = layerType,
                            x = x,
                            y = y,
                            width = w,
                            height = h,
                            centerXPercentage = cx,
                            centerYPercentage = cy,
                            rotation = rotation,
                            uid = uid,
                            component = layerItem,
                            interactive = jsonDecoder.json.decodeFromJsonElement(
                                ProductLayer.SERIALIZER,
                                jsonObject
                            ) as ProductLayer?,
                            startTime = try {
                                // Seconds as a float become whole milliseconds, truncated toward
                                // zero. For example, 1.5 becomes 1500 and 0.0004 becomes 0.
                                jsonObject["start_time"]?.let(b_2::e)?.floatOrNull?.let {
                                    (it * 1000).toLong()
                                }
                            } catch (e: Exception) {
                                // A failure here nulls only this time and keeps the layer.
                                null
                            },
                            endTime = try {
                                jsonObject["end_time"]?.let(b_2::e)?.floatOrNull?.let {
                                    (it * 1000).toLong()
                                }
                            } catch (e: Exception) {
                                null
                            },
                            animation = animationModel,
                            customPayload = customPayload
                        )
                    }
                }
            }
    }

    /**
     * Each product becomes a key with an empty list. Equal products collapse into one key at their
     * first position. serialize writes back only the keys, so these lists never survive a round
     * trip.
     */
    private fun decodeProductMap(decoder: Decoder): ProductItemMap {
        val map = decoder.decodeSerializableValue(
            ListSerializer(ProductItemSerializer)
        ).associateWith { emptyList<String>() }
        return ProductItemMap(LinkedHashMap(map))
    }

    /**
     * The result is cast to T? without a check, so a branch returning a different class than T
     * does not fail here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): T? {
        return when (kind) {
            0 -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("PeltedorStyle Deserialize Exception: No JsonDecoder found")
                // A non-object element gives null rather than throwing. Every field is optional
                // except titleStyle, which falls back to a default PeltedorTextStyle.
                b_2.b(jsonDecoder.decodeJsonElement())?.let { jsonObject ->
                    PeltedorStyle(
                        dateTransparentWidth = jsonObject["d_w"]?.let(b_2::e)?.floatOrNull,
                        dateTransparentHeight = jsonObject["d_h"]?.let(b_2::e)?.floatOrNull,
                        pinTransparentWidth = jsonObject["p_w"]?.let(b_2::e)?.floatOrNull,
                        pinTransparentHeight = jsonObject["p_h"]?.let(b_2::e)?.floatOrNull,
                        seenBorderSize = jsonObject["b_s"]?.let(b_2::e)?.intOrNull,
                        groupListOrientationType = jsonObject["b_o"]?.let(b_2::e)?.let {
                            jsonDecoder.json.decodeFromJsonElement(
                                DaldeLiaListOrientation.DaldeLiaListOrientationDeserializer.serializer(),
                                it
                            )
                        },
                        horizontalSpace = jsonObject["b_sg_h_space"]?.let(b_2::e)?.floatOrNull,
                        verticalSpace = jsonObject["b_sg_v_space"]?.let(b_2::e)?.floatOrNull,
                        backgroundColor = jsonObject["b_bg"]?.let(b_2::e)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor).color
                        },
                        marginTop = jsonObject["b_m_t"]?.let(b_2::e)?.floatOrNull,
                        marginBottom = jsonObject["b_m_b"]?.let(b_2::e)?.floatOrNull,
                        marginStart = jsonObject["b_m_s"]?.let(b_2::e)?.floatOrNull,
                        marginEnd = jsonObject["b_m_e"]?.let(b_2::e)?.floatOrNull,
                        energizedStyle = jsonObject["energized"]?.let(b_2::b)?.let {
                            jsonDecoder.json.decodeFromJsonElement(EnergizedStyle.SERIALIZER, it) as EnergizedStyle?
                        },
                        iconWidth = jsonObject["sg_c_w"]?.let(b_2::e)?.floatOrNull,
                        iconHeight = jsonObject["sg_c_h"]?.let(b_2::e)?.floatOrNull,
                        backgroundIconTransparentColor = jsonObject["sg_c_bg"]?.let(b_2::e)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor).color
                        },
                        borderWidth = jsonObject["sg_b_r"]?.let(b_2::e)?.floatOrNull,
                        textTopPadding = jsonObject["sg_b_t"]?.let(b_2::e)?.floatOrNull,
                        textBottomPadding = jsonObject["sg_b_s"]?.let(b_2::e)?.floatOrNull,
                        textWidth = jsonObject["sg_t_space"]?.let(b_2::e)?.floatOrNull,
                        isHighlightedEnabled = jsonObject["sg_t_visible"]?.let(b_2::e)?.booleanOrNull,
                        titleStyle = jsonObject["sg_t_f"]?.let(b_2::b)?.let {
                            jsonDecoder.json.decodeFromJsonElement(PeltedorTextStyleSerializer, it)
                        } ?: PeltedorTextStyle(),
                        textSize = jsonObject["sg_t_s"]?.let(b_2::e)?.floatOrNull,
                        lineCount = jsonObject["sg_t_lc"]?.let(b_2::e)?.intOrNull,
                        textAlignment = jsonObject["sg_t_a"]?.let(b_2::e)?.let {
                            jsonDecoder.json.decodeFromJsonElement(TextAlignment.SERIALIZER, it) as TextAlignment?
                        },
                        seenBorderStartGradientColor = jsonObject["sg_border_unseen"]?.let(b_2::a)?.map { element ->
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, element) as PeltedorColor).color
                        },
                        seenBorderEndGradientColor = jsonObject["sg_border_seen"]?.let(b_2::a)?.map { element ->
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, element) as PeltedorColor).color
                        },
                        unseenTextColor = jsonObject["sg_text_unseen"]?.let(b_2::e)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor).color
                        },
                        seenTextColor = jsonObject["sg_text_seen"]?.let(b_2::e)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor).color
                        },
                        isPinVisible = jsonObject["pin_visible"]?.let(b_2::e)?.booleanOrNull,
                        pinIcon = jsonObject["pin_i"]?.let(b_2::e)?.let {
                            jsonDecoder.json.decodeFromJsonElement(PinIcon.SERIALIZER, it) as PinIcon?
                        },
                        pinBackgroundColor = jsonObject["pin_bg"]?.let(b_2::e)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor).color
                        },
                        pinIconColor = jsonObject["pin_i_c"]?.let(b_2::e)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor).color
                        },
                        pinSize = jsonObject["pin_s"]?.let(b_2::e)?.floatOrNull,
                        pinRadius = jsonObject["pin_r"]?.let(b_2::e)?.floatOrNull,
                        pinCustomIcon = jsonObject["pin_p"]?.let(b_2::e)?.let {
                            jsonDecoder.json.decodeFromJsonElement(MediaAsset.SERIALIZER, it) as MediaAsset?
                        },
                        iconTextSpace = jsonObject["badge_t_s"]?.let(b_2::e)?.floatOrNull,
                        iconBadge = jsonObject["badge_p"]?.let(b_2::e)?.let {
                            jsonDecoder.json.decodeFromJsonElement(MediaAsset.SERIALIZER, it) as MediaAsset?
                        },
                        animation = jsonObject["animation"]?.let(b_2::e)?.booleanOrNull?.let {
                            // An absent flag leaves animation null; true and false pick
                            // BorderRotation and Disabled.
                            if (it) DaldeLiaAnimation.BorderRotation else DaldeLiaAnimation.Disabled
                        },
                        progressBackgroundColor = jsonObject["progress_bg"]?.let(b_2::e)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor).color
                        },
                        progressFillColor = jsonObject["progress_fill"]?.let(b_2::e)?.let {
                            (jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor).color
                        },
                        isStoryTitleVisible = jsonObject["story_title_visible"]?.let(b_2::e)?.booleanOrNull,
                        isStoryCoverVisible = jsonObject["story_cover_visible"]?.let(b_2::e)?.booleanOrNull,
                        isCloseButtonVisible = jsonObject["story_close_visible"]?.let(b_2::e)?.booleanOrNull,
                        isShareButtonVisible = jsonObject["s_h_s_visible"]?.let(b_2::e)?.booleanOrNull
                    )
                }
            }
            1 -> {
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException otherwise. That exception is not caught here.
                val colorCode = decoder.decodeString()

                PeltedorColor(Color.parseColor(colorCode))
            }
            2 -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("No JsonDecoder found")
                val jsonObject = b_2.b(jsonDecoder.decodeJsonElement())
                    ?: throw Exception("No jsonObject found")

                // Groups that fail to decode are skipped and reported by their index
                val faultyGroups: MutableMap<Int, Exception> = mutableMapOf()
                // A missing or non-array "story_groups" fails the whole config, but a single bad
                // group only lands in faultyGroups. Only Exception is caught, so Errors still
                // propagate.
                val storyGroups =
                    jsonObject["story_groups"]?.let(b_2::a)?.mapIndexedNotNull { index, jsonElement ->
                        try {
                            jsonDecoder.json.decodeFromJsonElement(
                                PeltedorGroupItem.SERIALIZER,
                                jsonElement
                            ) as PeltedorGroupItem?
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // The key is the group's position in the "story_groups" array, not in
                            // storyGroups, which loses one entry per failure. For example, if
                            // groups 1 and 3 of five fail, storyGroups has three items and
                            // faultyGroups has keys 1 and 3.
                            faultyGroups[index] = e
                            null
                        }
                    } ?: throw Exception("No Story Group")

                val style = jsonObject["style"]?.let(b_2::b)?.let {
                    jsonDecoder.json.decodeFromJsonElement(PeltedorStyle.SERIALIZER, it) as PeltedorStyle?
                }

                val ad = jsonObject["ad"]?.let(b_2::b)?.let {
                    jsonDecoder.json.decodeFromJsonElement(AdSettingsSerializer, it)
                }

                val user = jsonObject["user"]?.let(b_2::b)?.let {
                    jsonDecoder.json.decodeFromJsonElement(UserSettingsSerializer, it)
                }

                val nudge = jsonObject["nudge_settings"]?.let(b_2::b)?.let {
                    jsonDecoder.json.decodeFromJsonElement(NudgeSettingsSerializer, it)
                }

                PeltedorConfig(
                    daldeLiaList = storyGroups,
                    ad = ad,
                    user = user,
                    faultyGroups = if (faultyGroups.isEmpty()) null else faultyGroups,
                    style = style,
                    nudge = nudge,
                    infoJson = jsonObject
                )
            }
            3 -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("EnergizedStyle Deserialize Exception: No JsonDecoder found")
                // A non-object element gives null rather than throwing.
                b_2.b(jsonDecoder.decodeJsonElement())?.let { jsonObj ->
                    EnergizedStyle(
                        iconWidth = jsonObj["t_w"]?.let(b_2::e)?.floatOrNull,
                        iconHeight = jsonObj["t_h"]?.let(b_2::e)?.floatOrNull,
                        cornerRadius = jsonObj["t_r"]?.let(b_2::e)?.floatOrNull,
                        addBtnIconType = jsonObj["sg_c_t_p"]?.let(b_2::e)?.let {
                            jsonDecoder.json.decodeFromJsonElement(AddButtonIconType.SERIALIZER, it) as AddButtonIconType?
                        },
                        isAddButtonVisible = jsonObj["sg_c_visible"]?.let(b_2::e)?.booleanOrNull
                    )
                }
            }
            4 -> {
                decodeGroupItem(decoder)
            }
            5 -> {
                decodeStoryItem(decoder)
            }
            6 -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("No JsonDecoder found")
                val jsonObject = b_2.b(jsonDecoder.decodeJsonElement())
                    ?: throw Exception("No jsonObject found")

                // Layers sit under media.layers. A missing "media" object or "layers" array
                // throws, while layers that decode to null are dropped.
                val layers = jsonObject["media"]?.let(b_2::b)
                    ?.let { it["layers"] }
                    ?.let(b_2::a)
                    ?.mapNotNull {
                        jsonDecoder.json.decodeFromJsonElement(LayerItem.SERIALIZER, it) as LayerItem?
                    } ?: throw Exception("No layers found")

                MediaLayers(layers)
            }
            7 -> {
                decodeCondition(decoder)
            }
            8 -> {
                decodeLayerItem(decoder)
            }
            9 -> decodeProductMap(decoder)
            else -> {
                val jsonDecoder = decoder as? JsonDecoder
                    ?: throw Exception("PeltedorProductLayer Deserialize Exception: No JsonDecoder found")
                val jsonObject = b_2.b(jsonDecoder.decodeJsonElement())
                    ?: throw Exception("PeltedorProductLayer Deserialize Exception: No jsonObject found")

                val productLayer = jsonObject["products"]?.let(b_2::a)?.let {
                    jsonDecoder.json.decodeFromJsonElement(ProductItemMap.SERIALIZER, it) as ProductItemMap?
                }
                // Returns null when "products" is missing, is not an array, or yields no items.
                productLayer?.let { productItems ->
                    if (productItems.items.isNotEmpty()) {
                        // Missing or mistyped keys fall back to the defaults below. Colors default
                        // to opaque black 0xff000000 and opaque white 0xffffffff, and maxQuantity
                        // defaults to 4.
                        ProductLayer(
                            items = productItems.items,
                            ctaType = jsonObject["cta_t"]?.let(b_2::e)?.let {
                                jsonDecoder.json.decodeFromJsonElement(CtaType.SERIALIZER, it) as CtaType?
                            } ?: CtaType.Sheet,
                            cartButtonText = jsonObject["p_b_text"]?.let(b_2::e)?.contentOrNull
                                ?: "Add to Cart",
                            cartButtonBackgroundColor = jsonObject["p_b_bg_color"]?.let(b_2::e)?.let {
                                jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor?
                            } ?: PeltedorColor(0xff000000.toInt()),
                            cartButtonTextColor = jsonObject["p_b_text_color"]?.let(b_2::e)?.let {
                                jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor?
                            } ?: PeltedorColor(0xffffffff.toInt()),
                            cartButtonIconVisible = jsonObject["p_b_icon_v"]?.let(b_2::e)?.booleanOrNull
                                ?: true,
                            cartButtonIconType = jsonObject["p_b_icon"]?.let(b_2::e)?.contentOrNull
                                ?: "bag",
                            quantityVisibility = jsonObject["p_q_v"]?.let(b_2::e)?.booleanOrNull
                                ?: true,
                            descriptionVisibility = jsonObject["p_d_v"]?.let(b_2::e)?.booleanOrNull
                                ?: true,
                            priceVisibility = jsonObject["p_sp_v"]?.let(b_2::e)?.booleanOrNull
                                ?: true,
                            oldPriceVisibility = jsonObject["p_p_v"]?.let(b_2::e)?.booleanOrNull
                                ?: true,
                            maxQuantity = jsonObject["max_v"]?.let(b_2::e)?.intOrNull ?: 4,
                            headerText = jsonObject["p_d_title"]?.let(b_2::e)?.contentOrNull
                                ?: "description",
                            goToCartButtonText = jsonObject["s_b_cart_text"]?.let(b_2::e)?.contentOrNull
                                ?: "Go to Cart",
                            continueWithStories = jsonObject["s_b_back_text"]?.let(b_2::e)?.contentOrNull
                                ?: "Continue with Stories",
                            successMessage = jsonObject["s_message"]?.let(b_2::e)?.contentOrNull
                                ?: "Added to your Cart successfully",
                            successIconVisibility = jsonObject["s_icon_v"]?.let(b_2::e)?.booleanOrNull
                                ?: true,
                            goToCartButtonBackgroundColor = jsonObject["s_b_cart_bg_color"]?.let(b_2::e)?.let {
                                jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor?
                            } ?: PeltedorColor(0xff000000.toInt()),
                            goToCartButtonTextColor = jsonObject["s_b_cart_text_color"]?.let(b_2::e)?.let {
                                jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor?
                            } ?: PeltedorColor(0xffffffff.toInt()),
                            goToCartButtonIconVisibility = jsonObject["s_b_cart_icon_v"]?.let(b_2::e)?.booleanOrNull
                                ?: true,
                            goToCartButtonIcon = jsonObject["s_b_cart_icon"]?.let(b_2::e)?.contentOrNull
                                ?: "bag",
                            continueWithStoriesButtonTextColor = jsonObject["s_b_back_text_color"]?.let(b_2::e)?.let {
                                jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor?
                            } ?: PeltedorColor(0xff000000.toInt()),
                            continueWithStoriesButtonBackgroundColor = jsonObject["s_b_back_bg_color"]?.let(b_2::e)?.let {
                                jsonDecoder.json.decodeFromJsonElement(PeltedorColor.SERIALIZER, it) as PeltedorColor?
                            } ?: PeltedorColor(0xffffffff.toInt()),
                            checkOutButtonText = jsonObject["checkout_b_text"]?.let(b_2::e)?.contentOrNull
                                ?: "Go to Checkout",
                            totalText = jsonObject["t_text"]?.let(b_2::e)?.contentOrNull
                                ?: "Total",
                            isWishListSettingVisible = jsonObject["w_v"]?.let(b_2::e)?.booleanOrNull
                                ?: false,
                            wishListRemoveMessage = jsonObject["w_r_m"]?.let(b_2::e)?.contentOrNull
                                ?: "Removed from your wishlist successfully",
                            wishListAddMessage = jsonObject["w_a_m"]?.let(b_2::e)?.contentOrNull
                                ?: "Added to your wishlist successfully",
                            wishListIcon = jsonObject["w_i"]?.let(b_2::e)?.contentOrNull ?: "heart"
                        )
                    } else {
                        null
                    }
                }
            }
        } as T?
    }

    override val descriptor: SerialDescriptor
        get() =
            when (kind) {
                0 -> PeltedorStyle.DESCRIPTOR
                1 -> PeltedorColor.DESCRIPTOR
                2 -> PeltedorConfig.DESCRIPTOR
                3 -> EnergizedStyle.DESCRIPTOR
                4 -> PeltedorGroupItem.DESCRIPTOR
                5 -> PeltedorItem.DESCRIPTOR
                6 -> MediaLayers.DESCRIPTOR
                7 -> StoryCondition.DESCRIPTOR
                // This descriptor is built on the spot with no elements, so it carries no field
                // names.
                8 -> buildClassSerialDescriptor("PeltedorLayerItem")
                9 -> ProductItemMap.DESCRIPTOR
                else -> {
                    ProductLayer.DESCRIPTOR
                }
            }

    /**
     * Only kinds 1 and 9 write anything. Every other kind just casts the value and leaves the
     * encoder untouched. A value of the wrong class for the kind throws ClassCastException, and
     * for kinds 1, 2, 4, 5, 6, 7 and 9 a null value throws as well.
     */
    override fun serialize(encoder: Encoder, value: T?) {
        when (kind) {
            0 -> {
                value as PeltedorStyle?
            }
            1 -> {
                value as PeltedorColor

                // Integer.toHexString drops leading zeros, so eight hex digits come out only when
                // alpha is 0x10 or more. For example, 0xFF112233 gives "#ff112233" but 0x05112233
                // gives "#5112233".
                val c = "#" + Integer.toHexString(value.color)
                encoder.encodeString(c)

            }
            2 -> {
                value as PeltedorConfig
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
                value as LayerItem?
            }
            9 -> {
                value as ProductItemMap
                encoder.encodeSerializableValue(
                    ListSerializer(ProductItemSerializer),
                    value.items.keys?.toList() ?: emptyList()
                )
            }
            else -> {
                value as ProductLayer?
            }
        }
    }
}
