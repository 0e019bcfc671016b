/*
 * Per-interactive state holding the type, the recorded reaction and the stories it affects;
 * deepCopy builds its own story set.
 */
package app.interactive

data class ConditionalInteractive(
    val type: String?,
    var reaction: Int?,
    val affectedStories: MutableSet<StoryIndex>
) {
    fun deepCopy() = ConditionalInteractive(
        type,
        reaction,
        affectedStories
            .asSequence()
            .map { StoryIndex(groupId = it.groupId, storyId = it.storyId) }
            .toMutableSet()
    )
}
