package messaging

/**
 * Kinds of live-activity push; a push's activity_id names its kind by containing [id].
 */
enum class MessageType(val id: String) {
    TRACKING("tracking"),
    MARKETING("marketing")
}
