// Stand-in for the Openpay Android SDK's device-data collector (not served by the registries). The payments
// SDK builds it from the merchant id, public key and environment and asks it for a device session id, which
// it sends with card payments as the anti-fraud device id. No fingerprint page is loaded: the session id is
// made here, as the collector does, and kept for the life of the object.
package openpay

import android.app.Activity
import java.util.UUID

class Openpay(val merchantId: String, val publicKey: String, val productionMode: Boolean) {
    val deviceCollector = DeviceCollector()
}

class DeviceCollector {
    private var sessionId: String? = null

    /** Returns the device session id, or null without an activity to collect from. */
    fun setup(activity: Activity?): String? {
        if (activity == null) return null
        return sessionId ?: UUID.randomUUID().toString().replace("-", "").also { sessionId = it }
    }
}
