/*
 * Collects fingerprint metrics and posts them, with organization and session ids, to a fixed
 * endpoint, and keeps a stored session id that lasts two hours. The singleton's init sets the
 * source list, endpoint and sample rate that FingerprintCollectJob reads back during submit.
 * organizationId starts empty, so submit sends nothing until a caller sets it.
 * getOrCreateSessionId clears an expired id in shared preferences, then reuses the current id or
 * stores a new UUID, and launches a background job in either case.
 */
package app.fingerprint

import android.content.Context
import app.fingerprint.collect.Clock
import app.fingerprint.collect.HarvestSource
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.NetworkClient
import storage.SessionStore
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext

object RiskSession {
    val sender = NetworkClient()

    val collectors: Clock

    var organizationId: String
    var endpointUrl: String
    var enabled: Boolean

    var sampleRate: Double

    init {
        this.collectors = Clock()
        // The collector gets these eight sources in this order, and each number is passed through
        // as given.
        this.collectors.sources = listOf(
            HarvestSource(1),
            HarvestSource(3),
            HarvestSource(4),
            HarvestSource(5),
            HarvestSource(0),
            HarvestSource(6),
            HarvestSource(7),
            HarvestSource(2)
        )

        this.endpointUrl = "https://api-sandbox.riskapi.example/fingerprint/session/mobile"
        this.organizationId = ""
        this.enabled = true

        this.sampleRate = 1.0
    }

    fun submit(context: Context) {
        // Both ids must be non-blank, meaning neither empty nor only whitespace; otherwise a
        // message naming the first missing one is printed and nothing is sent.
        if (!organizationId.isBlank() && !SessionStore.getSessionId(context).isBlank()) {
            val params = mutableMapOf<String, Any?>()
            // runBlocking holds the calling thread until collection finishes, and the result must
            // be a Map or the cast on the next line throws ClassCastException.
            val tmp = runBlocking(EmptyCoroutineContext, FingerprintCollectJob(context))
            val result = tmp as Map<*, *>
            params["sdkVersion"] = "0.0.5"
            params["organizationId"] = this.organizationId
            params["sessionId"] = SessionStore.getSessionId(context)
            params["metrics"] = result["metrics"]
            params["mobileApplication"] = result["validResponses"]
            // Drops every entry whose value is null, such as metrics or mobileApplication when the
            // result map lacks those keys.
            params.values.removeAll(arrayOf<Any?>(null).asSequence())
            if (params.isNotEmpty()) {
                this.sender.send(context, params, this.endpointUrl)
            }
        }
        else if (this.organizationId.isBlank()) {
            // Handle blank organizationId
            print("No organizationId provided")
        }
        else {
            // Handle blank sessionId
            print("No sessionId provided")
        }
    }

    fun getOrCreateSessionId(context: Context): String {
        var sharedPref = context.getSharedPreferences("RiskSDKPreferences", Context.MODE_PRIVATE)

        val sessionIdCreationTime = sharedPref.getLong("RiskSDKSessionIdCreationTime", -1)
        // Stored session ids expire after two hours
        val expirationTime = 2 * 60 * 60 * 1000
        // With no stored time the default -1 makes the difference larger than 7,200,000 ms, so a
        // missing timestamp always counts as expired and clears the stored id.
        if ((System.currentTimeMillis() - sessionIdCreationTime) >= expirationTime) {
            val editor = sharedPref.edit()
            editor.putString("RiskSDKSessionId", "")
            editor.putLong("RiskSDKSessionIdCreationTime", -1)
            editor.apply()
        }

        var sessionId = SessionStore.getSessionId(context)

        // A non-empty id is returned right away, and ExistingSessionJob is launched in GlobalScope
        // without waiting for it.
        if (sessionId != "") {
            GlobalScope.launch(block = ExistingSessionJob(context))
            return sessionId
        }

        // Otherwise a random UUID becomes the id and is saved with the current time, which starts
        // its two-hour window; apply writes to disk in the background.
        sessionId = UUID.randomUUID().toString()
        sharedPref = context.getSharedPreferences("RiskSDKPreferences", Context.MODE_PRIVATE)

        if (sharedPref != null) {
            val editor = sharedPref.edit()
            editor.putString("RiskSDKSessionId", sessionId)
            editor.putLong("RiskSDKSessionIdCreationTime", System.currentTimeMillis())
            editor.apply()
        }

        GlobalScope.launch(block = NewSessionJob(context))
        return sessionId
    }
}
