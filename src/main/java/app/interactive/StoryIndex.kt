/*
 * Pairs a group id with a story id; data-class equality keeps each story once in a set.
 */
package app.interactive

data class StoryIndex(
    val groupId: String,
    val storyId: String,
)
