/*
 * Runs one of two background jobs, chosen by the constructor used: collecting device details into
 * a DeviceInfoStore, or copying the content at a URL into a local file and then telling a
 * ConfigListener. doInBackground branches on action. On the download path it calls downloadToFile,
 * and that Boolean becomes the argument to onPostExecute, which calls the listener only on true.
 * On the collect path it makes sure the store holds a DeviceInfo, queries platform properties and
 * a DRM device id, fills the shared DeviceSession under its lock and starts a thread, then waits
 * up to three seconds before returning an empty string. On the download path, a disabled
 * CrashGuard yields null, and each caught Throwable is reported and also yields null.
 */
package device.probe

import android.app.ActivityManager
import android.content.Context
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.mercadolibre.android.device.sdk.utils.b_2
import config.ConfigListener
import deviceid.DeviceIdProvider
import deviceinfo.DeviceInfo
import deviceinfo.DeviceInfoCollector
import deviceinfo.DeviceInfoStore
import devicesession.DeviceSession
import guard.CrashGuard
import worker.SettingsWorker
import java.io.BufferedReader
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Async task that either collects device data into a [DeviceInfoStore]
 * or downloads a file and hands it to a [ConfigListener].
 */
class DeviceProbeTask : AsyncTask<Any, Any, Any> {

    /**
     * Action codes; each constructor fixes exactly one of them, and every later branch reads only
     * that value.
     */
    companion object {
        /**
         * Actions this task can perform.
         */
        private const val COLLECT_DATA: Int = 0
        private const val DOWNLOAD_FILE: Int = 1
    }

    /**
     * Action to be performed with this task.
     */
    val action: Int

    /**
     * The context used for getting data.
     */
    val context: Context?

    /**
     * The store for the collected device info.
     */
    val deviceStore: DeviceInfoStore?

    /**
     * The collector.
     */
    val collector: DeviceInfoCollector?

    /**
     * The url of a file to download to a path.
     */
    val url: String?

    /**
     * The path to save the file
     */
    val path: File?

    /**
     * Notified with the file once it has been downloaded.
     */
    val handler: ConfigListener?

    constructor(uriStr: String, path: File?, handler: ConfigListener?) : super() {
        // On the download path the collect-only fields stay null; the download branch of
        // doInBackground and onPostExecute read only url, path and handler.
        this.action = DOWNLOAD_FILE
        this.url = uriStr
        this.path = path
        this.handler = handler
        this.context = null
        this.deviceStore = null
        this.collector = null
    }

    /**
     * Here url, path and handler stay null, so onPostExecute takes the super branch and the
     * handler call is never reached for this action.
     */
    constructor(context: Context?, deviceInfoStore: DeviceInfoStore?) : super() {
        this.action = COLLECT_DATA
        this.context = context
        this.deviceStore = deviceInfoStore
        this.collector = DeviceInfoCollector()
        this.url = null
        this.path = null
        this.handler = null
    }

    /**
     * Downloads a file and saves it in local storage
     * @param args
     * @return true if successfully downloaded, false if the download failed,
     * null if the task is disabled or failed unexpectedly
     */
    fun downloadToFile(vararg args: String): Boolean? {
        // Nested guard levels: a failing report falls through to the enclosing level.
        if (CrashGuard.isDisabled(this)) return null
        // Each level checks the guard again before entering. A Throwable that escapes an inner
        // level is reported once at the first enclosing catch, and the method returns null.
        try {
            if (CrashGuard.isDisabled(this)) return null
            try {
                if (CrashGuard.isDisabled(this)) return null
                try {
                    // Any Exception here, such as a malformed URL, a network failure or a write
                    // error, becomes false. Only non-Exception Throwables such as Errors reach the
                    // outer levels and become null.
                    try {
                        val ui = URL(url)

                        // download the file
                        DataInputStream(ui.openStream()).use { input ->
                            DataOutputStream(FileOutputStream(path)).use { output ->
                                input.copyTo(output)
                                output.flush()
                            }
                        }
                        return true
                    } catch (e: Exception) {
                        return false
                    }
                } catch (t: Throwable) {
                    CrashGuard.report(this, t)
                    return null
                }
            } catch (t: Throwable) {
                CrashGuard.report(this, t)
                return null
            }
        } catch (t: Throwable) {
            CrashGuard.report(this, t)
            return null
        }
    }

