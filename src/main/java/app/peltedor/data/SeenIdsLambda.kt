package app.peltedor.data

import app.peltedor.model.PeltedorGroupItem
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive

/** Adds the ids of [groups] as numbers; ids that are not integers are skipped. */
internal fun seenIdsArrayBuilder(groups: ArrayList<PeltedorGroupItem>): JsonArrayBuilder.() -> Unit = {
    val elements = ArrayList<JsonPrimitive>()
    for (group in groups) {
        // Non-numeric ids such as "abc" are dropped, so the array can be shorter than groups.
        val id = group.groupId.toIntOrNull() ?: continue
        elements.add(JsonPrimitive(id))
    }
    JsonArray(elements).forEach { add(it) }
}

/**
 * True for groups whose id is not in ids.
 */
internal fun notInIdsFilter(ids: ArrayList<String>): (PeltedorGroupItem) -> Boolean = {
    !ids.contains(it.groupId)
}
