/*
 * Reads CBOR data items from a stream, and also carries several unrelated helpers that share two
 * untyped slots, componentAux and inputStream, whose contents are set by whichever constructor
 * ran. Each method casts the slots to the type it needs without checking, so a method works only
 * on an object built by the matching constructor: the CBOR readers need an InputStream,
 * prepareFetcher needs the no-argument constructor's lock, and the receiver methods need an
 * ActivityDelegate. readArgument and readBigArgument decode the low five bits of an initial byte
 * and read any following big-endian bytes through readByte and readExactly, which turn end of
 * stream into CborException.
 */
package app.cbor

import adapters.EventAdapter
import android.content.Context
import android.content.IntentFilter
import android.hardware.camera2.CameraDevice
import android.net.Uri
import android.view.MenuItem
import camera.SessionHandler
import channel.EventEmitter
import co.nstant.`in`.cbor.CborException
import collections.CompactMap
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import database.Snapshot
import decoding.DecoderContext
import encoding.ArgumentWidth
import events.EventSource
import fetch.Fetcher
import fetch.FetcherProvider
import fetch.PrepareResult
import loader.Loader
import loader.LoaderFactory
import loader.LoaderRegistry
import mediastore.MediaStoreLoader
import menu.MenuItemWrapper
import menucompat.CompatMenuItem
import payload.EventPayload
import receiver.DispatchReceiver
import sync.AsyncLock
import sync.AsyncLocks
import ui.ActivityDelegate
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.math.BigInteger
import java.util.ArrayList
import java.util.HashMap

/**
 * The two fields are shared slots whose meaning depends on the constructor used.
 */
abstract class AbstractCborReader : LoaderFactory, FetcherProvider {
    /**
     * Holds whatever the constructor stored: a lock, decoder, entry list, session handler,
     * adapter, delegate, data class, event type string or menu wrapper cache; a cast to the wrong
     * type fails with ClassCastException.
     */
    @JvmField
    var componentAux: Any? = null

    /**
     * Holds the byte source for the CBOR reads, or a fetcher, context, camera, event source,
     * emitter or broadcast receiver, depending on the constructor and on later lazy assignment.
     */
    @JvmField
    var inputStream: Any? = null

    constructor(value: Any?, serializable: Serializable?) {
        inputStream = value
        componentAux = serializable
    }

    constructor() {
        componentAux = AsyncLocks.create()
    }

    constructor(decoder: DecoderContext?, inputStream: InputStream?) {
        componentAux = decoder
        this.inputStream = inputStream
    }

    /**
     * Both slots hold the same object, so either cast sees it.
     */
    constructor(value: Any?) {
        inputStream = value
        componentAux = value
    }

    /**
     * componentAux stays null here; wrapMenuItem fills it with a cache on first use.
     */
    constructor(context: Context?) {
        inputStream = context
    }

    /**
     * Fills the list with size fresh entries; a size of zero or less leaves it empty.
     */
    constructor(size: Int) {
        val entries = ArrayList<ListEntry>()
        componentAux = entries
        for (index in 0 until size) {
            entries.add(ListEntry())
        }
    }

    constructor(camera: CameraDevice, handler: SessionHandler?) {
        inputStream = camera
        componentAux = handler
    }

    constructor(source: EventSource?) {
        inputStream = source
        componentAux = EventAdapter(source)
    }

    constructor(delegate: ActivityDelegate?) {
        componentAux = delegate
    }

    abstract fun onStart()

    abstract fun onStop()

    abstract fun onChange()

    fun unregisterStateReceiver() {
        // A null slot means nothing is registered, so the method does nothing.
        val receiver = inputStream as DispatchReceiver?
        if (receiver != null) {
            try {
                (componentAux as ActivityDelegate).context.unregisterReceiver(receiver)
            } catch (_: IllegalArgumentException) {
                // the receiver was not registered
            }
            // Clearing the slot means the next registerStateReceiver creates a new receiver.
            inputStream = null
        }
    }

    abstract fun createIntentFilter(): IntentFilter

