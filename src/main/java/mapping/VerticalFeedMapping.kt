/*
 * Converts the stories SDK's event, group, story and component models into the vertical feed's
 * types, field by field. Events match by ordinal, so both enums must list their entries in the
 * same order.
 */
package mapping

import com.fentavio.peltedor.DaldeLia
import com.fentavio.peltedor.Story
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.zentabex.ZentaBexGroup
import com.fentavio.peltedor.zentabex.ZentaBexItem
import com.fentavio.peltedor.zentabex.ZentaBexItemComponent

/** The stories SDK's public types as the vertical feed names them. */
fun toVerticalFeedEvent(event: PeltedorEvent): ZentaBexEvent = ZentaBexEvent.entries[event.ordinal]

/**
 * Each story of the group is mapped in order through toVerticalFeedItem.
 */
fun toVerticalFeedGroup(group: DaldeLia): ZentaBexGroup = ZentaBexGroup(
    group.id, group.title, group.iconUrl, group.index, group.seen,
    group.stories.map(::toVerticalFeedItem), group.pinned, group.name
)

/**
 * A null component list stays null rather than becoming empty.
 */
fun toVerticalFeedItem(story: Story): ZentaBexItem = ZentaBexItem(
    story.id, story.index, story.title, story.name, story.seen, story.currentTime, story.previewUrl,
    story.storyComponentList?.map(::toVerticalFeedItemComponent)
)

/**
 * Only the id and custom payload carry over.
 */
fun toVerticalFeedItemComponent(component: StoryComponent): ZentaBexItemComponent =
    ZentaBexItemComponent(component.id, component.customPayload)
