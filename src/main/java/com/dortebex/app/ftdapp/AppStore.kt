package com.dortebex.app.ftdapp

/** The app's process-wide store. */
class AppStore private constructor() {
    companion object {
        val instance = AppStore()
    }
}