    @Throws(CborException::class)
    fun readBytes(i: Long): ByteArray {
        // The length is later narrowed to Int, so anything above Int.MAX_VALUE is rejected; for
        // example 2147483648 throws here.
        if (i > 2147483647L) {
            throw CborException("Decoding fixed size items is limited to INTMAX")
        }

        var remaining = i.toInt()
        // The initial buffer capacity is capped at 4096 bytes, so a large declared length does not
        // allocate its full size before any data arrives.
        val byteArrayOutputStream = ByteArrayOutputStream(Math.min(Math.abs(remaining), 4096))

        // Reads go through a chunk buffer of at most 4096 bytes; for i = 10000 the loop reads
        // chunks of 4096, 4096 and 1808 bytes, or more rounds if the stream returns fewer.
        val length = (if (i > 4096L) 4096L else i).toInt()
        val bArr = ByteArray(length)

        while (remaining > 0) {
            try {
                val read: Int = (inputStream as InputStream).read(bArr, 0, if (remaining > length) length else remaining)
                // End of stream before the declared length is met becomes an IOException, which
                // the catch below wraps in CborException.
                if (read == -1) {
                    throw IOException("Unexpected end of stream")
                }

                byteArrayOutputStream.write(bArr, 0, read)
                remaining -= read
            } catch (e: IOException) {
                throw CborException(e)
            }
        }

        return byteArrayOutputStream.toByteArray()
    }

    /** Creates the fetcher once under the lock, then lets it prepare the result. */
    suspend fun prepareFetcher(
        context: Context,
        imageIgnored: Boolean,
        preventHandleExtraData: Boolean
    ): PrepareResult {
        // The lock makes concurrent callers create only one fetcher; it is released before
        // fetching, so the fetch itself is not serialized.
        val lock = componentAux as AsyncLock
        lock.acquire()
        try {
            if (inputStream == null) {
                val applicationContext = context.applicationContext
                // The application context is stored rather than the caller's context.
                inputStream = createFetcher(applicationContext)
            }
        } finally {
            lock.release(null)
        }
        // The slot is still null only if createFetcher returned null.
        val fetcher = inputStream as Fetcher?
            ?: throw UninitializedPropertyAccessException("lateinit property fetcher has not been initialized")
        return Fetcher.fetch(fetcher, imageIgnored, preventHandleExtraData)
    }

    abstract fun getCount(): Int

    @Throws(CborException::class)
    fun readArgument(i: Int): Long {
        // Only the low five bits select the argument width; for example an initial byte of 0x1A
        // gives 26, so four bytes follow, while 0 to 23 are the value itself.
        val integer: Int = i and 31
        val width = when (integer) {
            24 -> ArgumentWidth.ONE_BYTE
            25 -> ArgumentWidth.TWO_BYTES
            26 -> ArgumentWidth.FOUR_BYTES
            27 -> ArgumentWidth.EIGHT_BYTES
            28, 29, 30 -> ArgumentWidth.RESERVED
            31 -> ArgumentWidth.INDEFINITE
            else -> ArgumentWidth.DIRECT
        }

        return when (width) {
            ArgumentWidth.DIRECT -> integer.toLong()
            ArgumentWidth.ONE_BYTE -> {
                readByte().toLong()
            }
            ArgumentWidth.TWO_BYTES -> {
                (readExactly(2).fold(0L) { acc, byte -> (acc shl 8) or (byte.toLong() and 0xFF) })
            }
            ArgumentWidth.FOUR_BYTES -> {
                (readExactly(4).fold(0L) { acc, byte -> (acc shl 8) or (byte.toLong() and 0xFF) })
            }
            ArgumentWidth.EIGHT_BYTES -> {
                (readExactly(8).fold(0L) { acc, byte -> (acc shl 8) or (byte.toLong() and 0xFF) })
            }
            ArgumentWidth.INDEFINITE -> {
                -1L
            }
            else -> {
                // Reached for 28, 29 and 30.
                throw CborException("Reserved additional information")
            }
        }
    }

    @Throws(CborException::class)
    fun readBigArgument(i: Int): BigInteger {
        val integer: Int = i and 31
        val width = when (integer) {
            24 -> ArgumentWidth.ONE_BYTE
            25 -> ArgumentWidth.TWO_BYTES
            26 -> ArgumentWidth.FOUR_BYTES
            27 -> ArgumentWidth.EIGHT_BYTES
            28, 29, 30 -> ArgumentWidth.RESERVED
            31 -> ArgumentWidth.INDEFINITE
            else -> ArgumentWidth.DIRECT
        }

        return when (width) {
            ArgumentWidth.DIRECT -> {
                BigInteger.valueOf(integer.toLong())
            }
            ArgumentWidth.ONE_BYTE -> {
                BigInteger.valueOf(readByte().toLong())
            }
            ArgumentWidth.TWO_BYTES -> {
                BigInteger.valueOf(readExactly(2).fold(0L) { acc, byte -> (acc shl 8) or (byte.toLong() and 0xFF) })
            }
            ArgumentWidth.FOUR_BYTES -> {
                BigInteger.valueOf(readExactly(4).fold(0L) { acc, byte -> (acc shl 8) or (byte.toLong() and 0xFF) })
            }
            ArgumentWidth.EIGHT_BYTES -> {
                // Folding into BigInteger keeps eight 0xFF bytes as 2^64 − 1 instead of −1.
                readExactly(8).fold(BigInteger.ZERO) { acc, byte -> (acc.shiftLeft(8)).or(BigInteger.valueOf(byte.toLong() and 0xFF)) }
            }
            ArgumentWidth.INDEFINITE -> {
                // Indefinite length stays −1, as in readArgument.
                BigInteger.valueOf(-1)
            }
            else -> {
                throw CborException("Reserved additional information")
            }
        }
    }

