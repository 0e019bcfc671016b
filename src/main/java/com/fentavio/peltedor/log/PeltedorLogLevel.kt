package com.fentavio.peltedor.log

/**
 * Levels of [app.peltedor.core.PeltedorLogger], most verbose first: a line is logged when the set
 * level's ordinal is at or below the line's.
 */
enum class PeltedorLogLevel {
    DEBUG,
    WARNING,
    ERROR,
    OFF
}