    /**
     * Returns "" for the collect action. For the download action it returns downloadToFile's true,
     * false or null.
     */
    public override fun doInBackground(vararg params: Any): Any? {
        if (action == COLLECT_DATA) {
            if (context != null && deviceStore != null) {
                // Reading INSTANCE forces the provider object to initialize before collection
                // starts; the value itself is dropped.
                DeviceIdProvider.INSTANCE
                var deviceInfo = deviceStore.getDeviceInfo()
                // A store without a DeviceInfo gets a fresh one stored first, so the later
                // entries.add always has a target.
                if (deviceInfo == null) {
                    deviceInfo = DeviceInfo()
                    deviceStore.setDeviceInfo(deviceInfo)
                }
                val model = Build.MODEL
                val release = Build.VERSION.RELEASE
                // "window" and "activity" are the values of Context.WINDOW_SERVICE and
                // Context.ACTIVITY_SERVICE; the cast to ActivityManager is non-null and throws if
                // the service is absent.
                val windowManager = context.getSystemService("window") as WindowManager?
                if (windowManager != null) {
                    val metrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(metrics)
                }
                (context.getSystemService("activity") as ActivityManager)
                    .getMemoryInfo(ActivityManager.MemoryInfo())
                // These StatFs values describe the data partition: blockSize × blockCount is its
                // size, and blockSize × availableBlocks is its free space. For example, 4096 ×
                // 1,000,000 is about 4.1 GB.
                val totalStats = StatFs(Environment.getDataDirectory().path)
                totalStats.blockSize
                totalStats.blockCount
                val availableStats = StatFs(Environment.getDataDirectory().path)
                availableStats.blockSize
                availableStats.availableBlocks

                // drm is declared outside the try so the finally block can pass any created
                // instance to b_2.a, whether the property read succeeds or throws.
                var drm: MediaDrm? = null
                val widevineId: String? = try {
                    // The MediaDrm constructor throws UnsupportedSchemeException when the device
                    // lacks the requested scheme, which the first catch logs. Any other failure
                    // also yields null, so collection continues either way.
                    drm = MediaDrm(b_2.a)
                    val deviceUniqueId = drm.getPropertyByteArray("deviceUniqueId")
                    // NO_WRAP yields one line with no newlines; for example, a 32-byte id encodes
                    // to 44 characters.
                    if (deviceUniqueId != null) Base64.encodeToString(deviceUniqueId, Base64.NO_WRAP) else null
                } catch (e: UnsupportedSchemeException) {
                    Log.w("b", "Error when trying to get widevine id: " + e.message)
                    null
                } catch (e: Exception) {
                    Log.w("b", "Error getting widevine id: " + e.message)
                    null
                } finally {
                    if (drm != null) {
                        b_2.a(drm)
                    }
                }
                // Only a non-null, non-empty id leads to an entry in deviceInfo.entries.
                if (widevineId != null && widevineId.isNotEmpty()) {
                    deviceInfo.entries.add(DeviceInfoCollector())
                }

                context.packageManager.hasSystemFeature("android.hardware.camera")
                context.packageManager.hasSystemFeature("android.hardware.camera.flash")
                context.packageManager.hasSystemFeature("android.hardware.camera.front")
                val product = Build.PRODUCT
                val device = Build.DEVICE

                // reader is declared outside the try so the finally block can close it even when
                // exec or readLine throws. Only the first line of the getprop output is read.
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(
                        InputStreamReader(
                            Runtime.getRuntime().exec("getprop ro.product.cpu.abi").inputStream
                        ),
                        1024
                    )
                    reader.readLine()
                    reader.close()
                } catch (e: IOException) {
                    Log.e("c", "Unable to read sysprop ro.product.cpu.abi", e)
                } finally {
                    // This repeats the close at the end of the try. A second close on a
                    // BufferedReader has no effect, so the finally block matters only when the try
                    // exits early.
                    if (reader != null) {
                        try {
                            reader.close()
                        } catch (e: IOException) {
                            Log.e("c", "Exception while closing InputStream", e)
                        }
                    }
                }

                val brand = Build.BRAND
                context.packageManager.hasSystemFeature("android.hardware.sensor.accelerometer")
                context.packageManager.hasSystemFeature("android.hardware.bluetooth")
                context.packageManager.hasSystemFeature("android.hardware.sensor.compass")
                context.packageManager.hasSystemFeature("android.hardware.location.gps")
                context.packageManager.hasSystemFeature("android.hardware.sensor.gyroscope")
                context.packageManager.hasSystemFeature("android.hardware.microphone")
                context.packageManager.hasSystemFeature("android.hardware.nfc")
                context.packageManager.hasSystemFeature("android.hardware.telephony")
                context.packageManager.hasSystemFeature("android.hardware.touchscreen")
                val manufacturer = Build.MANUFACTURER
                val density = context.resources.displayMetrics.density

                val session = DeviceSession.instance
                // Locking on the shared session keeps concurrent tasks from interleaving their
                // writes of context, store and workers.
                synchronized(session) {
                    session.context = context
                    session.store = deviceStore
                    val workers = ArrayList<SettingsWorker>()
                    // Builds DeviceSession.WORKER_COUNT workers, each bound to this session with
                    // the argument 4.
                    for (i in 0 until DeviceSession.WORKER_COUNT) {
                        workers.add(SettingsWorker(session, 4))
                    }
                    session.workers = workers
                    // The thread is started only after context, store and workers are assigned,
                    // and while the lock is still held.
                    Thread(com.mapbox.maps.renderer.a_2(session, 11)).start()
                }
            }
            // The latch is local and nothing counts it down, so await acts as a fixed wait of up
            // to 3 seconds, ended early only by interruption. It also runs when context or store
            // is null.
            val latch = CountDownLatch(1)
            try {
                latch.await(3L, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
                Log.i("a", "error when trying to wait for location updates: " + e.message)
            }
            return ""
        } else {
            // Same guard pattern as downloadToFile. That method reads the url and path fields;
            // params are only turned into strings and passed as its varargs.
            if (CrashGuard.isDisabled(this)) return null
            try {
                if (CrashGuard.isDisabled(this)) return null
                try {
                    if (CrashGuard.isDisabled(this)) return null
                    try {
                        return downloadToFile(*params.map { "$it" }.toTypedArray())
                    } catch (t: Throwable) {
                        CrashGuard.report(this, t)
                        return null
                    }
                } catch (t: Throwable) {
                    CrashGuard.report(this, t)
                    return null
                }
            } catch (t: Throwable) {
                CrashGuard.report(this, t)
                return null
            }
        }
    }

