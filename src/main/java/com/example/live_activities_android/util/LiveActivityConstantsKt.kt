package com.example.live_activities_android.util

/** An empty string. */
val String.Companion.EMPTY: String
    get() = ""
