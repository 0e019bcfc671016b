package com.dranebex.core

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Waits up to ten seconds for what the SDK does on its own threads and posts to the main thread.
 */
fun eventually(what: String, check: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(50)
    }
    throw AssertionError(what)
}
