package icons

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * Switches the launcher icon between the app's activity-aliases.
 */
object IconHelper {
    /**
     * Enables the alias that the manifest enables (the default icon) and disables every other alias.
     */
    fun resetIcon(context: Context, packageManager: PackageManager, packageName: String) {
        val flags = PackageManager.GET_ACTIVITIES or PackageManager.MATCH_DISABLED_COMPONENTS
        packageManager.getPackageInfo(packageName, flags).activities.orEmpty()
            .filter { it.targetActivity != null }
            .forEach {
                val state = if (it.enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                packageManager.setComponentEnabledSetting(ComponentName(context, it.name), state, PackageManager.DONT_KILL_APP)
            }
    }
}
