/*
 * Saves a crash report when the uncaught exception, or any exception in its cause chain, has a
 * stack frame that StackFrames marks reportable. It then always hands the exception to the handler
 * captured at construction. The walk stops at the first reportable frame, so one crash saves at
 * most one report.
 */
package crash

import instrument.ReportFactory
import instrument.StackFrames
import reporting.AppsFlyerTagType

class CrashHandler : Thread.UncaughtExceptionHandler {

    val defaultHandler: Thread.UncaughtExceptionHandler?

    constructor(defaultHandler: Thread.UncaughtExceptionHandler?) {
        this.defaultHandler = defaultHandler
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        var last: Throwable? = null
        var t: Throwable? = throwable
        // The walk ends when the chain runs out or a throwable is its own cause.
        search@ while (t != null && t != last) {
            for (element in t.stackTrace) {
                if (StackFrames.isReportableFrame(element)) {
                    android.support.v4.media.session.b_2.m(throwable)
                    // The report is built from the top-level throwable, even when the matching
                    // frame belongs to a cause.
                    ReportFactory.build(throwable, AppsFlyerTagType.CrashReport).save()
                    break@search
                }
            }

            last = t
            t = t.cause
        }

        // When no previous handler was supplied, nothing runs after the report.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        var installed: CrashHandler? = null
    }
}
