/*
 * Receives activity lifecycle callbacks to keep two visibility flags: one for KusMainActivity
 * between start and stop, and one for any activity between resume and pause. Both flags start
 * false and only change once this object receives callbacks.
 */
package com.dranebex.ui.utils.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.activities.KusMainActivity

/**
 * Tracks application lifecycle and visibility of relevant activities.
 */
internal class KusApplicationLifecycleHelper : Application.ActivityLifecycleCallbacks {

    /**
     * With several KusMainActivity instances, the first stop clears this even if another is still
     * started.
     */
    var isKusMainActivityVisible: Boolean = false

    /**
     * During a switch the old activity pauses before the new one resumes, so this is briefly
     * false.
     */
    var isActivityVisible: Boolean = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // No-op
    }

    override fun onActivityStarted(activity: Activity) {
        // Activities of any other type leave the flag unchanged.
        when (activity) {
            is KusMainActivity -> {
                isKusMainActivityVisible = true
                KusLog.kusLogDebug("$TAG: isKusMainActivityVisible = true")
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        isActivityVisible = true
    }

    override fun onActivityPaused(activity: Activity) {
        isActivityVisible = false
    }

    override fun onActivityStopped(activity: Activity) {
        when (activity) {
            is KusMainActivity -> {
                isKusMainActivityVisible = false
                KusLog.kusLogDebug("$TAG: isKusMainActivityVisible = false")
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // No-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // No-op
    }

    companion object {
        private const val TAG = "KusApplicationLifecycleHelper"
    }
}