    /** Returns a cached wrapper for compat menu items, other items unchanged. */
    fun wrapMenuItem(item: MenuItem?): MenuItem? {
        // Wrappers are cached per item, so repeated calls with the same compat item return the
        // same wrapper; inputStream must hold a Context.
        if (item is CompatMenuItem) {
            if (componentAux == null) {
                componentAux = CompactMap(0)
            }
            var wrapper = (componentAux as CompactMap).get(item) as MenuItem?
            if (wrapper == null) {
                wrapper = MenuItemWrapper(inputStream as Context, item)
                (componentAux as CompactMap).put(item, wrapper)
            }
            return wrapper
        }
        return item
    }

    abstract fun createFetcher(context: Context): Fetcher?

    abstract fun begin()

    @Throws(CborException::class)
    fun readByte(): Int {
        try {
            // Returns 0 to 255 on success; −1 is turned into an exception so callers never see it.
            val n = (inputStream as InputStream).read()
            if (n == -1) {
                throw IOException("Unexpected end of stream")
            }
            return n
        } catch (e: IOException) {
            throw CborException(e)
        }
    }

    @Throws(CborException::class)
    fun readExactly(i: Int): ByteArray {
        val stream: InputStream = inputStream as InputStream
        try {
            val bytes = ByteArray(i)
            // The first read may return fewer bytes; the loop below fills the rest at the right
            // offset. For i = 0 the array is empty and nothing more is read.
            val read: Int = stream.read(bytes)
            if (read != i) {
                if (read == -1) {
                    throw IOException("Unexpected end of stream")
                }
                var remaining: Int = i - read
                while (remaining > 0) {
                    val count: Int = stream.read(bytes, i - remaining, remaining)
                    if (count == -1) {
                        throw IOException("Unexpected end of stream")
                    }
                    remaining -= count
                }
            }
            return bytes
        } catch (e: IOException) {
            throw CborException(e)
        }
    }

    abstract fun release()

    @Throws(FormatException::class, NotFoundException::class)
    abstract fun decodeText(): String

    abstract fun attach(listener: Listener)

    override fun build(registry: LoaderRegistry): Loader {
        val fileClass = File::class.java
        // componentAux must hold the data class; it is used for both the file-based and the
        // Uri-based loader.
        val dataClass = componentAux as Class<*>
        val fileLoader = registry.build(fileClass, dataClass)
        val uriLoader = registry.build(Uri::class.java, dataClass)
        val context = inputStream as Context
        return MediaStoreLoader(context, fileLoader, uriLoader, dataClass)
    }

    abstract fun reset()

    /** Forwards the snapshot with its event type when it matches the type this handler listens for. */
    fun sendEvent(eventType: String, snapshot: Snapshot, previousChildKey: String?) {
        // componentAux holds the one event type this object forwards; other types are dropped
        // silently.
        if ((componentAux as String) != eventType) {
            return
        }
        val payload = EventPayload(snapshot)
        val map = HashMap<String, Any>()
        map["eventType"] = eventType
        if (previousChildKey != null) {
            map["previousChildKey"] = previousChildKey
        }
        // The payload values are copied into a new map and then overlaid with eventType and
        // previousChildKey, so these keys replace any same-named snapshot keys.
        val previous = payload.values
        payload.values = HashMap()
        payload.values.putAll(previous)
        payload.values.putAll(map)
        val values = payload.values
        (inputStream as EventEmitter).success(values)
    }

    fun registerStateReceiver() {
        // Unregistering first avoids registering twice; it also leaves inputStream null, so a new
        // DispatchReceiver is created below.
        unregisterStateReceiver()
        val filter = createIntentFilter()
        // With no actions nothing is registered, and any earlier receiver stays unregistered.
        if (filter.countActions() == 0) {
            return
        }
        if (inputStream == null) {
            inputStream = DispatchReceiver(this, 9)
        }
        (componentAux as ActivityDelegate).context.registerReceiver(inputStream as DispatchReceiver, filter)
    }
}
