package app.fingerprint.collect

/** How much a harvester's result matters to the fingerprint. */
enum class CriticalityLevel {
    CRITICAL,
    WARNING
}
