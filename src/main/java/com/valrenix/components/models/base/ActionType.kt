/*
 * Five action kind constants, with NONE among them; no logic here.
 */
package com.valrenix.components.models.base

enum class ActionType {
    API_CALL,
    CHANGE_STATE,
    CHANGE_STATE_ERROR,
    CLOSE_VIEW,
    NONE
}