    /**
     * On the download path, o is downloadToFile's result. A null result makes the Boolean cast
     * throw, and the enclosing catch reports it instead of calling the listener.
     */
    public override fun onPostExecute(o: Any?) {
        if (action == DOWNLOAD_FILE) {
            if (CrashGuard.isDisabled(this)) return
            try {
                if (CrashGuard.isDisabled(this)) return
                try {
                    if (CrashGuard.isDisabled(this)) return
                    try {
                        val isDownloaded: Boolean = o as Boolean
                        if (CrashGuard.isDisabled(this)) return
                        try {
                            if (CrashGuard.isDisabled(this)) return
                            try {
                                // The listener is called only when the guard is enabled and the
                                // download returned true.
                                if (CrashGuard.isDisabled(this) || !isDownloaded) return
                                try {
                                    // handler is whatever the download constructor received. If it
                                    // is null, the !! throws and the nearest catch reports it.
                                    handler!!.onDownloaded(this.path)
                                } catch (t: Throwable) {
                                    CrashGuard.report(this, t)
                                }
                            } catch (t: Throwable) {
                                CrashGuard.report(this, t)
                            }
                        } catch (t: Throwable) {
                            CrashGuard.report(this, t)
                        }
                    } catch (t: Throwable) {
                        CrashGuard.report(this, t)
                    }
                } catch (t: Throwable) {
                    CrashGuard.report(this, t)
                }
            } catch (t: Throwable) {
                CrashGuard.report(this, t)
            }
        } else {
            // AsyncTask's default onPostExecute does nothing, so the collect path ignores its ""
            // result.
            super.onPostExecute(o)
        }
    }
}
