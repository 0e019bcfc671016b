/*
 * Orders verbosity by number, where a lower number is more severe; fromLevel maps a stored number
 * back and returns null if none matches.
 */
package com.dranebex.core.utils.log

enum class KusLogLevel(var level: Int) {
    Error(1),
    Info(2),
    Debug(3),
    All(4);

    companion object {
        fun fromLevel(level: Int): KusLogLevel? {
            for (logLevel in values()) {
                if (logLevel.level == level) {
                    return logLevel
                }
            }
            return null
        }
    }
}
