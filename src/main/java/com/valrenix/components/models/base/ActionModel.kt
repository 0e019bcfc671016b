/*
 * Pairs an action type with its optional, mutable settings map.
 */
package com.valrenix.components.models.base

data class ActionModel(
    var actionType: ActionType,
    var settings: Map<String, *>?,
)
