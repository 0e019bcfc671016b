package app.fingerprint.collect

/** The group of harvest sources that one collection run starts together. */
class Clock {
    var sources: List<HarvestSource> = emptyList()
}
