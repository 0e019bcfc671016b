/*
 * Holds one group of stories with its viewer state, makes independent copies of it and turns it
 * into the DaldeLia form. Seen state comes from each story's isSeen and isVisible flags, but a
 * private stored index, when set, takes the place of the computed first unseen position until
 * getSeenStoryCount reads and clears it. lazyData builds the DaldeLia once, so it keeps the state
 * the group had at first access. The companion object supplies the serializer and its descriptor.
 */
package app.peltedor.model

import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.DaldeLiaBadgeStyle
import com.fentavio.peltedor.DaldeLiaStyle
import com.fentavio.peltedor.DaldeLiaType
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

internal data class PeltedorGroupItem(
    val groupId: String,
    val title: String,
    var iconImageUrl: String?,
    val iconVideoUrl: String?,
    val iconThumbnailUrl: String?,
    var stories: List<PeltedorItem>,
    val type: DaldeLiaType,
    val pinned: Boolean,
    val endDate: Long?,
    val thematicIcons: Map<String, String?>?,
    val style: GroupStyleData?,
    val name: String?,
    val nudge: Boolean,
    val userFields: ArrayList<String>?,
    val sponsoredData: SponsoredData?,
    val products: List<List<GroupProductInformation>>?,
    val impressionCount: Long,
    val likeCount: Long,
    val shareCount: Long,
) {

    /**
     * Each story and each condition gets its own object, so changing the copy's stories leaves
     * this group unchanged, while thematicIcons, userFields, sponsoredData, products and extras
     * stay shared by reference.
     */
    fun copy(): PeltedorGroupItem =
        PeltedorGroupItem(
            groupId = groupId,
            title = title,
            iconImageUrl = iconImageUrl,
            iconVideoUrl = iconVideoUrl,
            iconThumbnailUrl = iconThumbnailUrl,
            stories = stories.map { story ->
                // Deep copy of the story, including its nested condition groups
                val conditions = ArrayList(
                    story.conditions?.map { group ->
                        ArrayList(group.map { condition ->
                            condition.copy().also { it.isSatisfied = condition.isSatisfied }
                        })
                    }.orEmpty()
                )
                // Setting these after copy keeps the copied story's seen, visibility, index and
                // timing state equal to the source story.
                story.copy(conditions = conditions).also {
                    it.isSeen = story.isSeen
                    it.isViewed = story.isViewed
                    it.isVisible = story.isVisible
                    it.index = story.index
                    it.startTime = story.startTime
                    it.lastUpdate = story.lastUpdate
                }
            }.toMutableList(),
            type = type,
            pinned = pinned,
            endDate = endDate,
            thematicIcons = thematicIcons,
            style = style?.copy(),
            name = name,
            nudge = nudge,
            userFields = userFields,
            sponsoredData = sponsoredData,
            products = products,
            impressionCount = impressionCount,
            likeCount = likeCount,
            shareCount = shareCount,
        ).also {
            // Properties declared in the body are not constructor arguments, so without these
            // lines the copy would hold their defaults; lazyData is not carried over, so the copy
            // builds its own DaldeLia from its own state.
            it._firstUnseenStoryIndex = _firstUnseenStoryIndex
            it.activeStory = activeStory
            it.selectedIndex = selectedIndex
            it.seen = seen
            it.extras = extras
            it.hidden = hidden
            it.tag = tag
            it.startIndex = startIndex
            it.position = position
            it.index = index
        }

    var tag: String? = null

    /** The story the viewer opens this group at. */
    var startIndex: Int? = null

    /** Where a group new to an open viewer goes; null appends it. */
    var position: Int? = null

    var index = -1

    var seen = false

    @Suppress("PrivatePropertyName")
    private var _firstUnseenStoryIndex: Int? = null

    /**
     * Returns the position of the first story that is visible and not seen, or 0 if there is
     * none. For example, [seen, hidden, normal] gives 2.
     */
    fun getFirstUnseenStoryIndex(): Int {
        _firstUnseenStoryIndex?.let { return it }
        // maxOf turns the -1 from indexOfFirst into 0, so [seen, seen] gives 0.
        return maxOf(
            stories.indexOfFirst {
                !(it.isSeen || !it.isVisible)
            }, 0
        )
    }

    // A stored index is returned only once and then cleared.
    fun getSeenStoryCount(): Int {
        // Unlike getFirstUnseenStoryIndex, visibility is ignored here. For example, [seen, hidden] gives
        // 1.
        return if (_firstUnseenStoryIndex == null) {
            // When every story is seen, indexOfFirst gives -1 and the result is 0, the same as for
            // [unseen, seen].
            maxOf(
                stories.indexOfFirst {
                    !it.isSeen
                }, 0
            )
        } else {
            // After clearing, later calls to both getters compute from the stories again.
            val t = _firstUnseenStoryIndex!!
            _firstUnseenStoryIndex = null
            t
        }
    }

    var activeStory: PeltedorItem? = null

    var selectedIndex: Int? = null

    var extras: Map<String, Any>? = null

    /**
     * Built on first read and then kept, so later changes to the group or its stories do not reach
     * this DaldeLia.
     */
    val lazyData = lazy {
        toDaldeLia()
    }

    var hidden = false

    /**
     * A null selectedIndex becomes -1, stories with isVisible false are dropped, and each color
     * wrapper is unwrapped to its value, with missing style parts left null.
     */
    fun toDaldeLia(): DaldeLia {
        return DaldeLia(
            groupId,
            title,
            iconImageUrl,
            iconVideoUrl,
            iconThumbnailUrl,
            selectedIndex ?: -1,
            seen,
            stories.filter {
                it.isVisible
            }.map {
                it.toStory()
            },
            pinned,
            type,
            style?.let {
                DaldeLiaStyle(
                    it.ringColors?.map { i -> i.value },
                    it.nudgeColor?.value,
                    it.badge?.let { x ->
                        DaldeLiaBadgeStyle(
                            x.text,
                            x.textColor?.value,
                            x.backgroundColor?.value,
                            x.endTime,
                            x.template
                        )
                    }
                )
            },
            name,
            nudge
        )
    }

    /**
     * An empty list, or one with only seen or hidden stories, counts as seen.
     */
    fun updateSeenState() {
        // Uses the same test as getFirstUnseenStoryIndex but ignores the stored index.
        seen = stories.indexOfFirst {
            !it.isSeen && it.isVisible
        } == -1
    }

    /**
     * DESCRIPTOR describes the whole group as a single string value.
     */
    companion object : PeltedorSerializer<PeltedorGroupItem>(4) {
        val DESCRIPTOR = PrimitiveSerialDescriptor("PeltedorGroupItem", PrimitiveKind.STRING)
    }
}
