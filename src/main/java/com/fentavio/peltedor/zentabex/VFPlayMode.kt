package com.fentavio.peltedor.zentabex

/** How an opened feed plays: the whole feed, only the chosen group, or only the chosen item. */
enum class VFPlayMode(val value: String) {
    Default("default"),
    Feed("feed"),
    Item("item");

    companion object {
        @JvmStatic
        fun getFromValue(value: String?): VFPlayMode = entries.firstOrNull { it.value == value } ?: Default
    }
}
