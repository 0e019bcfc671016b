package storage

import android.content.Context

/**
 * Reads the risk session id that RiskSession keeps in its preferences; "" when there is none.
 */
object SessionStore {
    fun getSessionId(context: Context): String =
        context.getSharedPreferences("RiskSDKPreferences", Context.MODE_PRIVATE)
            .getString("RiskSDKSessionId", "") ?: ""
}
