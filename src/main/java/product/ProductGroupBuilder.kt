/*
 * Turns the config product feed into shoppable story groups and tells callers when such a feed
 * exists. buildAutomatedGroups walks the client group JSON and drops automated groups that have no
 * matching products. It fills the remaining groups by parsing each story's placeholders with
 * ProductTemplateParser and passing them to ProductFeedSelector, then decodes the surviving groups
 * into PeltedorGroupItem. notifyFeedAvailable works on an already decoded response instead.
 */
package product

import app.peltedor.model.NudgeResponse
import app.peltedor.model.PeltedorGroupItem

import com.fentavio.peltedor.DaldeLiaType
import com.fentavio.peltedor.config.PeltedorProductConfig
import com.fentavio.peltedor.data.managers.product.STRProductItem

import org.json.JSONArray
import org.json.JSONObject

internal class ProductGroupBuilder {
    companion object {
        fun notifyFeedAvailable(
            response: NudgeResponse,
            productConfig: PeltedorProductConfig,
            callback: () -> Unit,
        ) {
            // Stories of automated groups are marked viewed whether or not the callback fires.
            val automatedGroups = ArrayList(response
                .groupItems
                .filter { it.type == DaldeLiaType.AUTOMATED_SHOPPABLE })

            if (automatedGroups.isNotEmpty()) {
                automatedGroups.forEach { group ->
                    group.stories.forEach { story ->
                        story.isViewed = true
                    }
                }

                productConfig.feed?.let { feed ->
                    val intersect = automatedGroups.mapNotNull { it.name }.intersect(feed.keys)

                    if (intersect.isNotEmpty()) {
                        // any stops at the first group whose feed list is non-empty, so the
                        // callback runs at most once per call.
                        intersect.any { promotionGroup ->
                            feed[promotionGroup]?.isNotEmpty() ?: false
                        }.takeIf { it }?.let {
                            callback()
                        }
                    }
                }
            }
        }
    }

    private val templateParser by lazy {
        ProductTemplateParser()
    }

    private val storyDeserializer by lazy {
        Annotated()
    }

    fun buildAutomatedGroups(productConfig: PeltedorProductConfig, clientGroups: JSONArray): List<PeltedorGroupItem> {
        val productFeed = productConfig.feed
        if (productFeed.isNullOrEmpty()) {
            return emptyList()
        }

        val feedSelector = ProductFeedSelector(
            productConfig = productConfig
        )
        val automatedGroups = JSONArray()

        for (clientGroupIndex in 0 until clientGroups.length()) {
            val clientGroup = clientGroups.getJSONObject(clientGroupIndex)

            // An exception anywhere in a group's processing drops that group silently and moves on
            // to the next one.
            try {
                // Groups of other types are skipped and left out of the result.
                if (clientGroup.get("type") != DaldeLiaType.AUTOMATED_SHOPPABLE.customName) {
                    continue
                }

                val groupProducts: List<STRProductItem>? = productConfig.feed
                    ?.get(clientGroup.getString("name"))
                    ?.takeIf { it.isNotEmpty() }
                // If product group can not be matched with any shoppable group,
                // shoppable group (together with product group) will be removed
                if (groupProducts == null) {
                    // This edits the caller's JSONArray in place, and the emptied group is not
                    // added to the output.
                    clientGroup.put("stories", JSONArray(ArrayList<Any>()))
                    continue
                }

                // The selector works on copies held in a fresh list, and the loop below relies on
                // that list shrinking between passes.
                val products = groupProducts.map { it.copy() }.toMutableList()

                val groupStories = clientGroup.get("stories") as JSONArray

                val groupStoryList = ArrayList<JSONObject>()
                for (storyIndex in 0 until groupStories.length()) {
                    groupStoryList.add(groupStories.get(storyIndex) as JSONObject)
                }

                // Stories are shuffled, and those with no product tokens are dropped. Each product
                // key found in a story becomes one placeholder, and a key whose tokens were all
                // unrecognized still yields a placeholder with no fields.
                val stories = groupStoryList
                    .toMutableList()
                    .also {
                        it.shuffle()
                    }
                    .mapNotNull {
                        val fields = templateParser.extractFields(story = it).values.toList()
                        if (fields.isEmpty()) {
                            return@mapNotNull null
                        }

                        ProductDaldeLia(
                            placeholders = fields.map {
                                ProductPlaceholder(
                                    fields = it,
                                    nonMatchingProducts = linkedSetOf()
                                )
                            },
                            story = it
                        )
                    }

                var lastTotalProductCount = products.size

                val feedGroup = JSONArray()
                feedSelector.selectProducts(
                    products = products,
                    stories = stories,
                ).forEach { story ->
                    feedGroup.put(story)
                }

                // Selection repeats with a new story order as long as the last pass used up
                // products. For example, a pass that takes 10 products down to 4 triggers another
                // pass, while a pass that leaves the count at 4 ends the loop, as does an empty
                // list.
                while (lastTotalProductCount != products.size && products.isNotEmpty()) {
                    lastTotalProductCount = products.size
                    feedSelector.selectProducts(
                        products = products,
                        stories = stories.toMutableList().also {
                            it.shuffle()
                        },
                    ).forEach { story ->
                        feedGroup.put(story)
                    }
                }

                clientGroup.put("stories", feedGroup)

                automatedGroups.put(clientGroup)
            } catch (e: Exception) {
            }
        }

        if (automatedGroups.length() > 0) {
            val groups = mutableListOf<PeltedorGroupItem>()

            for (clientGroupIndex in 0 until automatedGroups.length()) {
                val clientGroup = automatedGroups.getJSONObject(clientGroupIndex)
                try {
                    // Each group is decoded from its JSON text, and groups that fail to decode are
                    // skipped.
                    val group = storyDeserializer.decode(
                        serializedModel = clientGroup.toString(),
                        defaults = PeltedorGroupItem
                    ) as PeltedorGroupItem
                    groups.add(group)
                } catch (e: Exception) {

                }
            }
            return groups.toList()
        }

        return emptyList()
    }
}
