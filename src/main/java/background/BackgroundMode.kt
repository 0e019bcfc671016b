package background

import android.content.Context

/**
 * Whether the risk SDK may collect in the background; kept with the SDK's preferences.
 */
object BackgroundMode {
    fun configure(context: Context, enabled: Boolean) {
        context.getSharedPreferences("RiskSDKPreferences", Context.MODE_PRIVATE)
            .edit().putBoolean("RiskSDKBackgroundMode", enabled).apply()
    }
}
