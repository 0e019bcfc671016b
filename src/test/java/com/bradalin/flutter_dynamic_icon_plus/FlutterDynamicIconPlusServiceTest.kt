/*
 * Checks that when FlutterDynamicIconPlusService sees its task removed, it switches from the
 * stored alternate launcher icon back to the default. The setup disables DefaultIcon, enables
 * AlternateIcon and stores AlternateIcon under app_icon. The test then expects the two icon states
 * swapped back and the key gone.
 */
package com.bradalin.flutter_dynamic_icon_plus

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FlutterDynamicIconPlusServiceTest {
    @Test
    fun removingTheTaskBringsBackTheDefaultIcon() {
        val context = RuntimeEnvironment.getApplication()
        val pm = context.packageManager
        val default = ComponentName(context, "com.dortebex.app.ftdapp.DefaultIcon")
        val alternate = ComponentName(context, "com.dortebex.app.ftdapp.AlternateIcon")
        pm.setComponentEnabledSetting(default, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        pm.setComponentEnabledSetting(alternate, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0)
        val prefs = context.getSharedPreferences("flutter_dynamic_icon_plus", Context.MODE_PRIVATE)
        // commit writes synchronously, so the key is already stored when the service starts.
        prefs.edit().putString("app_icon", "AlternateIcon").commit()

        // startCommand(0, 1) passes flags 0 and start id 1, and onTaskRemoved is then called with
        // a null intent.
        Robolectric.buildService(FlutterDynamicIconPlusService::class.java).create().startCommand(0, 1).get().onTaskRemoved(null)

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(default))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alternate))
        assertFalse(prefs.contains("app_icon"))
    }
}
