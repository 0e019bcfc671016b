/*
 * Provides one class whose four untyped slots serve different roles depending on how the object
 * was built: a reference-counted camera handler thread guarded by a lock object, a bounded pool of
 * entries in a deque guarded by another lock object, a storage migration step, or the messenger
 * request sender built by getInstance. Methods cast the slots without checks, so each must be
 * called only on an instance set up for its role. For the thread, ensureThread starts the thread
 * lazily and release quits it when count falls to zero; for the pool, push adds at the front and
 * evicts from the back.
 */
package app.messenger

import analytics.AnalyticsClient
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.google.android.gms.internal.cloudmessaging.zze
import com.google.android.gms.tasks.Task
import concurrent.NamedThreadFactory
import legacy.LegacyDatabase
import legacy.LegacyDatabases
import logging.AnalyticsLogger
import migration.StorageMigration
import migration.StorageVersion
import pool.PoolCallback
import resource.PooledResource
import tasks.TaggedTask
import util.Checks
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The fields are shared slots whose meaning depends on the constructor used:
 * a camera handler thread, a bounded pool of closeable entries, a storage
 * migration helper or the messenger IPC client.
 */
class MessengerIpcClient() {
    /**
     * Reference count for the camera thread, capacity for the pool, or 1 for the shared instance.
     */
    @JvmField
    var count: Int = 0

    @JvmField
    var requestQueue: Any? = null

    @JvmField
    var context: Any? = null

    @JvmField
    var executor: Any? = null

    /**
     * Modes other than 4 store a lock object for the thread methods and leave count at 0, so
     * ensureThread throws until count is raised.
     */
    constructor(mode: Int) : this() {
        when (mode) {
            4 -> {
                context = Any()
                executor = null
                requestQueue = null
                count = 0
            }
            else -> {
                count = 0
                requestQueue = Any()
            }
        }
    }

    constructor(capacity: Int, callback: PoolCallback?) : this() {
        executor = Any()
        count = capacity
        // The deque is sized to capacity, and executor holds the lock object for the pool methods.
        context = ArrayDeque<Any?>(capacity)
        requestQueue = callback
    }

    /** Starts the camera handler thread if it is open but not yet running. */
    fun ensureThread() {
        synchronized(requestQueue!!) {
            // A null handler means the thread is not running; count of zero or less means it was
            // never opened.
            if (context == null) {
                if (count <= 0) {
                    throw IllegalStateException("CameraThread is not open")
                }
                val thread = HandlerThread("CameraThread")
                executor = thread
                thread.start()
                context = Handler((executor as HandlerThread).looper)
            }
        }
    }

    fun removeLast(): Any? {
        synchronized(executor!!) {
            @Suppress("UNCHECKED_CAST")
            return (context as ArrayDeque<Any?>).removeLast()
        }
    }

    /** Adds an entry to the front of the pool, closing the oldest one once the pool is full. */
    @Throws(Exception::class)
    fun push(item: Any?) {
        val evicted: Any? = synchronized(executor!!) {
            @Suppress("UNCHECKED_CAST")
            val deque = context as ArrayDeque<Any?>
            // New entries go to the front, so the back is the oldest; with capacity 2 and [b, a],
            // pushing c evicts a and leaves [c, b]. The nested removeLast takes the same monitor
            // again, which Java allows.
            val oldest = if (deque.size >= count) removeLast() else null
            deque.addFirst(item)
            oldest
        }
        // Closing happens outside the lock and only when a callback was supplied.
        if (requestQueue != null && evicted != null) {
            (evicted as PooledResource).close()
        }
    }

    fun post(runnable: Runnable) {
        synchronized(requestQueue!!) {
            // ensureThread takes the same monitor again, then the runnable runs on the camera
            // thread.
            ensureThread()
            (context as Handler).post(runnable)
        }
    }

    fun isEmpty(): Boolean {
        synchronized(executor!!) {
            return (context as ArrayDeque<*>).isEmpty()
        }
    }

    /** Drops one reference and quits the handler thread when none is left. */
    fun release() {
        synchronized(requestQueue!!) {
            Checks.checkState(count > 0)
            if (--count == 0) {
                // The thread may be null if ensureThread never ran, so nothing is quit.
                val thread = executor as HandlerThread?
                if (thread != null) {
                    thread.quit()
                    context = null
                    executor = null
                }
            }
        }
    }

    suspend fun migrateStorage() {
        val client = context as AnalyticsClient
        try {
            val configuration = client.configuration
            if (configuration.migrateLegacyData) {
                val instanceName = configuration.instanceName
                val normalized = instanceName?.lowercase(Locale.getDefault())
                // A non-empty lowercased instance name other than the default marker gets its own
                // database name.
                val databaseName = if (normalized != null && normalized.isNotEmpty() && normalized != "\$default_instance") {
                    "com.amplitude.api_" + normalized
                } else {
                    "com.amplitude.api"
                }
                val databases = LegacyDatabases.instances
                var database = databases[databaseName] as LegacyDatabase?
                if (database == null) {
                    val logger = configuration.loggerProvider.getLogger(client)
                    database = LegacyDatabase(configuration.context, databaseName, logger)
                    databases[databaseName] = database
                }
                TaggedTask(29, client, database, false).execute()
            }
            StorageMigration(client, configuration, 0).migrate()
            StorageMigration(client, null, 1).migrate()
            (executor as SharedPreferences).edit().putInt("storage_version", StorageVersion.V3.code()).apply()
        } catch (e: Throwable) {
            (requestQueue as AnalyticsLogger).error("Failed to migrate storage: " + e.message)
        }
    }

    @Synchronized
    fun enqueue(n: IpcRequest): Task<*> {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            Log.d("MessengerIpcClient", "Queueing ".plus(n.toString()))
        }
        // When the current queue refuses the request, a new queue replaces it and receives the
        // request.
        if (!(requestQueue as RequestQueue).send(n)) {
            val requestQueue2 = RequestQueue(this)
            this.requestQueue = requestQueue2
            requestQueue2.send(n)
        }
        return n.taskSource.task
    }

    companion object {
        @JvmField
        var instance: MessengerIpcClient? = null

        @JvmField
        var shared: MessengerIpcClient? = null

        @JvmStatic
        fun getInstance(context: Context): MessengerIpcClient {
            // The class lock ensures only one shared client is created; its executor has a single
            // named thread.
            synchronized(MessengerIpcClient::class.java) {
                if (instance == null) {
                    zze.zza()
                    val service: ScheduledExecutorService = Executors.unconfigurableScheduledExecutorService(
                        Executors.newScheduledThreadPool(1, NamedThreadFactory("MessengerIpcClient"))
                    )
                    val client = MessengerIpcClient()
                    client.requestQueue = RequestQueue(client)
                    client.count = 1
                    client.executor = service
                    client.context = context.applicationContext
                    instance = client
                }
                return instance!!
            }
        }
    }
}
