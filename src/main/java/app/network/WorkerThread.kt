/*
 * Runs one background job on its own thread, picked by kind and applied to the untyped target. The
 * job is one of: invoking a callback, completing a session's signals, cancelling polling or
 * timeline jobs, draining a decoder loop, or sending an HTTP GET ping built from a parameter map.
 * The second constructor differs only in giving the thread a fixed name.
 */
package app.network

import analytics.AnalyticsClient
import analytics.Timeline
import android.net.Uri
import android.util.Log
import com.google.android.gms.internal.ads_identifier.zzk
import decoding.DecoderWorker
import functions.Operation1
import playback.FrameDecoder
import scheduler.PollingTask
import service.SessionService
import signal.Completion
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

class WorkerThread : Thread {

    val kind: Int
    val target: Any?

    constructor(target: Any?, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    constructor(target: Any?, kind: Int, aviaryName: Boolean) : super("ExoPlayer:SimpleDecoder") {
        this.kind = kind
        this.target = target
    }

    override fun run() {
        when (kind) {
            0 -> (target as Operation1).invoke()

            1 -> {
                // The service is held weakly, so if it has already been collected nothing is
                // completed.
                val service = (target as WeakReference<*>).get() as SessionService?
                service?.let {
                    it.readySignal.complete(null)
                    (it.session.signal as Completion).complete(null)
                }
            }

            2 -> {
                val sample = target as PollingTask
                sample.primaryJob.cancel(null)
                sample.secondaryJob.cancel(null)
                sample.running = false
            }

            3 -> {
                val sample = target as DecoderWorker
                try {
                    // Loops until decodeNext returns false; an interrupt is rethrown as
                    // IllegalStateException, which ends the thread.
                    while (sample.decodeNext()) {
                        // keep processing decoder output
                    }
                } catch (e: InterruptedException) {
                    throw IllegalStateException(e)
                }
            }

            4 -> {
                val sample = target as FrameDecoder
                try {
                    while (sample.decodeNext()) {
                        // keep processing decoder output
                    }
                } catch (e: InterruptedException) {
                    throw IllegalStateException(e)
                }
            }

            5 -> {
                val tag = "HttpUrlPinger"
                val builder = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon()
                // Each map entry adds one query parameter after the fixed ones; a non-String key
                // or value throws before any request is made.
                for (key in (target as HashMap<*, *>).keys) {
                    builder.appendQueryParameter(key as String, target[key] as String?)
                }
                val url = builder.build().toString()
                try {
                    // The finally block makes zza run after zzb whether the ping succeeds, fails
                    // or throws.
                    zzk.zzb(263)
                    val connection = URL(url).openConnection() as HttpURLConnection
                    try {
                        val responseCode = connection.responseCode
                        // Any code outside 200 to 299 is only logged, and the response body is
                        // never read.
                        if (responseCode < 200 || responseCode >= 300) {
                            Log.w(tag, "Received non-success response code $responseCode from pinging URL: $url")
                        }
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: IndexOutOfBoundsException) {
                    // Parse, I/O and other runtime failures are logged with the URL and swallowed,
                    // so a failed ping never ends the thread abnormally.
                    Log.w(tag, "Error while parsing ping URL: $url. ${e.message}", e)
                } catch (e: IOException) {
                    Log.w(tag, "Error while pinging URL: $url. ${e.message}", e)
                } catch (e: RuntimeException) {
                    Log.w(tag, "Error while pinging URL: $url. ${e.message}", e)
                } finally {
                    zzk.zza()
                }
            }

            else -> {
                // Any kind above 5 cancels the client's timeline job d; the cast throws if the
                // timeline is of another type.
                val realTimeline = (target as AnalyticsClient).timeline as Timeline
                realTimeline.d.cancel(null)
            }
        }
    }
}
