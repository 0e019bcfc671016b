// Stand-in for the MercadoPago device-fingerprint SDK (not served by the registries). The payments SDK hands
// the shared DeviceInfo to a DeviceDataCollector, runs it and sends the info as JSON for the MERCADO_PAGO
// fraud provider. The collector fills the info from this device's Build and display data.
package mercadopago

import android.content.Context
import android.os.Build

class DeviceInfo {
    var model: String? = null
    var manufacturer: String? = null
    var osVersion: String? = null
    var screenWidth: Int? = null
    var screenHeight: Int? = null
    var language: String? = null

    companion object {
        val shared = DeviceInfo()
    }
}

class DeviceDataCollector(private val context: Context, private val info: DeviceInfo) {
    fun execute() {
        val metrics = context.resources.displayMetrics
        info.model = Build.MODEL
        info.manufacturer = Build.MANUFACTURER
        info.osVersion = Build.VERSION.RELEASE
        info.screenWidth = metrics.widthPixels
        info.screenHeight = metrics.heightPixels
        info.language = context.resources.configuration.locales[0].toLanguageTag()
    }
}
