/*
 * Tests the try-on plugin's start call. MainActivity's Dart executor sends start with a filter
 * category and a JSON colour list. The test then builds the try-on activity from the intent
 * MainActivity launched for result and checks the shown colours, the arrow, the compare toggle and
 * the reply Dart receives. The makeup view's current colour is read from its ColorDrawable
 * background through shown().
 */
package com.dortebex.modiface_makeup_plugin

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortebex.app.ftdapp.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModifaceMakeupPluginTest {
    /**
     * Built while the test object is constructed, so each test starts with its own freshly set up
     * MainActivity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun start(args: Map<String, String>) = main.flutterEngine!!.dartExecutor.callFromDart("com.dortebex.modiface", "start", args)

    /**
     * Throws ClassCastException if the background is not a plain ColorDrawable.
     */
    private fun View.shown() = (background as ColorDrawable).color

    /**
     * Down and event times are both now, and the touch lands at (1, 1) with no meta state; only
     * the action differs between press and release.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1f, 1f, 0))

    @Test
    fun startOpensTheTryOnAndAnswersDartWhenItReturns() {
        // Camera permission is granted before start in the tests that expect the try-on screen to
        // stay open with colours.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // colors is a JSON array of objects with colorCode, and its first entry becomes the
        // initial makeup colour.
        val reply = start(mapOf("filterCategory" to "lipcolor", "colors" to """[{"colorCode":"#FF0000"},{"colorCode":"#00FF00"}]"""))
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val tryOn = Robolectric.buildActivity(ModifaceActivity::class.java, intent).setup().get()
        val makeup = tryOn.findViewById<View>(R.id.mainMakeupView)
        assertEquals(Color.RED, makeup.shown())
        val strip = tryOn.findViewById<RecyclerView>(R.id.modifaceColorsRecyclerview)
        // The strip's first two children show the same colours in list order, read from each
        // circle's GradientDrawable.
        assertEquals(listOf(Color.RED, Color.GREEN), (0..1).map {
            (strip.getChildAt(it).findViewById<View>(R.id.colorCircle).background as GradientDrawable).color!!.defaultColor
        })

        // The right arrow moves the selection from the first colour to the second.
        tryOn.findViewById<View>(R.id.imageButtonModifaceRightArrow).performClick()
        assertEquals(Color.GREEN, makeup.shown())
        touch(tryOn.findViewById(R.id.compareToggle), MotionEvent.ACTION_DOWN)
        // While the toggle is pressed the makeup view is transparent; on release it returns to the
        // selected colour, green, not the first one.
        assertEquals(Color.TRANSPARENT, makeup.shown())
        touch(tryOn.findViewById(R.id.compareToggle), MotionEvent.ACTION_UP)
        assertEquals(Color.GREEN, makeup.shown())

        tryOn.findViewById<View>(R.id.imageButtonModifaceClose).performClick()
        assertTrue(tryOn.isFinishing)
        // Closing finishes the activity, but the Dart call stays PENDING until the result reaches
        // MainActivity. Even a cancelled result with no data then answers SUCCESS true.
        assertEquals("PENDING", reply.toString())
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null)
        assertEquals("SUCCESS true", reply.toString())
    }

    @Test
    fun aPlainListOfColourCodesIsReadToo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Here colors is a bare array of hex strings instead of objects.
        start(mapOf("filterCategory" to "lipcolor", "colors" to """["#0000FF","#FFFF00"]"""))
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val tryOn = Robolectric.buildActivity(ModifaceActivity::class.java, intent).setup().get()

        assertEquals(Color.BLUE, tryOn.findViewById<View>(R.id.mainMakeupView).shown())
    }

    @Test
    fun startWithNoActivityAnswersNoActivity() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = controller.get().flutterEngine!!.dartExecutor
        // The executor is kept after the activity is destroyed, so start arrives while the plugin
        // has no activity.
        controller.destroy()

        val reply = dart.callFromDart("com.dortebex.modiface", "start", mapOf("filterCategory" to "lipcolor", "colors" to "[]"))

        // The reply is an error whose code is no_activity.
        assertEquals("no_activity", reply.code)
    }

    @Test
    fun tryOnClosesAtOnceWithoutColours() {
        // An empty colour list is sent, and no camera permission is granted in this test.
        start(mapOf("filterCategory" to "eyeshadow", "colors" to "[]"))
        val intent = shadowOf(main).nextStartedActivityForResult.intent

        // The try-on activity is already finishing once setup returns when it has no colours.
        assertTrue(Robolectric.buildActivity(ModifaceActivity::class.java, intent).setup().get().isFinishing)
    }
}
