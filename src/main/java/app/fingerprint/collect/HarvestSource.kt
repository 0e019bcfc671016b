/*
 * Reads one kind of device, app or network detail and returns it with its harvester name and
 * criticality. The index picks both the definition and the data that harvest reads, and any index
 * above 6 falls to network.
 */
package app.fingerprint.collect

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.StatFs
import java.util.Locale
import java.util.TimeZone

/**
 * One device-fingerprint harvester, chosen by [index] (0 to 7).
 */
class HarvestSource(private val index: Int) {
    /**
     * Indexes 0, 1 and 4 are critical and the others are warnings; index 5, for example, gives
     * memory as a warning.
     */
    val definition: HarvestDefinition = when (index) {
        0 -> HarvestDefinition("device", CriticalityLevel.CRITICAL)
        1 -> HarvestDefinition("operatingSystem", CriticalityLevel.CRITICAL)
        2 -> HarvestDefinition("screen", CriticalityLevel.WARNING)
        3 -> HarvestDefinition("locale", CriticalityLevel.WARNING)
        4 -> HarvestDefinition("application", CriticalityLevel.CRITICAL)
        5 -> HarvestDefinition("memory", CriticalityLevel.WARNING)
        6 -> HarvestDefinition("storage", CriticalityLevel.WARNING)
        else -> HarvestDefinition("network", CriticalityLevel.WARNING)
    }

    fun harvest(context: Context): HarvestResponse {
        // Each branch has its own keys. With no active network, connected is false and type is
        // null.
        val data: Map<String, Any?> = when (index) {
            0 -> mapOf("manufacturer" to Build.MANUFACTURER, "model" to Build.MODEL, "brand" to Build.BRAND, "hardware" to Build.HARDWARE)
            1 -> mapOf("name" to "Android", "version" to Build.VERSION.RELEASE, "sdk" to Build.VERSION.SDK_INT)
            2 -> context.resources.displayMetrics.let { mapOf("width" to it.widthPixels, "height" to it.heightPixels, "densityDpi" to it.densityDpi) }
            3 -> mapOf("locale" to Locale.getDefault().toLanguageTag(), "timeZone" to TimeZone.getDefault().id)
            // Reads this app's own package info: its name, version name and first install time.
            4 -> context.packageManager.getPackageInfo(context.packageName, 0)
                .let { mapOf("packageName" to it.packageName, "version" to it.versionName, "firstInstallTime" to it.firstInstallTime) }
            // getMemoryInfo fills the new MemoryInfo in place before its fields are read.
            5 -> ActivityManager.MemoryInfo().also { (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it) }
                .let { mapOf("total" to it.totalMem, "available" to it.availMem, "low" to it.lowMemory) }
            // Sizes are in bytes, for the volume that holds the app's files directory.
            6 -> StatFs(context.filesDir.path).let { mapOf("total" to it.totalBytes, "available" to it.availableBytes) }
            else -> (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                .let { mapOf("connected" to (it?.isConnected == true), "type" to it?.typeName) }
        }
        return HarvestResponse(data, definition)
    }
}
