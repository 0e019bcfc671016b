/*
 * Tracks, for each interactive id, the stories that depend on it and the answer recorded for it,
 * and from these derives each story's visibility. loadConditions builds the map from group items,
 * fills reactions from three preference readers, stores the map in the cache and recomputes the
 * lock of every story. applySelection refreshes one interactive's reaction and relocks only the
 * stories it affects. updateLock reads the cached map. All three methods work on a deep copy of
 * the cached map rather than editing cached objects in place.
 */
package app.interactive

import android.content.Context
import app.cache.ReelsDataHolder
import app.factory.ContextLazyFactory
import app.preferences.OnScreenEventPreferences
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem

internal class InteractiveConditions(context: Context) {

    /**
     * Each reader is built lazily on first use, so constructing this class does not touch
     * preferences.
     */
    private val pollReader: OnScreenEventPreferences by lazy(ContextLazyFactory(context, 2))
    private val quizReader: OnScreenEventPreferences by lazy(ContextLazyFactory(context, 3))
    private val imageQuizReader: OnScreenEventPreferences by lazy(ContextLazyFactory(context, 1))

    private val cache: ReelsDataHolder<MutableMap<String, ConditionalInteractive>> =
        ReelsDataHolder(mutableMapOf())

    fun loadConditions(groupItems: List<PeltedorGroupItem>?) {
        // Start from a copy of the current state
        var mutableConditionMap: MutableMap<String, ConditionalInteractive> = mutableMapOf()
        // Entries are deep-copied so that the edits below do not alter objects the cache already
        // holds.
        cache.read { conditionMap ->
            mutableConditionMap = conditionMap.entries.associate { it.key to it.value.deepCopy() }.toMutableMap()
        }

        // Update the state
        groupItems?.forEach { group ->
            group.stories
                .orEmpty()
                .forEach { story ->
                    story.conditions?.forEach { andConnected ->
                        andConnected.forEach { interactive ->
                            if (!mutableConditionMap.containsKey(interactive.id)) {
                                // The first sighting of an id creates an entry with no reaction;
                                // every sighting then adds the current story to that entry.
                                val conditionState = ConditionalInteractive(
                                    type = interactive.type,
                                    reaction = null,
                                    affectedStories = mutableSetOf()
                                )
                                mutableConditionMap[interactive.id] = conditionState
                            }

                            mutableConditionMap[interactive.id]?.let { condition ->
                                condition.affectedStories.add(
                                    StoryIndex(
                                        groupId = group.groupId,
                                        storyId = story.storyId
                                    )
                                )
                            }
                        }
                    }
                }
        }

        // Update data cache
        cache.write(mutableConditionMap)

        // Find current selections
        mutableConditionMap.asSequence().forEach { (interactiveId, conditionState) ->
            conditionState.reaction = when (conditionState.type) {
                "poll" -> when (pollReader.get(interactiveId)) {
                    // Poll answers are stored as a Boolean: true maps to option index 0, false to
                    // 1, and a missing answer leaves the reaction null.
                    true -> 0
                    false -> 1
                    else -> null
                }
                "quiz" -> quizReader.get(interactiveId) as? Int
                "image_quiz" -> imageQuizReader.get(interactiveId) as? Int
                else -> conditionState.reaction
            }
        }

        // The map with its reactions filled in replaces the cache data under the cache's monitor.
        synchronized(cache) {
            cache.data = mutableConditionMap
        }

        // Locks are recomputed only when some condition exists, and updateLock re-reads the cache,
        // so this must follow the assignment above.
        if (cache.current().isNotEmpty() && groupItems != null) {
            groupItems.forEach { group ->
                group.stories
                    .orEmpty()
                    .forEach { story ->
                        updateLock(story)
                    }
            }
        }
    }

    fun applySelection(interactiveId: String?, groupItems: List<PeltedorGroupItem>) {
        var mutableConditionMap: MutableMap<String, ConditionalInteractive> = mutableMapOf()
        cache.read { conditionMap ->
            mutableConditionMap = conditionMap.entries.associate { it.key to it.value.deepCopy() }.toMutableMap()
        }

        // A null id, or an id absent from the cache, ends the call without changing anything.
        val id = interactiveId ?: return
        val conditionState = mutableConditionMap[id] ?: return
        conditionState.reaction = when (conditionState.type) {
            "poll" -> when (pollReader.get(id)) {
                true -> 0
                false -> 1
                else -> null
            }
            "quiz" -> quizReader.get(id) as? Int
            "image_quiz" -> imageQuizReader.get(id) as? Int
            else -> conditionState.reaction
        }
        synchronized(cache) {
            cache.data = mutableConditionMap
        }
        // Only the stories recorded for this interactive are relocked; any whose group or story id
        // is not found in groupItems are skipped.
        conditionState.affectedStories.forEach { storyIndex ->
            groupItems
                .find { group -> group.groupId == storyIndex.groupId }
                ?.stories
                ?.find { story -> story.storyId == storyIndex.storyId }
                ?.let { story -> updateLock(story) }
        }
    }

    /**
     * Inner lists behave as OR and outer lists as AND: the story stays visible only if every inner
     * list is non-empty and has at least one satisfied condition. For example, with [[a],[b,c]]
     * and only a and c matching, the story is visible; if a does not match, it is hidden. A story
     * without conditions stays visible.
     */
    fun updateLock(story: PeltedorItem?): Boolean {
        story ?: return false

        var mutableConditionMap: MutableMap<String, ConditionalInteractive> = mutableMapOf()
        cache.read { conditionMap ->
            mutableConditionMap = conditionMap.entries.associate { it.key to it.value.deepCopy() }.toMutableMap()
        }

        // Visibility and each condition's isSatisfied are written straight onto the story objects,
        // not into the cache.
        story.isVisible = true
        story.conditions?.forEach { andConditions ->
            andConditions.forEach { condition ->
                mutableConditionMap[condition.id]?.reaction.let { reaction ->
                    condition.isSatisfied = (reaction == condition.answer.index)
                }
            }

            story.isVisible = story.isVisible &&
                    andConditions.any() &&
                    andConditions.any { it.isSatisfied }
        }

        return story.isVisible
    }
}
